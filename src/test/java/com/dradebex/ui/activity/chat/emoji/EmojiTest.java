/*
 * Drives the chat screen's emoji panel, the emoji store screens, the own-emoji manager and a web
 * page screen through Robolectric against the test server, then checks what the panel shows and
 * what the server receives or keeps. The emoji tests log A in and open a chat with B through
 * openChat, while a Peer acting as B reads what A sends. Helpers find rows, panel grids and web
 * views by walking view trees, and they wait with Host.until for asynchronous updates. Every
 * activity started through open is recorded in opened, so logOut can destroy them newest first,
 * close the peer, reset the shared menu position and end the service. Calls must come in order:
 * openChat before emojiMenu or openManager, and openManager before addOwnEmoji.
 */
package com.dradebex.ui.activity.chat.emoji;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dradebex.base.web.EasyWebActivity;
import com.dradebex.beans.UserInfo;
import com.dradebex.events.LoginEvent;
import com.dradebex.imservice.manager.IMLoginManager;
import com.dradebex.imservice.manager.IMMessageManager;
import com.dradebex.imservice.service.IMService;
import com.dradebex.ui.activity.chat.MessageRecyViewActivity2;
import com.dradebex.ui.activity.chat.emoji.emojimanager.EmojiManagerActivity;
import com.dradebex.ui.activity.chat.emoji.emojistore.EmojiStoreActivity;
import com.dradebex.ui.activity.chat.emoji.emojistore.EmojiStoreListActivity;
import com.dradebex.ui.activity.chat.emoji.emojistore.MyEmojiListActivity;
import com.dradebex.ui.activity.enter.login.LoginActivity;
import com.dradebex.ui.activity.main.MainActivity;
import com.dradebex.ui.fragment.chat.emoji.EmojiImageFragment;
import com.dradebex.utils.IMUIHelper;
import com.fish.tudou.Host;
import com.fish.tudou.Peer;
import com.fish.tudou.R;
import com.fish.tudou.ServerTest;
import com.fish.tudou.standin.Accounts;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The emoji store and the user's own picture emoji, seen from the chat's emoji panel (B is played by the test), and the AgentWeb page. */
@RunWith(RobolectricTestRunner.class)
public class EmojiTest extends ServerTest {

    /**
     * The logged-in user whose screens the test drives.
     */
    private Accounts.User a;
    /**
     * The chat partner, whose side is played by peer.
     */
    private Accounts.User b;
    /**
     * Connects to the server as B; readText returns the content of a message A sent.
     */
    private Peer peer;
    /**
     * Set only by openChat, so it stays null in the web page test, and logOut skips Host.logOut
     * there.
     */
    private ServiceController<IMService> service;
    /**
     * Controllers in start order; logOut walks the list backwards.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * Each test gets fresh users, and peer connects as B before any screen opens.
     */
    @Before
    public void logIn() throws IOException {
        a = user("Alice");
        b = user("Bob");
        peer = new Peer(server, b);
    }

    @After
    public void logOut() throws IOException {
        // Newest first, so a screen is destroyed before the screens that started it.
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        peer.close();
        // emoMenuPosition lives on the IMMessageManager singleton and outlives a test, so it goes
        // back to 0 and the next test's panel does not start from the entry chosen here.
        IMMessageManager.instance().emoMenuPosition = 0;
        if (service != null) Host.logOut(service);
    }

    @Test
    public void packAddedInTheStoreIsInTheEmojiPanelUntilRemoved() {
        // addPack returns the pack id that grid later uses to find the pack's page; file() turns
        // each name into a server url for the cover, the icon and the two emoji.
        int pack = server.im().emoji().addPack("Cats", "Cats at play", file("cover"), file("icon"),
                Arrays.asList(file("cat1"), file("cat2")));
        MessageRecyViewActivity2 chat = openChat();
        RecyclerView menu = emojiMenu(chat);
        // The first menu entry opens the store list as a new activity.
        menu.getChildAt(0).findViewById(R.id.iv_emo).performClick();
        EmojiStoreListActivity store = open(EmojiStoreListActivity.class, shadowOf(chat).getNextStartedActivity());
        RecyclerView packs = store.findViewById(R.id.rcv);
        // The list loads from the server asynchronously, so the test waits for the row to appear.
        Host.until(() -> row(packs, "Cats") != null);
        // a pack opens on its emoji
        row(packs, "Cats").performClick();
        EmojiStoreActivity detail = open(EmojiStoreActivity.class, shadowOf(store).getNextStartedActivity());
        RecyclerView emoji = detail.findViewById(R.id.rcv);
        Host.until(() -> emoji.getChildCount() == 2);
        assertEquals("Cats at play", ((TextView) detail.findViewById(R.id.tv_brief)).getText().toString());
        // The status control on the store-list row adds the pack, while the detail screen stays
        // open.
        row(packs, "Cats").findViewById(R.id.tv_status).performClick();

        // a fourth menu entry, whose page shows the pack's two emoji
        Host.until(() -> menu.getChildCount() == 4);
        // Menu index 3 lands on pager item 2, one lower, as the assertion below checks.
        menu.getChildAt(3).findViewById(R.id.iv_emo).performClick();
        // grid returns null until the pack's page is shown, so it is checked before its children
        // are counted.
        Host.until(() -> grid(chat, pack) != null && grid(chat, pack).getChildCount() == 2);
        assertEquals(2, ((ViewPager) chat.findViewById(R.id.emo_viewpager)).getCurrentItem());

        // removed under "my packs", it leaves the panel
        store.findViewById(R.id.iv_more).performClick();
        // iv_more on the store list opens the user's own packs.
        MyEmojiListActivity mine = open(MyEmojiListActivity.class, shadowOf(store).getNextStartedActivity());
        RecyclerView myPacks = mine.findViewById(R.id.rcv);
        Host.until(() -> row(myPacks, "Cats") != null);
        // The status control on this row removes the pack.
        row(myPacks, "Cats").findViewById(R.id.tv_status).performClick();
        // Waits for both effects: the row leaves the list and the menu drops back to its three
        // fixed entries.
        Host.until(() -> row(myPacks, "Cats") == null && menu.getChildCount() == 3);
        // The pager is back to two pages, for stickers and own emoji.
        assertEquals(2, ((ViewPager) chat.findViewById(R.id.emo_viewpager)).getAdapter().getCount());
    }

    @Test
    public void customEmojiAddedFromAPictureReachesThePeer() throws IOException {
        MessageRecyViewActivity2 chat = openChat();
        EmojiManagerActivity manager = openManager(chat);
        // An 8×8 PNG; its bytes are kept so they can be compared with what the server stored.
        byte[] png = addOwnEmoji(manager, "smile.png", 8);

        // the chat's own-emoji page has it too; a tap sends the uploaded picture to B
        Host.until(() -> grid(chat, 0).getChildCount() == 2);
        // Child 0 of the own-emoji grid is the cell that opens the manager (see openManager), so
        // the new emoji is child 1.
        grid(chat, 0).getChildAt(1).performClick();
        // uploaded pulls the url out of the message B received and fetches the bytes the server
        // stored at it.
        assertArrayEquals(png, uploaded(peer.readText()));
    }

    @Test
    public void ownEmojiMovedToFrontLeadsThePanelAndDeletedOnesLeave() throws IOException {
        MessageRecyViewActivity2 chat = openChat();
        EmojiManagerActivity manager = openManager(chat);
        RecyclerView own = manager.findViewById(R.id.rcv);
        // Sizes 8 and 9 give two different PNGs, so the byte comparisons can tell the two apart.
        byte[] first = addOwnEmoji(manager, "first.png", 8);
        addOwnEmoji(manager, "second.png", 9);

        // newest first: the first one picked, checked and moved to the front, leads the chat's page
        tap(manager.findViewById(R.id.tv_right));
        // After tv_right, the list must finish rebinding before the test clicks inside it.
        Host.until(() -> !own.hasPendingAdapterUpdates());
        // The add cell sits at 0 and the newest emoji comes first, so child 2 is first.png.
        own.getChildAt(2).findViewById(R.id.iv_emo).performClick();
        // tv_move moves the checked emoji to the front.
        tap(manager.findViewById(R.id.tv_move));
        // Three cells: the manager cell plus both emoji. Pending updates must settle so that child
        // 1 reflects the new order.
        Host.until(() -> grid(chat, 0).getChildCount() == 3 && !grid(chat, 0).hasPendingAdapterUpdates());
        // Child 1 should now be first.png, so this sends it to B.
        grid(chat, 0).getChildAt(1).performClick();
        assertArrayEquals(first, uploaded(peer.readText()));

        // The move reordered the manager's list, so the test waits again before indexing into it.
        Host.until(() -> !own.hasPendingAdapterUpdates());
        // After the move the list reads [add, first, second], so child 2 is now second.png.
        own.getChildAt(2).findViewById(R.id.iv_emo).performClick();
        tap(manager.findViewById(R.id.tv_delete));
        // The confirmation dialog has its own tv_delete, which confirms the deletion.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        Host.until(() -> own.getChildCount() == 2);
        // Checks the server side: A's own emoji list should hold only first.png.
        List<String> left = server.im().emoji().ownUrls(a.id);
        assertEquals(1, left.size());
        assertArrayEquals(first, stored(left.get(0)));
    }

    @Test
    public void easyWebPageOpensItsAddressWithTheSchemeAdded() {
        // The login screen serves only as a starting activity, opened with a null intent.
        LoginActivity first = open(LoginActivity.class, null);
        EasyWebActivity.openActivityByURL(first, "www.app.example/help.html", "帮助");
        EasyWebActivity web = open(EasyWebActivity.class, shadowOf(first).getNextStartedActivity());
        // The WebView sits somewhere inside webContainer, so webView searches the tree for it.
        WebView page = webView(web.findViewById(R.id.webContainer));
        assertEquals("http://www.app.example/help.html", shadowOf(page).getLastLoadedUrl());
        // the title asked for wins over the page's own
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "Help");
        // The title passed to openActivityByURL stays after onReceivedTitle reports a different
        // one.
        assertEquals("帮助", web.getToolbarTitle().getText().toString());
    }

    // ---- helpers ----

    private static String file(String name) {
        // Gives a server url ending in the name plus ".png".
        return server.baseUrl() + "/" + name + ".png";
    }

    /** A logged in with B's chat open, as a profile opens it. */
    private MessageRecyViewActivity2 openChat() {
        // Saves A's login and token before MainActivity starts.
        storeLogin(a, a.token);
        // Kept in the field so that logOut can end the service.
        service = Host.imService();
        MainActivity main = open(MainActivity.class, null);
        // The service command starts only after MainActivity is up; the next line waits for the
        // login to finish.
        service.startCommand(0, 1);
        Host.until(() -> IMLoginManager.instance().getLoginStatus() == LoginEvent.LOGIN_OK);
        // The chat id is "1_" followed by B's id. B's info goes through Gson to become the app's
        // UserInfo type.
        IMUIHelper.openChatActivity(main, "1_" + b.id, new Gson().fromJson(new Gson().toJson(b.info()), UserInfo.class));
        return open(MessageRecyViewActivity2.class, shadowOf(main).getNextStartedActivity());
    }

    /** The emoji manager, opened from the first cell of the chat's own-emoji page. */
    private EmojiManagerActivity openManager(MessageRecyViewActivity2 chat) {
        // The manager's flows then run with both storage permissions already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Menu index 2 is the own-emoji entry.
        emojiMenu(chat).getChildAt(2).findViewById(R.id.iv_emo).performClick();
        // With no emoji added yet, the page holds a single cell, the entry to the manager.
        Host.until(() -> grid(chat, 0) != null && grid(chat, 0).getChildCount() == 1);
        grid(chat, 0).getChildAt(0).performClick();
        EmojiManagerActivity manager = open(EmojiManagerActivity.class, shadowOf(chat).getNextStartedActivity());
        RecyclerView own = manager.findViewById(R.id.rcv);
        // The manager's list starts with only its add cell.
        Host.until(() -> own.getChildCount() == 1);
        return manager;
    }

    /** A picture of this size picked in the gallery from the manager's add cell, once it shows there. */
    private static byte[] addOwnEmoji(EmojiManagerActivity manager, String name, int size) throws IOException {
        RecyclerView own = manager.findViewById(R.id.rcv);
        // Counted first so the wait below ends once exactly one more cell appears.
        int cells = own.getChildCount();
        own.getChildAt(0).findViewById(R.id.iv_emo).performClick();
        // Idling the main looper ensures the gallery request has been started before it is
        // fetched.
        shadowOf(Looper.getMainLooper()).idle();
        Intent gallery = shadowOf(manager).getNextStartedActivityForResult().intent;
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank square of size×size, compressed without loss; these bytes are what the server
        // must end up storing.
        Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Written to the app's cache directory so that a file Uri can be returned as the gallery
        // result.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png.toByteArray());
        }
        // Hands the file back to the manager as the gallery's successful result.
        shadowOf(manager).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Host.until(() -> own.getChildCount() == cells + 1);
        return png.toByteArray();
    }

    /** A tap on a ButterKnife target, which ignores one until the taps before it are done. */
    private static void tap(View view) {
        // Idling first lets earlier taps finish, so this one is not ignored.
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
    }

    /** The bytes the server keeps at the url of an image message's content. */
    private static byte[] uploaded(String content) {
        // The JSON sits between "[{:" and ":}]", and +3 skips the opening marker. For example,
        // "[{:{"url":".../f.png"}:}]" yields {"url":".../f.png"}, and stored then fetches f.png.
        return stored(JsonParser.parseString(content.substring(content.indexOf("[{:") + 3, content.lastIndexOf(":}]")))
                .getAsJsonObject().get("url").getAsString());
    }

    private static byte[] stored(String url) {
        // The server keys files by the url's last path segment.
        return server.storedFile(url.substring(url.lastIndexOf('/') + 1));
    }

    /** The emoji panel opened, its menu showing store, stickers and own emoji. */
    private static RecyclerView emojiMenu(MessageRecyViewActivity2 chat) {
        // This iv_emo is the chat screen's own button, which opens the panel.
        chat.findViewById(R.id.iv_emo).performClick();
        RecyclerView menu = chat.findViewById(R.id.rcv_emo_menu);
        // The three fixed menu entries must be bound before callers index into them.
        Host.until(() -> menu.getChildCount() == 3);
        return menu;
    }

    /** The grid of the panel's page for a pack (0: the user's own emoji), once it is shown. */
    private static RecyclerView grid(MessageRecyViewActivity2 chat, int pkgId) {
        // Only a matching page whose view is shown counts, which skips pages the pager keeps off
        // screen.
        for (Fragment page : chat.getSupportFragmentManager().getFragments()) {
            if (page instanceof EmojiImageFragment && ((EmojiImageFragment) page).getPkgId() == pkgId
                    && page.getView() != null && page.getView().isShown()) {
                return page.getView().findViewById(R.id.rcv);
            }
        }
        return null;
    }

    private static WebView webView(View view) {
        // A depth-first search that returns the first WebView found, or null if there is none.
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup takes the activity through create, start and resume; the controller is recorded so
        // logOut can destroy it.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Returns the first direct child that contains a TextView with exactly this text, or
            // null.
            if (has(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        return null;
    }

    private static boolean has(View view, String text) {
        // Searches depth-first and matches only on the full text, never on part of it.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (has(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
