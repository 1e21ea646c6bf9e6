/*
 * Drives the app's moments screens end to end under Robolectric: each test logs in a new user,
 * seeds posts, comments or topics by posting to the server's API as another user, then clicks
 * through MainActivity's feed and the activities it starts, and checks both the screens and the
 * records the server kept. The helpers share the main and feed fields: openFeed fills them once
 * per test, and feedItem and openPublish open the feed first when main is still null. Started
 * activities are taken from the shadow's started-intent queue and built with open, and picker
 * results go back to their caller through returnResult. Before a view is looked up, row forces a
 * large layout so that the RecyclerView holders exist.
 */
package com.dradebex.ui.fragment.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradebex.beans.DynamicContent;
import com.dradebex.dialog.DeleteDialog;
import com.dradebex.dialog.PublishDialog;
import com.dradebex.dialog.ReportDialog;
import com.dradebex.imservice.service.IMService;
import com.dradebex.ui.activity.dynamic.PublishPicActivity;
import com.dradebex.ui.activity.dynamic.PublishVideoActivity;
import com.dradebex.ui.activity.dynamic.detail.DynamicDetailActivity;
import com.dradebex.ui.activity.dynamic.location.AddLocationActivity;
import com.dradebex.ui.activity.dynamic.report.ReportActivity;
import com.dradebex.ui.activity.dynamic.topic.TopicActivity;
import com.dradebex.ui.activity.dynamic.topic.detail.TopicDetailActivity;
import com.dradebex.ui.activity.dynamic.topic.select.SelectTopicActivity;
import com.dradebex.ui.activity.main.MainActivity;
import com.dradebex.utils.AESCrypt;
import com.dradebex.utils.SPUtils;
import com.dradebex.beans.message.VideoMessage;
import com.dradebex.ui.activity.ChatImageBrowseActivity;
import com.dradebex.ui.activity.ImageBrowseActivity;
import com.dradebex.ui.fragment.ChatImageBrowseFragment;
import com.dradebex.ui.fragment.ImageBrowseFragment;
import com.fish.tudou.Host;
import com.fish.tudou.R;
import com.fish.tudou.ServerTest;
import com.fish.tudou.standin.Accounts;
import com.fish.tudou.standin.DynamicApi;
import com.fish.tudou.standin.StandInServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** The moments tab from MainActivity against the in-process stand-in server; others play through its API. */
@RunWith(RobolectricTestRunner.class)
public class MomentsTest extends ServerTest {

    /**
     * Built once for the class from the inherited server; the tests read posts, comments, topics
     * and reports back through it to check what the app sent.
     */
    private static DynamicApi moments;

    @BeforeClass
    public static void findMoments() {
        moments = DynamicApi.of(server);
    }

    /**
     * Taken from Host when each test starts and handed back to Host.logOut after it.
     */
    private ServiceController<IMService> service;
    /**
     * Two users are made for every test; me is the account the app runs as, and other acts through
     * call as a second app would.
     */
    private Accounts.User me, other;
    /**
     * Both stay null until openFeed runs; JUnit builds a new instance for each test, so every test
     * opens its own feed.
     */
    private MainActivity main;
    private DynamicListFragment feed;

    @Before
    public void logIn() {
        service = Host.imService();
        me = user("Me");
        other = user("Other");
        // Runs before any activity is built, so the screens opened later start with me's login
        // already stored.
        storeLogin(me, me.token);
        // Grants storage and location permissions to the application before the pickers and the
        // place list are opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS);
    }

    @After
    public void logOut() {
        Host.logOut(service);
    }

    @Test
    public void picturePostWithTopicAndPlaceShowsInFeedAndTopicPage() throws Exception {
        // Appending me.id ties the topic's name to this test's user, so rowWith below finds this
        // topic's row by its exact text.
        DynamicApi.Topic topic = moments.addTopic(other, "旅行" + me.id);
        PublishPicActivity publish = openPublish();
        ((EditText) publish.findViewById(R.id.et_moment_add_content)).setText("海边的早晨");
        pickPicture(publish, publish.findViewById(R.id.recycler));

        publish.findViewById(R.id.rl_topic).performClick();
        // Peek leaves the request in the queue; returnResult later pops it with
        // getNextStartedActivityForResult and delivers the picker's result against it.
        SelectTopicActivity select = open(SelectTopicActivity.class, shadowOf(publish).peekNextStartedActivityForResult().intent);
        RecyclerView hot = select.findViewById(R.id.mRecyclerView1);
        Host.until(() -> hot.getAdapter().getItemCount() > 0);
        // Rows in the hot list show the topic name wrapped in '#' on both sides, so the match text
        // is built the same way.
        rowWith(hot, "#" + topic.content + "#").performClick();
        returnResult(publish, select);
        assertEquals(topic.content, ((TextView) publish.findViewById(R.id.tv_topic_title)).getText().toString());

        // Position 1 is the first real place, because row 0 of the place list is the "don't show a
        // place" row.
        String placeTitle = choosePlace(publish, 1);
        assertEquals(placeTitle, ((TextView) publish.findViewById(R.id.tv_location_title)).getText().toString());

        confirm(publish);
        // Waiting for the activity to finish makes sure the post has reached the server before
        // last() reads the newest post.
        Host.until(publish::isFinishing);
        DynamicApi.Post post = last(moments.posts());
        assertEquals(me.id, post.uid);
        assertEquals(1, post.type);
        assertEquals(topic.id, post.tid);
        // The server stores a city name here, not the title of the place chosen above.
        assertEquals("深圳市", post.location);
        // For a picture post, photos is a JSON array string; the file name is the text after the
        // last '/', so ".../abc.png" gives "abc.png", and the server must hold bytes for it.
        String url = JsonParser.parseString(post.photos).getAsJsonArray().get(0).getAsString();
        assertTrue(server.storedFile(url.substring(url.lastIndexOf('/') + 1)).length > 0);

        // The feed is already open from openPublish, so this waits for the new post to appear in
        // the same feed list.
        View item = feedItem("海边的早晨");
        assertEquals(topic.content, ((TextView) item.findViewById(R.id.tv_topic)).getText().toString());
        assertEquals("深圳市", ((TextView) item.findViewById(R.id.tv_location)).getText().toString());
        item.findViewById(R.id.tv_topic).performClick();
        TopicDetailActivity page = open(TopicDetailActivity.class, next(main));
        // The page loads in steps, so the wait covers both the participant count in the creator
        // line and the page's single post.
        Host.until(() -> ((TextView) page.findViewById(R.id.tv_creatorNick)).getText().toString().contains("1人参与")
                && page.getMAdapter().getData().size() == 1);
        assertEquals("海边的早晨", ((TextView) row(page.findViewById(R.id.mRecyclerView), 0)
                .findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void videoDraftIsPublishedAsAVideoPost() throws Exception {
        // the draft a previous visit kept: a video and its cover
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        // A twelve-byte file; its exact length is compared with the server's copy below, so the
        // upload must carry every byte.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        // These preference keys are written before the video screen opens, so the screen starts
        // from this path and cover instead of a new recording.
        SPUtils.put(RuntimeEnvironment.getApplication(), "video_dynamic_imagePath", video.getPath());
        SPUtils.put(RuntimeEnvironment.getApplication(), "video_dynamic_thumbnailPath", picture().getPath());
        openFeed();
        main.findViewById(R.id.tv_publish).performClick();
        dialog(PublishDialog.class).findViewById(R.id.tv_publish_video).performClick();
        PublishVideoActivity publish = open(PublishVideoActivity.class, next(main));
        ((EditText) publish.findViewById(R.id.et_moment_add_content)).setText("一段视频");
        confirm(publish);
        Host.until(publish::isFinishing);

        DynamicApi.Post post = last(moments.posts());
        assertEquals(4, post.type);
        assertEquals(video.length(), server.storedFile(post.video.substring(post.video.lastIndexOf('/') + 1)).length);
        // Unlike a picture post, a video post keeps one cover URL in photos rather than a JSON
        // array, so the name is cut from it directly.
        assertTrue(server.storedFile(post.photos.substring(post.photos.lastIndexOf('/') + 1)).length > 0);
        assertEquals(View.VISIBLE, feedItem("一段视频").findViewById(R.id.iv_video_play).getVisibility());
    }

    @Test
    public void topicRankingLeadsToATopicPageThatPublishesIntoIt() throws Exception {
        DynamicApi.Topic topic = moments.addTopic(other, "热门" + me.id);
        // Two distinct authors post into the topic, which gives the "2人参与" expected in the topic
        // page's creator line further down.
        for (Accounts.User author : new Accounts.User[]{other, user("Third")}) {
            JsonObject post = new JsonObject();
            post.addProperty("content", "参与话题");
            post.addProperty("tid", topic.id);
            call(author, "community/daily", post);
        }
        // Only opens the feed and waits until these posts have loaded; the returned row is not
        // needed.
        feedItem("参与话题");
        // the topic header
        row(feed.requireView().findViewById(R.id.mRecyclerView), 0).findViewById(R.id.to_all_topic).performClick();
        TopicActivity ranking = open(TopicActivity.class, next(main));
        RecyclerView rows = ranking.findViewById(R.id.mRecyclerView);
        Host.until(() -> ranking.getMAdapter().getData().size() > 0);
        View first = row(rows, 0);
        assertTrue(((TextView) first.findViewById(R.id.tv_content)).getText().toString().contains(topic.content));
        first.performClick();
        TopicDetailActivity page = open(TopicDetailActivity.class, next(ranking));
        // The exact text is the creator's nickname, from user("Other"), followed by the count of
        // the two authors who posted.
        Host.until(() -> ((TextView) page.findViewById(R.id.tv_creatorNick)).getText().toString().equals("Other · 2人参与"));

        page.findViewById(R.id.to_publish).performClick();
        dialog(PublishDialog.class).findViewById(R.id.tv_publish_pic).performClick();
        PublishPicActivity publish = open(PublishPicActivity.class, next(page));
        // When the publish screen is opened from a topic page, it comes with that topic already
        // filled in.
        assertTrue(((TextView) publish.findViewById(R.id.tv_topic_title)).getText().toString().contains(topic.content));
        ((EditText) publish.findViewById(R.id.et_moment_add_content)).setText("我也参与");
        confirm(publish);
        Host.until(publish::isFinishing);
        assertEquals(topic.id, last(moments.posts()).tid);
    }

    @Test
    public void anothersCommentShowsUnderThePostAndTheReplyReachesTheServer() throws Exception {
        JsonObject post = new JsonObject();
        post.addProperty("content", "谁来聊聊");
        call(other, "community/daily", post);
        DynamicApi.Post theirs = last(moments.posts());
        JsonObject comment = new JsonObject();
        comment.addProperty("dailyUid", other.id);
        comment.addProperty("dailyId", theirs.id);
        comment.addProperty("content", "我先来");
        // The comment's id comes back as a string in the reply's data field; it is parsed so it
        // can be compared with the reply's parent and target ids.
        int commentId = Integer.parseInt(call(other, "community/comment", comment).get("data").getAsString());

        feedItem("谁来聊聊").performClick();
        DynamicDetailActivity detail = open(DynamicDetailActivity.class, next(main));
        RecyclerView comments = detail.findViewById(R.id.mRecyclerView);
        Host.until(() -> detail.getMAdapter().getData().size() > 0);
        View row = rowWith(comments, "我先来");
        // Tapping the comment makes the next message a reply to it, which is why both parentId and
        // toId must equal commentId.
        row.performClick();
        ((EditText) detail.findViewById(R.id.et_comment)).setText("我也在");
        detail.findViewById(R.id.send_btn).performClick();
        // Waits for a newest comment written by me, so other's earlier comment does not satisfy
        // the check.
        Host.until(() -> moments.comments().size() > 0 && last(moments.comments()).uid == me.id);
        DynamicApi.Comment reply = last(moments.comments());
        assertEquals("我也在", reply.content);
        assertEquals(commentId, reply.parentId);
        assertEquals(commentId, reply.toId);
        // The reply counts as one unseen comment for other.
        assertEquals(1, other.unseenComments);
        // The replies sit in a nested list, rcv, inside the comment's row.
        RecyclerView replies = rowWith(comments, "我先来").findViewById(R.id.rcv);
        Host.until(() -> replies.getAdapter() != null && replies.getAdapter().getItemCount() == 1);
        // The count shows 2: other's comment plus me's reply.
        assertEquals("2", ((TextView) detail.findViewById(R.id.tv_evaluate)).getText().toString());
    }

    @Test
    public void aPictureOpensTheBrowserAndAVideoThePlayer() throws Exception {
        JsonObject pictures = new JsonObject();
        pictures.addProperty("content", "两张照片");
        // Two pictures go in as a JSON array string; the video post below gives one cover URL plus
        // a video URL.
        pictures.addProperty("photos", "[\"http://127.0.0.1/a.png\",\"http://127.0.0.1/b.png\"]");
        call(other, "community/daily", pictures);
        JsonObject video = new JsonObject();
        video.addProperty("content", "一段视频");
        video.addProperty("photos", "http://127.0.0.1/cover.png");
        video.addProperty("video", "http://127.0.0.1/clip.mp4");
        call(other, "community/daily", video);

        // two pictures sit in img4 and img5; the second opens the browser on it
        feedItem("两张照片").findViewById(R.id.img5).performClick();
        assertEquals(ImageBrowseActivity.class.getName(), next(main).getComponent().getClassName());
        // The browser's fragment is read through its static instance and must hold both URLs in
        // order, not only the tapped one.
        assertEquals(Arrays.asList("http://127.0.0.1/a.png", "http://127.0.0.1/b.png"), ImageBrowseFragment.getInstance().getList());
        // the video ignores a tap within 800 ms of the last one
        Thread.sleep(800);
        feedItem("一段视频").findViewById(R.id.img1).performClick();
        assertEquals(ChatImageBrowseActivity.class.getName(), next(main).getComponent().getClassName());
        assertEquals("http://127.0.0.1/clip.mp4",
                ((VideoMessage) ChatImageBrowseFragment.getInstance().getList().get(0)).getVideoUrl());
    }

    @Test
    public void aLikeCountsOnceAndToggles() throws Exception {
        JsonObject post = new JsonObject();
        post.addProperty("content", "点个赞吧");
        call(other, "community/daily", post);
        DynamicApi.Post theirs = last(moments.posts());

        feedItem("点个赞吧").findViewById(R.id.tv_like).performClick();
        Host.until(() -> "1".equals(likes("点个赞吧")));
        // theirs was read before the tap, so this check relies on that Post object showing the
        // server's later change to praisers.
        assertTrue(theirs.praisers.contains(me.id));
        assertEquals(1, other.unseenPraises);
        // A second tap on the same view takes the like back; the count returns to 0 and the
        // praiser list empties.
        feedItem("点个赞吧").findViewById(R.id.tv_like).performClick();
        Host.until(() -> "0".equals(likes("点个赞吧")));
        assertTrue(theirs.praisers.isEmpty());
    }

    @Test
    public void deletingOwnPostRemovesItFromTheFeed() throws Exception {
        JsonObject post = new JsonObject();
        post.addProperty("content", "马上删掉");
        call(me, "community/daily", post);
        // The server's count before deleting; the post must leave both the feed's data and the
        // server's list.
        int before = moments.posts().size();

        feedItem("马上删掉").findViewById(R.id.iv_more).performClick();
        dialog(DeleteDialog.class).findViewById(R.id.tv_delete).performClick();
        // indexOf returns -1 once the feed's data no longer holds a post with this text.
        Host.until(() -> indexOf("马上删掉") < 0);
        assertEquals(before - 1, moments.posts().size());
    }

    @Test
    public void placeSearchByKeywordPagesToTheEnd() {
        AddLocationActivity places = open(AddLocationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddLocationActivity.class).putExtra("locationId", ""));
        RecyclerView list = places.findViewById(R.id.rv_location);
        // Waits past the first rows, so the initial list has loaded before the keyword search
        // replaces it.
        Host.until(() -> list.getAdapter().getItemCount() > 2);
        EditText search = places.findViewById(R.id.et_content);
        search.setText("咖啡");
        // Sends the keyboard's search action, the way the user would submit the keyword.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.until(() -> list.getAdapter().getItemCount() == 32);
        assertEquals("不显示位置", ((TextView) row(list, 0).findViewById(R.id.tv_location_title)).getText().toString());
        // Places begin at position 1 and their titles carry their own numbers, so row 1 shows "咖啡
        // 1" and row 45 shows "咖啡 45".
        assertEquals("咖啡 1", ((TextView) row(list, 1).findViewById(R.id.tv_location_title)).getText().toString());
        dragAtTheEnd(list);
        Host.until(() -> list.getAdapter().getItemCount() == 47); // 不显示位置, the stand-in's 45 places and the footer
        assertEquals("咖啡 45", ((TextView) row(list, 45).findViewById(R.id.tv_location_title)).getText().toString());
        // A drag after the last page; the one-second idle gives a further load time to run, and
        // the count staying 47 shows that none was added.
        dragAtTheEnd(list);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(47, list.getAdapter().getItemCount());
    }

    @Test
    public void emptyPostIsRefusedWithTheAppsMessage() throws Exception {
        // The server's count is read first so that the refused post can be shown to add nothing.
        int before = moments.posts().size();
        PublishPicActivity publish = openPublish();
        confirm(publish);
        // The screen shows a toast and stays open rather than finishing.
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(publish.isFinishing());
        assertEquals(before, moments.posts().size());
    }

    @Test
    public void noPlaceChosenPublishesWithoutOne() throws Exception {
        PublishPicActivity publish = openPublish();
        ((EditText) publish.findViewById(R.id.et_moment_add_content)).setText("不告诉你在哪");
        // A place is picked first so that choosing row 0 afterwards has something to clear.
        choosePlace(publish, 1);
        assertEquals("不显示位置", choosePlace(publish, 0));
        // After "no place" is chosen, the label goes back to its default text.
        assertEquals("添加位置", ((TextView) publish.findViewById(R.id.tv_location_title)).getText().toString());
        confirm(publish);
        Host.until(publish::isFinishing);
        assertEquals("不告诉你在哪", last(moments.posts()).content);
        // With no place chosen, the post is stored with an empty location.
        assertEquals("", last(moments.posts()).location);
    }

    @Test
    public void reportFromTheFeedNamesThePost() throws Exception {
        JsonObject post = new JsonObject();
        post.addProperty("content", "可疑的内容");
        call(other, "community/daily", post);
        DynamicApi.Post theirs = last(moments.posts());

        feedItem("可疑的内容").findViewById(R.id.iv_more).performClick();
        // The report dialog's action uses the tv_delete id, the same id as the delete dialog's
        // button.
        dialog(ReportDialog.class).findViewById(R.id.tv_delete).performClick();
        ReportActivity report = open(ReportActivity.class, next(main));
        // One attached picture gives the single URL checked at the end of the test.
        pickPicture(report, report.findViewById(R.id.recycler));
        ((EditText) report.findViewById(R.id.et_content)).setText("广告");
        report.findViewById(R.id.tv_confirm).performClick();
        Host.until(report::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        DynamicApi.Report sent = last(moments.reports());
        assertEquals(me.id, sent.uid);
        assertEquals(other.id, sent.toUid);
        assertEquals(theirs.id, sent.toDailyId);
        assertEquals("广告", sent.content);
        assertEquals(1, sent.urls.size());
    }

    /** MainActivity on the moments tab, its first list ("动态") loaded. */
    private void openFeed() {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the tab is clicked.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_dynamic).performClick();
        // Idling commits the tab's fragment transaction, so the fragment manager lists
        // DynamicFragment in the loop that follows.
        shadowOf(Looper.getMainLooper()).idle();
        for (androidx.fragment.app.Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // The first child fragment of DynamicFragment is the feed list; the loop leaves feed
            // null if no DynamicFragment is attached, and the assert then fails.
            if (fragment instanceof DynamicFragment) feed = (DynamicListFragment) ((DynamicFragment) fragment).getMFagments().get(0);
        }
        assertNotNull(feed);
        // the first page is in: a short page ends paging
        Host.until(() -> !feed.getMHasMore());
    }

    /** The feed's row of the post with this text (posted before the feed opened, or by the app). */
    private View feedItem(String content) {
        // Opens the feed only when it is not open yet, so posts made by the app after openPublish
        // are found in the same feed.
        if (main == null) openFeed();
        Host.until(() -> indexOf(content) >= 0);
        // by its text: the topic header (row 0) may come after the posts
        return rowWith(feed.requireView().findViewById(R.id.mRecyclerView), content);
    }

    /**
     * Looks in the adapter's data, not the views; it returns the first data index whose content
     * equals the text, or -1.
     */
    private int indexOf(String content) {
        List<DynamicContent> data = feed.getMAdapter().getData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getContent().equals(content)) return i;
        }
        return -1;
    }

    private String likes(String content) {
        // Adds one to turn a data index into a list position, since position 0 is taken by the
        // topic header; a post at data index 2 is row 3.
        return ((TextView) row(feed.requireView().findViewById(R.id.mRecyclerView), indexOf(content) + 1)
                .findViewById(R.id.tv_like)).getText().toString();
    }

    /** The moments tab's publish button, then "pictures" in PublishDialog. */
    private PublishPicActivity openPublish() throws InterruptedException {
        // Shares the feed with any later feedItem call, so posts published here are looked for in
        // the same MainActivity.
        if (main == null) openFeed();
        main.findViewById(R.id.tv_publish).performClick();
        dialog(PublishDialog.class).findViewById(R.id.tv_publish_pic).performClick();
        return open(PublishPicActivity.class, next(main));
    }

    /** The add cell of a picture grid, "album", and a picture picked in the gallery. */
    private static void pickPicture(Activity screen, RecyclerView grid) throws IOException {
        // Row 0 of the grid is the add cell, and the dialog it opens offers the album.
        row(grid, 0).findViewById(R.id.fiv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_picture).performClick();
        File picture = picture();
        // Pops the gallery request, then hands it a RESULT_OK with the picture's file Uri, as a
        // gallery app would.
        ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        shadowOf(Looper.getMainLooper()).idle();
        // Two cells: the picked picture and the add cell after it.
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    /** The place row at this position in AddLocationActivity (row 0: "don't show the place"); its title. */
    private static String choosePlace(Activity publish, int position) {
        publish.findViewById(R.id.rl_add_location).performClick();
        // Peeks so the request stays queued for returnResult, which pops it after the place is
        // clicked.
        AddLocationActivity places = open(AddLocationActivity.class, shadowOf(publish).peekNextStartedActivityForResult().intent);
        RecyclerView list = places.findViewById(R.id.rv_location);
        // More than two rows means real places have loaded beyond the "no place" row.
        Host.until(() -> list.getAdapter().getItemCount() > 2);
        View place = row(list, position);
        String title = ((TextView) place.findViewById(R.id.tv_location_title)).getText().toString();
        place.performClick();
        returnResult(publish, places);
        return title;
    }

    private static File picture() throws IOException {
        // nanoTime in the name keeps pictures apart when one test makes more than one.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // An 8 by 8 PNG gives a small file that is not empty for the upload.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return picture;
    }

    /** The confirm button, past the screen's guard against a second tap within 800 ms. */
    private static void confirm(Activity publish) throws InterruptedException {
        // Real time has to pass, not looper time, so the thread sleeps before the click.
        Thread.sleep(800);
        publish.findViewById(R.id.tv_confirm).performClick();
        // Idling runs the click's posted work, so a toast or a finish can be checked straight
        // after.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void returnResult(Activity caller, Activity picker) {
        // The picker must have finished after the click; its result code and intent are then
        // delivered against the caller's popped request.
        assertTrue(picker.isFinishing());
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        shadowOf(caller).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @SuppressWarnings("unchecked")
    private static <T extends Dialog> T dialog(Class<T> type) {
        // Idling first lets a dialog opened by the last click be shown before the list is scanned.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the first shown dialog of the type that is still showing; dialogs already
        // dismissed are skipped.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) return (T) dialog;
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** The row at an adapter position, laid out. */
    private static View row(RecyclerView list, int position) {
        // Idles first so the adapter's pending updates reach the list before it is laid out.
        shadowOf(Looper.getMainLooper()).idle();
        // An exact 1080 by 20000 frame makes the RecyclerView bind enough rows for positions far
        // down the list, such as 45.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // findViewHolderForAdapterPosition gives null for a position not laid out, which fails
        // here with the position in the message.
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /** A finger drag on a list laid out to its last row, as the user's scroll to the end. */
    private static void dragAtTheEnd(RecyclerView list) {
        // Lays the list out so its last row is bound before the drag starts.
        row(list, list.getAdapter().getItemCount() - 1);
        long t = android.os.SystemClock.uptimeMillis();
        // Down at y 500 and up at y 300 moves the finger 200 pixels upward, which scrolls the list
        // toward its end.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 500, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 500, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 500, 300, 0));
    }

    /** The row whose tv_content shows this text. */
    private static View rowWith(RecyclerView list, String text) {
        // Lays out each row in turn and compares its tv_content text; rows without that view, such
        // as a footer, are passed over.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView content = row(list, i).findViewById(R.id.tv_content);
            // The row is fetched again after the match, so it comes from a fresh layout.
            if (content != null && content.getText().toString().equals(text)) return row(list, i);
        }
        throw new AssertionError("no row shows " + text);
    }

    private static Intent next(Activity from) {
        // Pops the next started intent; the assert fails the test when nothing was started.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(started);
        return started;
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Builds the activity with the given intent and runs setup(), so its views and extras are
        // ready when it returns.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static <T> T last(List<T> list) {
        // An empty list throws here rather than returning null.
        return list.get(list.size() - 1);
    }

    /** What another user does in their own app: an API call with their token. */
    private static JsonObject call(Accounts.User user, String path, JsonObject fields) throws IOException {
        // The fields go out as an encrypted JSON string under "params", and the reply is decrypted
        // the same way before it is parsed.
        JsonObject body = new JsonObject();
        body.addProperty("params", AESCrypt.INSTANCE.encrypt(fields.toString()));
        // Posts to baseUrl + "/v2/" + path with the user's token header, so the server records the
        // call as that user's.
        Request request = new Request.Builder().url(server.baseUrl() + "/v2/" + path).header("Token", user.token)
                .post(RequestBody.create(MediaType.get("application/json"), body.toString())).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JsonObject reply = JsonParser.parseString(AESCrypt.INSTANCE.decrypt(response.body().string())).getAsJsonObject();
            // A reply code other than OK fails the test with the whole reply as its message; the
            // full reply is returned so callers can read data.
            assertEquals(reply.toString(), StandInServer.OK, reply.get("code").getAsInt());
            return reply;
        }
    }
}
