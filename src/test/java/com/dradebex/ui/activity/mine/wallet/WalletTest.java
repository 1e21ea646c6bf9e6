/*
 * Drives the wallet screens under Robolectric against the server held by ServerTest, and checks
 * what they show against the server's own records. Each test signs up fresh users through user,
 * logs one in through logIn, and sets up server data such as gifts or a bound account. It then
 * builds activities, clicks their views and waits with Host.until for results that arrive after
 * setup returns. Withdrawal tests reach the dialog through confirmDialog. The static phone counter
 * is shared by all tests, so every sign-up gets a new number.
 */
package com.dradebex.ui.activity.mine.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dradebex.dialog.WithDrawDialog;
import com.dradebex.ui.activity.mine.auth.AuthActivity;
import com.dradebex.ui.activity.mine.wallet.bind.BindActivity;
import com.dradebex.ui.activity.mine.wallet.order.OrderActivity;
import com.dradebex.ui.activity.mine.wallet.withdraw.WithDrawActivity;
import com.dradebex.ui.fragment.mine.wallet.profit.ProfitFragment;
import com.fish.tudou.Host;
import com.fish.tudou.R;
import com.fish.tudou.ServerTest;
import com.fish.tudou.standin.Accounts;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** The wallet screens against the stand-in server; gifts from another user are its income. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest extends ServerTest {

    /**
     * Running suffix for sign-up phone numbers. user appends it to a fixed prefix and then
     * increments it, so the first user gets 13800000120 and the next 13800000121. It is static, so
     * numbers stay distinct across every test in the run.
     */
    private static int nextPhone = 20;

    @Test
    public void walletShowsTheServersBalance() {
        Accounts.User me = logIn(0);
        // user(0) signs up a second account to act as the giver. The gift of 100 counts as income
        // rather than balance, which is why tv_profit reads 100.0 while tv_balance stays 0.
        server.wallet().gift(user(0), me, 100, "礼物");
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        TextView profit = wallet.findViewById(R.id.tv_profit);
        // The profit comes from the server after setup returns, so it is waited for rather than
        // read at once. It is shown with one decimal: 100 becomes "100.0".
        Host.until(() -> profit.getText().toString().equals("100.0"));
        assertEquals("0", ((TextView) wallet.findViewById(R.id.tv_balance)).getText().toString());
        // the income tab lists the gift
        ((ViewPager) wallet.findViewById(R.id.view_pager)).setCurrentItem(1);
        // Changing the page only posts fragment work to the main looper. Idling the looper runs
        // that work, so the ProfitFragment exists and has a view before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The income list lives in the ProfitFragment's view, not in the activity's layout, so it
        // is reached through the fragment manager. get() throws if no such fragment was added.
        RecyclerView incomes = wallet.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof ProfitFragment).findFirst().get()
                .requireView().findViewById(R.id.mRecyclerView);
        // the list shows its empty view until the incomes arrive
        Host.until(() -> incomes.getChildCount() > 0 && incomes.getChildAt(0).findViewById(R.id.tv_amount) != null);
        assertEquals("+100.0", ((TextView) incomes.getChildAt(0).findViewById(R.id.tv_amount)).getText().toString());
    }

    @Test
    public void aRechargeEndsNotPaidAndLeavesTheBalance() {
        logIn(0);
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        RecyclerView amounts = wallet.findViewById(R.id.mRecyclerView);
        // The amounts are loaded from the server. Clicking recharge before the list fills would
        // leave no amount to pay.
        Host.until(() -> amounts.getAdapter().getItemCount() > 0);
        wallet.findViewById(R.id.tv_recharge).performClick();
        // The recharge does not complete here. The app shows the failure toast, and the shown
        // balance must still read "0".
        Host.until(() -> "充值失败".equals(ShadowToast.getTextOfLatestToast()));
        Host.until(() -> "0".equals(((TextView) wallet.findViewById(R.id.tv_balance)).getText().toString()));
    }

    @Test
    public void withIncomeAndABoundAccountAWithdrawalLowersTheBalanceAndShowsInTheBills() {
        Accounts.User me = logIn(1);
        server.wallet().gift(user(0), me, 100, "礼物");
        BindActivity bind = Robolectric.buildActivity(BindActivity.class).setup().get();
        ((EditText) bind.findViewById(R.id.et_number)).setText("me@alipay.example");
        // The commit sends the typed account to the server, and the activity finishing marks the
        // end of the call. The server's stored account for me must then equal the typed text.
        bind.findViewById(R.id.tv_commit).performClick();
        Host.until(bind::isFinishing);
        assertEquals("me@alipay.example", server.wallet().alipay(me));

        // from the wallet's income tab, which hands on the balance it shows
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        Host.until(() -> ((TextView) wallet.findViewById(R.id.tv_profit)).getText().toString().equals("100.0"));
        ((ViewPager) wallet.findViewById(R.id.view_pager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // to_withdraw sits on the income tab, so the page change and idle above are needed first.
        // The click only records the started Intent, which is then used to build WithDrawActivity
        // with its extras.
        wallet.findViewById(R.id.to_withdraw).performClick();
        WithDrawActivity withdraw = Robolectric.buildActivity(WithDrawActivity.class,
                shadowOf(wallet).getNextStartedActivity()).setup().get();
        // This balance comes from the Intent the wallet passed on, so it matches the 100.0 the
        // wallet showed.
        assertEquals("100.0", ((TextView) withdraw.findViewById(R.id.tv_balance)).getText().toString());
        RecyclerView amounts = withdraw.findViewById(R.id.mRecyclerView);
        Host.until(() -> amounts.getAdapter().getItemCount() > 0);
        // the first amount, 10 yuan, is chosen from the start
        WithDrawDialog dialog = confirmDialog(withdraw);
        // The dialog names the account bound above, so the withdrawal goes to that account.
        assertEquals("me@alipay.example", ((TextView) dialog.findViewById(R.id.tv_name)).getText().toString());
        dialog.findViewById(R.id.tv_commit).performClick();
        Host.until(withdraw::isFinishing);
        // 100 of income minus the default first amount of 10 leaves 90. The delta allows for
        // floating-point rounding.
        assertEquals(90.0, server.wallet().income(me), 0.001);

        OrderActivity bills = Robolectric.buildActivity(OrderActivity.class).setup().get();
        RecyclerView rows = bills.findViewById(R.id.mRecyclerView);
        Host.until(() -> rows.getChildCount() > 0 && rows.getChildAt(0).findViewById(R.id.tv_amount) != null);
        // The bill row shows the withdrawal as a negative whole number, "-10", unlike the
        // one-decimal income figures.
        assertEquals("-10", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_amount)).getText().toString());
    }

    @Test
    public void aBoundAccountIsUnboundAfterConfirming() {
        Accounts.User me = logIn(1);
        BindActivity bind = Robolectric.buildActivity(BindActivity.class).setup().get();
        ((EditText) bind.findViewById(R.id.et_number)).setText("old@alipay.example");
        bind.findViewById(R.id.tv_commit).performClick();
        Host.until(bind::isFinishing);

        // The balance extra is passed by hand because this screen is opened directly rather than
        // from the wallet.
        WithDrawActivity withdraw = Robolectric.buildActivity(WithDrawActivity.class,
                new Intent().putExtra("balance", "0.0")).setup().get();
        // With an account bound, the dialog's cancel button leads to unbinding. It opens an
        // AlertDialog, and that dialog's tv_done confirms the unbinding on the server.
        confirmDialog(withdraw).findViewById(R.id.tv_cancel).performClick();
        Host.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_done).performClick();
        Host.until(() -> "解除绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", server.wallet().alipay(me));
    }

    @Test
    public void withdrawingWithNoBoundAccountLeadsToBinding() {
        logIn(1);
        WithDrawActivity withdraw = Robolectric.buildActivity(WithDrawActivity.class,
                new Intent().putExtra("balance", "0.0")).setup().get();
        WithDrawDialog dialog = confirmDialog(withdraw);
        // With nothing bound, the dialog says so, and for a certified user (anchor 1) its commit
        // starts BindActivity.
        assertEquals("支付宝未绑定", ((TextView) dialog.findViewById(R.id.text)).getText().toString());
        dialog.findViewById(R.id.tv_commit).performClick();
        // The start is posted, so the main looper is idled before the started Intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(withdraw).getNextStartedActivity();
        assertEquals(BindActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void anUncertifiedUserWithNoBoundAccountIsSentToCertification() {
        logIn(0);
        WithDrawActivity withdraw = Robolectric.buildActivity(WithDrawActivity.class,
                new Intent().putExtra("balance", "0.0")).setup().get();
        // The only difference from the previous test is anchor 0. The same commit now shows the
        // certification toast and starts AuthActivity instead of BindActivity.
        confirmDialog(withdraw).findViewById(R.id.tv_commit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先进行实名认证", ShadowToast.getTextOfLatestToast());
        assertEquals(AuthActivity.class.getName(), shadowOf(withdraw).getNextStartedActivity().getComponent().getClassName());
    }

    /** The withdrawal screen's commit, answered by the dialog about the bound account. */
    private static WithDrawDialog confirmDialog(WithDrawActivity withdraw) {
        withdraw.findViewById(R.id.tv_commit).performClick();
        // The dialog may not be up when the click returns, so the latest dialog is waited on until
        // it is a WithDrawDialog. It is also checked to be showing before it is handed back.
        Host.until(() -> ShadowDialog.getLatestDialog() instanceof WithDrawDialog);
        WithDrawDialog dialog = (WithDrawDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** A new user of the server, logged in to the app; anchor 1 is a certified user. */
    private static Accounts.User logIn(int anchor) {
        Accounts.User me = user(anchor);
        // Saving this user and token as the app's login makes every screen built afterwards act as
        // this user. The account must already exist on the server, which user ensures.
        storeLogin(me, me.token);
        return me;
    }

    private static Accounts.User user(int anchor) {
        JsonObject fields = new JsonObject();
        // The nick reuses the phone suffix, for example "user20" for 13800000120, so nicks are
        // unique as well.
        fields.addProperty("nick", "user" + nextPhone);
        Accounts.User user = server.accounts().signUp("138000001" + (nextPhone++), fields);
        // anchor is set on the returned User after sign-up. logIn relies on it, with 1 marking a
        // certified user.
        user.anchor = anchor;
        return user;
    }
}
