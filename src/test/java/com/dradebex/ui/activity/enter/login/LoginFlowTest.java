/*
 * Runs the login screen and the screens it leads to against the test server: code login for a
 * known phone and a new one, a wrong code, phone validation, the agreement link, and the app's
 * reaction to an expired token and a cancelled account. codeStep types a phone, gives consent and
 * requests a code. The test then reads the code the server issued with lastCode and enters it with
 * typeCode. next waits until an activity starts a given screen and returns the intent, which open
 * launches. Each test gets its own IM service controller, which is logged out afterwards.
 */
package com.dradebex.ui.activity.enter.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dradebex.beans.UserInfo;
import com.dradebex.dialog.CancellationDialog;
import com.dradebex.imservice.manager.IMLoginManager;
import com.dradebex.imservice.service.IMService;
import com.dradebex.ui.activity.WebViewActivity;
import com.dradebex.ui.fragment.chat.ChatFragment;
import com.dradebex.ui.fragment.dynamic.DynamicFragment;
import com.dradebex.ui.fragment.main.MainFragment;
import com.dradebex.ui.fragment.mine.MyFragment;
import com.dradebex.ui.fragment.video.VideoFragment;
import com.dradebex.ui.activity.enter.editinfo.EditInfoActivity;
import com.dradebex.ui.activity.main.MainActivity;
import com.dradebex.ui.activity.mine.wallet.bind.BindActivity;
import com.dradebex.utils.SPUtil;
import com.fish.tudou.R;
import com.fish.tudou.ServerTest;
import com.fish.tudou.Host;
import com.fish.tudou.standin.Accounts;
import com.google.gson.JsonObject;
import com.tuo.customview.VerificationCodeView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

/** The start: the launcher LoginActivity against the in-process stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest extends ServerTest {


    /**
     * Created before each test and logged out after it.
     */
    private ServiceController<IMService> service;

    @Before
    public void startService() {
        service = Host.imService();
    }

    @After
    public void logOut() {
        Host.logOut(service);
    }

    @Test
    public void knownUserReachesMainWithItsFiveTabs() throws InterruptedException {
        JsonObject fields = new JsonObject();
        fields.addProperty("nick", "Known");
        Accounts.User user = server.accounts().signUp("13800000011", fields);
        LoginActivity login = codeStep(user.phone);
        // lastCode returns the code the server issued for this phone.
        typeCode(login, server.accounts().lastCode(user.phone));

        // A known user goes straight to MainActivity, and the login screen finishes.
        MainActivity main = open(MainActivity.class, next(login, MainActivity.class));
        assertTrue(login.isFinishing());
        assertEquals(user.token, SPUtil.getString("token"));
        // tabs[i] pairs with screens[i].
        int[] tabs = {R.id.tab_home, R.id.tab_video, R.id.tab_dynamic, R.id.tab_chat, R.id.tab_mine};
        Class<?>[] screens = {MainFragment.class, VideoFragment.class, DynamicFragment.class, ChatFragment.class,
                MyFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                // Each fragment must be visible exactly when it is this tab's screen, so either a
                // hidden target or another visible fragment fails the test.
                if (screens[i].isInstance(fragment) != fragment.isVisible()) {
                    fail(screens[i].getSimpleName() + " is not the one tab shown");
                }
            }
        }
    }

    @Test
    public void newPhoneSignsUpAndReachesMain() throws Exception {
        String phone = "13800000012";
        LoginActivity login = codeStep(phone);
        typeCode(login, server.accounts().lastCode(phone));
        // An unknown phone leads to EditInfoActivity instead of the main screen.
        EditInfoActivity edit = open(EditInfoActivity.class, next(login, EditInfoActivity.class));

        ((EditText) edit.findViewById(R.id.et_name)).setText("Newcomer");
        // The female choice is expected to be stored as sex 1.
        edit.findViewById(R.id.tv_female).performClick();
        edit.findViewById(R.id.tv_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 4 is May, stored as "1996-5-20".
        date.updateDate(1996, 4, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the chosen date reach the screen before confirm's state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(edit.findViewById(R.id.tv_confirm).isEnabled());
        edit.findViewById(R.id.tv_confirm).performClick();
        // the cropped avatar comes back from ClipImageActivity
        File avatar = new File(edit.getCacheDir(), "avatar.png");
        // An 8×8 PNG written to the cache directory plays the cropped picture.
        try (FileOutputStream out = new FileOutputStream(avatar)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // onActivityResult is protected, so reflection calls it directly with the crop request
        // code.
        Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        result.invoke(edit, edit.getREQUEST_CROP_PHOTO(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(avatar)));
        // Submits the profile with the avatar set.
        edit.findViewById(R.id.tv_finish).performClick();

        open(MainActivity.class, next(edit, MainActivity.class));
        // The asserts read the account the server now holds for this phone.
        Accounts.User user = server.accounts().byPhone(phone);
        assertEquals("Newcomer", user.nick);
        assertEquals(1, user.sex);
        assertEquals("1996-5-20", user.birthday);
        // The avatar url's last segment names the stored file, which must be non-empty.
        assertTrue(server.storedFile(user.avatar.substring(user.avatar.lastIndexOf('/') + 1)).length > 0);
    }

    @Test
    public void wrongCodeShowsTheServersMessageAndStays() throws InterruptedException {
        String phone = "13800000013";
        LoginActivity login = codeStep(phone);
        String code = server.accounts().lastCode(phone);
        // Types a code sure to differ from the issued one: 2222 when the issued code is 1111, and
        // 1111 otherwise.
        typeCode(login, code.equals("1111") ? "2222" : "1111");
        Host.until(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast must equal the first entry of the service_msg array.
        assertEquals(login.getResources().getStringArray(R.array.service_msg)[0], ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // Nothing was started, so the user stays on the login screen.
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void emptyOrMalformedPhoneKeepsConfirmDisabled() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View confirm = login.findViewById(R.id.tv_confirm);
        EditText phone = login.findViewById(R.id.et_phone);
        // This tap gives consent; confirm still waits for a valid phone.
        login.findViewById(R.id.tv_agreement).performClick();
        assertFalse(confirm.isEnabled());
        // Seven digits is too short.
        phone.setText("1380000");
        assertFalse(confirm.isEnabled());
        // Eleven digits that start with 2 are still rejected.
        phone.setText("23800000014");
        assertFalse(confirm.isEnabled());
        // Eleven digits starting with 1 enable confirm.
        phone.setText("13800000014");
        assertTrue(confirm.isEnabled());
        // consent withdrawn
        login.findViewById(R.id.tv_agreement).performClick();
        // The same tap toggles consent off, which disables confirm again.
        assertFalse(confirm.isEnabled());
    }

    @Test
    public void theAgreementLinkOpensTheAgreementPage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView agreement = login.findViewById(R.id.tv_agreement);
        Spanned text = (Spanned) agreement.getText();
        // The agreement text carries clickable spans, and the first one opens the user agreement.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        links[0].onClick(agreement);
        WebViewActivity page = open(WebViewActivity.class, next(login, WebViewActivity.class));
        assertEquals("用户协议", ((TextView) page.findViewById(R.id.tv_left_text)).getText().toString());
        // The agreement page should load this url in its webView1.
        assertEquals("http://www.app.example/agreement/agreement.html",
                shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl());
    }

    @Test
    public void expiredTokenReturnsToLogin() {
        JsonObject fields = new JsonObject();
        fields.addProperty("nick", "Expired");
        Accounts.User user = server.accounts().signUp("13800000015", fields);
        // Stores a token that differs from the server's, so the screen's call is refused.
        storeLogin(user, "not-" + user.token);
        // a screen that makes one call: the main screen's many 202 replies would outlive this test
        BindActivity bind = Robolectric.buildActivity(BindActivity.class).setup().get();
        // The refusal should send the app back to LoginActivity.
        next(bind, LoginActivity.class);
        // The saved user info is cleared.
        assertNull(SPUtil.getData(UserInfo.class));
    }

    @Test
    public void cancelledAccountShowsTheCancellationDialog() {
        JsonObject fields = new JsonObject();
        fields.addProperty("nick", "Cancelled");
        Accounts.User user = server.accounts().signUp("13800000016", fields);
        // Marks the account cancelled on the server before the screen makes its call.
        user.cancelled = true;
        storeLogin(user, user.token);
        // a screen that makes one call, so one reply answers 10011
        Robolectric.buildActivity(BindActivity.class).setup();
        // Waits for the reply to put up a CancellationDialog.
        Host.until(() -> ShadowDialog.getLatestDialog() instanceof CancellationDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }


    /** LoginActivity with the phone typed, consent given and the code requested. */
    private static LoginActivity codeStep(String phone) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Consent comes first, because confirm stays disabled without it.
        login.findViewById(R.id.tv_agreement).performClick();
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        // the screen ignores a tap within 800 ms of the last one (the previous test's)
        Thread.sleep(800);
        login.findViewById(R.id.tv_confirm).performClick();
        // layout2 appears for the code step, and its text should name the phone.
        Host.until(() -> login.findViewById(R.id.layout2).getVisibility() == View.VISIBLE);
        assertTrue(((TextView) login.findViewById(R.id.text)).getText().toString().contains(phone));
        return login;
    }

    private static void typeCode(LoginActivity login, String code) {
        // The last child of the code view is its EditText, which receives the whole code at once.
        VerificationCodeView icv = login.findViewById(R.id.icv);
        ((EditText) icv.getChildAt(icv.getChildCount() - 1)).setText(code);
    }

    /** Waits until from starts an activity of the given class and returns its intent. */
    private static Intent next(Activity from, Class<? extends Activity> screen) {
        // peek leaves the queue untouched so the loop can poll, but only the next started intent
        // is compared.
        Host.until(() -> {
            Intent started = shadowOf(from).peekNextStartedActivity();
            return started != null && screen.getName().equals(started.getComponent().getClassName());
        });
        return shadowOf(from).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Unlike in EmojiTest, these controllers are not kept, so this class does not destroy the
        // activities.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
