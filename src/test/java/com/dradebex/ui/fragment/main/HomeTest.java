/*
 * Robolectric tests of the home screen's people list and its people search, run against the server
 * that ServerTest provides. Each test stores a login for a new user, opens a screen and drives it
 * with clicks and typed text. It then checks either the views or what the server received. The IM
 * service controller is built before each test and passed to Host.logOut after it, even in tests
 * that never start it. The row and find helpers walk a view tree, retrying until a list row whose
 * name field matches has loaded.
 */
package com.dradebex.ui.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradebex.events.LoginEvent;
import com.dradebex.imservice.manager.IMLoginManager;
import com.dradebex.imservice.service.IMService;
import com.dradebex.ui.activity.chat.MessageRecyViewActivity2;
import com.dradebex.ui.activity.main.MainActivity;
import com.dradebex.ui.activity.main.search.MainSearchActivity;
import com.fish.tudou.Host;
import com.fish.tudou.R;
import com.fish.tudou.ServerTest;
import com.fish.tudou.standin.Accounts;
import com.mogujie.tt.Security;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.nio.charset.StandardCharsets;

/** The home tab and the people search against the stand-in server; other users live on the server. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends ServerTest {

    /**
     * A new controller is built before each test; only the first test starts the service with
     * startCommand, but every test hands it to the logout.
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
    public void homeListsThePeopleAndSayHiSendsAQuickPhrase() {
        // logIn stores this user as the app's logged-in user, while Lin is only created on the
        // server and is expected to appear in the home list.
        Accounts.User me = logIn("Me");
        Accounts.User other = user("Lin");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Android runs the IM service the main screen starts
        service.startCommand(0, 1);
        // The message checked below is read from the server's IM conversation, so the test waits
        // for the IM login before it touches the list.
        Host.until(() -> IMLoginManager.instance().getLoginStatus() == LoginEvent.LOGIN_OK);

        // The pager itself is passed in, and find descends through its pages until a row's name
        // field reads Lin.
        View row = row(main.findViewById(R.id.view_pager), "Lin");
        // "say hi" sends one of the user's quick phrases once they have loaded
        MainItemFragment list = (MainItemFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof MainFragment).findFirst().get()
                .getChildFragmentManager().getFragments().get(0);
        // The phrase check at the end needs getCommon_word to hold one of this user's phrases, so
        // the click waits until it does.
        Host.until(() -> me.phrases.containsValue(list.getCommon_word()));
        row.findViewById(R.id.img).performClick();
        // One click both opens the chat screen and sends the message; the started intent is
        // expected to name the chat activity.
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(MessageRecyViewActivity2.class.getName(), chat.getComponent().getClassName());
        Host.until(() -> !server.im().conversation(me.id, other.id).isEmpty());
        // The stored message data is passed through the app's Security decryption and read as
        // UTF-8 before it is compared.
        String sent = new String(Security.getInstance().DecryptMsg(
                server.im().conversation(me.id, other.id).get(0).getMsgData().toStringUtf8()), StandardCharsets.UTF_8);
        // a task text: the phrase inside the app's custom-message marker
        assertTrue(sent, me.phrases.values().stream().anyMatch(sent::contains));
    }

    @Test
    public void aSearchFindsAUserByNameAndIsKeptInTheHistory() {
        logIn("Searcher");
        user("Zhao Wen");
        // Typing "Wen" and tapping tv_search should list "Zhao Wen", because the name contains the
        // words.
        MainSearchActivity search = Robolectric.buildActivity(MainSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("Wen");
        search.findViewById(R.id.tv_search).performClick();
        row(search.findViewById(R.id.mRecyclerView2), "Zhao Wen");

        // A second, freshly built search screen must show exactly one history entry, the words as
        // typed, so the search is kept beyond the first screen.
        MainSearchActivity again = Robolectric.buildActivity(MainSearchActivity.class).setup().get();
        TagFlowLayout history = again.findViewById(R.id.flowlayout);
        assertEquals(1, history.getChildCount());
        assertEquals("Wen", ((TextView) history.getChildAt(0)).getText().toString());
    }

    @Test
    public void anEmptySearchDoesNothing() {
        logIn("Blank");
        MainSearchActivity search = Robolectric.buildActivity(MainSearchActivity.class).setup().get();
        EditText words = search.findViewById(R.id.et_search);
        // The field holds only spaces; the screen is expected to clear it, keep layout1 shown, add
        // no history entry and keep the result list hidden.
        words.setText("   ");
        search.findViewById(R.id.tv_search).performClick();
        // Runs the work posted to the main thread before the assertions read the views.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", words.getText().toString());
        assertEquals(View.VISIBLE, search.findViewById(R.id.layout1).getVisibility());
        assertEquals(0, ((TagFlowLayout) search.findViewById(R.id.flowlayout)).getChildCount());
        assertFalse(search.findViewById(R.id.mRecyclerView2).getVisibility() == View.VISIBLE);
    }

    /** The row of a list (or of the list shown in a pager) that shows this name, once it has loaded. */
    private static View row(View list, String name) {
        // The lambda cannot assign a local variable, so it writes into this one-element array, and
        // the loop ends once find returns a row.
        View[] found = new View[1];
        Host.until(() -> (found[0] = find(list, name)) != null);
        return found[0];
    }

    private static View find(View view, String name) {
        // Only the direct children of a RecyclerView are checked, and the whole row is returned,
        // not its name view; rows without tv_name are skipped.
        if (view instanceof RecyclerView) {
            RecyclerView rows = (RecyclerView) view;
            for (int i = 0; i < rows.getChildCount(); i++) {
                TextView nick = rows.getChildAt(i).findViewById(R.id.tv_name);
                if (nick != null && name.equals(nick.getText().toString())) return rows.getChildAt(i);
            }
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View row = find(((android.view.ViewGroup) view).getChildAt(i), name);
                if (row != null) return row;
            }
        }
        return null;
    }

    /**
     * Creates the user on the server and stores its login with the user's own token, so the
     * screens start out logged in.
     */
    private static Accounts.User logIn(String nick) {
        Accounts.User me = user(nick);
        storeLogin(me, me.token);
        return me;
    }
}
