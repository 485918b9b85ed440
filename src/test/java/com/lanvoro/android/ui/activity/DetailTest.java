/*
 * Exercises DetailAvtivity, which is opened with the extras mod_id and tag_id. The post is
 * rendered as row 0 of the rv_comment list, and data item i of the CommentAdapter shows at row i +
 * 1. Tests act through the screen, then confirm the effect with blocking ApiClient calls
 * (serverPost, serverComments) made under the current UserSession. Long-press and title-bar
 * actions go through an ItemOperateOtherDialogFragment; menu taps its entries by their visible
 * label. The row helper comes from GroupsHubTest, and dialog, pick, image and finished come from
 * CoinsTest and PublishTest.
 */
package com.lanvoro.android.ui.activity;

import static com.lanvoro.android.ui.fragment.GroupsHubTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import com.lanvoro.android.R;
import com.lanvoro.android.TestSupport;
import com.lanvoro.android.api.ApiClient;
import com.lanvoro.android.common.account.UserSession;
import com.lanvoro.android.entity.CircleListEntity;
import com.lanvoro.android.entity.CommentEntity;
import com.lanvoro.android.entity.CommentInfoEntity;
import com.lanvoro.android.ui.adapter.CommentAdapter;
import com.lanvoro.android.ui.dialog.ComfirmDialogFragment;
import com.lanvoro.android.ui.dialog.ItemOperateOtherDialogFragment;
import java.io.IOException;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** A post's detail page, its comments, replies, comment threads and the actions on the post. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class DetailTest {

    /** Seed posts: 1006 the food picture post by 13800000001 (two comments, one with a reply), 1008 a voice post, 1005 a text post. */
    private static final String FOOD = "1006";

    @Before
    public void setUp() {
        TestSupport.serverUp();
    }

    /**
     * Waits until the header shows an author name, which means the post has loaded. A post that
     * never loads would block here, so the deleted-post test launches the screen directly instead.
     */
    private static DetailAvtivity open(String modId, String topicId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailAvtivity.class)
                .putExtra("mod_id", modId).putExtra("tag_id", topicId);
        DetailAvtivity screen = TestSupport.launch(DetailAvtivity.class, intent);
        TestSupport.waitFor(() -> text(header(screen), R.id.tv_name).length() > 0);
        return screen;
    }

    private static RecyclerView list(Activity screen) {
        return screen.findViewById(R.id.rv_comment);
    }

    private static List<CommentEntity> comments(Activity screen) {
        // The adapter data excludes the post header, so comments(screen).get(0) is the comment
        // shown in row 1.
        return ((CommentAdapter) list(screen).getAdapter()).getData();
    }

    private static View header(Activity screen) {
        return row(list(screen), 0);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void comment(Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.et_comment)).setText(text);
        TestSupport.click(screen, R.id.btn_send);
    }

    private static CommentInfoEntity serverComments(String topicId) {
        // Blocks on the first emission of the API call, so the result reflects the server at that
        // moment, independent of what the screen shows.
        return ApiClient.getApiService().getCommentInfo(UserSession.getUserId(), "8", topicId, 1, 50, 1).toBlocking().first().getData();
    }

    private static CircleListEntity serverPost(String topicId) {
        // Returns null for a post that no longer exists, which the delete test relies on.
        return ApiClient.getApiService().getCircleDetail(UserSession.getUserId(), "8", topicId).toBlocking().first().getData();
    }

    /** Taps an entry of the long-press / detail menu. */
    private static void menu(DetailAvtivity screen, String label) {
        ItemOperateOtherDialogFragment dialog = null;
        // The loop does not break, so when several menu fragments are attached, the last one found
        // is used.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof ItemOperateOtherDialogFragment) {
                dialog = (ItemOperateOtherDialogFragment) f;
            }
        }
        RecyclerView entries = dialog.getView().findViewById(R.id.recyclerview);
        // Each entry is bound through row before its label is read. After the matching click, the
        // test idles so that the chosen action runs before returning.
        for (int i = 0; i < entries.getAdapter().getItemCount(); i++) {
            View entry = row(entries, i);
            if (label.equals(labelOf(entry))) {
                entry.performClick();
                TestSupport.idle();
                return;
            }
        }
        throw new AssertionError("no menu entry " + label);
    }

    /**
     * Searches depth-first and returns the first TextView in child order, even if its text is
     * empty. Entries whose label sits after another TextView would not be matched.
     */
    private static String labelOf(View entry) {
        if (entry instanceof TextView) {
            return ((TextView) entry).getText().toString();
        }
        if (entry instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) entry;
            for (int i = 0; i < group.getChildCount(); i++) {
                String label = labelOf(group.getChildAt(i));
                if (label != null) {
                    return label;
                }
            }
        }
        return null;
    }

    @Test
    public void aPostShowsItsContentByKind() {
        View post = header(open("8", FOOD));
        assertEquals("周末自己做的番茄牛腩，炖了两个小时，汤汁拌饭一绝！", text(post, R.id.tv_content));
        assertEquals("小蓝", text(post, R.id.tv_name));
        assertEquals("美食", text(post, R.id.tv_group));
        assertEquals("3赞", text(post, R.id.tv_up_count));
        // The food post carries two pictures, so its image strip has two items.
        assertEquals(2, ((RecyclerView) post.findViewById(R.id.rv_images)).getAdapter().getItemCount());

        // Voice posts are opened with mod_id "12" and show their duration in the voice bar.
        View voice = header(open("12", "1008"));
        assertEquals(View.VISIBLE, voice.findViewById(R.id.ll_voice_info).getVisibility());
        assertEquals("15\"", text(voice, R.id.tv_voice_time));
    }

    @Test
    public void theLatestAndTheHotCommentsShow() {
        DetailAvtivity screen = open("8", FOOD);
        TestSupport.waitFor(() -> comments(screen).size() == 2);
        assertEquals("下次去你家蹭饭", comments(screen).get(0).getContent());
        // a comment on the post itself shows its text alone, with no "回复<author>:" in front
        assertEquals("下次去你家蹭饭", text(row(list(screen), 1), R.id.tv_content));
        assertEquals(1, comments(screen).get(1).getChild().size());
        View post = header(screen);
        // The count 3 covers the two top-level comments plus the one reply.
        assertEquals("3评论", text(post, R.id.tv_comment_count));
        RecyclerView hot = post.findViewById(R.id.rv_hot_comment);
        assertEquals(View.VISIBLE, post.findViewById(R.id.ll_hot).getVisibility());
        assertEquals("看着就好吃，求菜谱！", ((CommentAdapter) hot.getAdapter()).getData().get(0).getContent());
    }

    @Test
    public void aCommentWithAPictureIsPostedAndListed() throws IOException {
        TestSupport.login(TestSupport.MOBILE);
        DetailAvtivity screen = open("8", FOOD);
        TestSupport.waitFor(() -> comments(screen).size() == 2);
        TestSupport.click(screen, R.id.iv_picture);
        // PublishTest.pick delivers the picked file to the screen as the picker's result.
        PublishTest.pick(screen, PublishTest.image("dish.png"));
        comment(screen, "学会了，周末试试");
        // The new comment goes to index 0. The list grows from 2 to 3, and the header count from 3
        // to 4.
        TestSupport.waitFor(() -> comments(screen).size() == 3);
        CommentEntity mine = comments(screen).get(0);
        assertEquals("学会了，周末试试", mine.getContent());
        assertTrue(mine.getComment_img().startsWith("http://static.demo.example/"));
        assertEquals("", TestSupport.text(screen, R.id.et_comment));
        assertEquals("4评论", text(header(screen), R.id.tv_comment_count));
    }

    @Test
    public void aPictureKeepsItsAddTileAfterARefusedSendOrVoice_andCanBeRemoved() throws IOException {
        TestSupport.login(TestSupport.MOBILE);
        DetailAvtivity screen = open("8", FOOD);
        TestSupport.click(screen, R.id.iv_picture);
        PublishTest.pick(screen, PublishTest.image("dish.png"));
        // A picture without text is refused. Switching to voice and then cancelling the
        // confirmation must leave the picture in place.
        TestSupport.click(screen, R.id.btn_send);  // no text: refused
        TestSupport.click(screen, R.id.iv_voice);
        ((AlertDialog) CoinsTest.dialog(screen, ComfirmDialogFragment.class).getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestSupport.click(screen, R.id.iv_picture);
        // With one picture held, the picker is started with 2 as maxSelectNum.
        assertEquals(2, shadowOf(screen).getNextStartedActivity().getIntExtra("maxSelectNum", 0));
        RecyclerView images = screen.getSupportFragmentManager().findFragmentById(R.id.fragment_comment).getView().findViewById(R.id.rv_images);
        row(images, 0).findViewById(R.id.iv_remove).performClick();
        // Removing the only picture hides the strip altogether.
        assertEquals(View.GONE, images.getVisibility());
    }

    @Test
    public void aReplyGoesToTheTappedComment() {
        TestSupport.login(TestSupport.MOBILE);
        DetailAvtivity screen = open("8", FOOD);
        TestSupport.waitFor(() -> comments(screen).size() == 2);
        // Row 1 is comment 0. Tapping it makes the next send a reply to that comment, shown by the
        // hint, and the reply lands in that comment's child list.
        row(list(screen), 1).performClick();
        assertEquals("@木木", ((EditText) screen.findViewById(R.id.et_comment)).getHint().toString());
        comment(screen, "随时欢迎");
        TestSupport.waitFor(() -> comments(screen).get(0).getChild() != null && comments(screen).get(0).getChild().size() == 1);
        CommentEntity reply = comments(screen).get(0).getChild().get(0);
        assertEquals("随时欢迎", reply.getContent());
        assertEquals("木木", reply.getTo_nick_name());

        // once the post reloads (pull down), the next send comments on the post, not on that comment
        row(list(screen), 1).performClick();
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(screen.findViewById(R.id.sf_swipe), "mListener")).onRefresh();
        TestSupport.settle();
        comment(screen, "大家都来");
        TestSupport.waitFor(() -> comments(screen).size() == 3);
    }

    @Test
    public void aCommentIsLikedAndUnliked() {
        TestSupport.login(TestSupport.MOBILE);
        DetailAvtivity screen = open("8", FOOD);
        TestSupport.waitFor(() -> comments(screen).size() == 2);
        // The like on comment 0 raises its count from 1 to 2 on screen and on the server. A second
        // tap returns it to 1.
        row(list(screen), 1).findViewById(R.id.ll_comment_like).performClick();
        TestSupport.waitFor(() -> "1".equals(comments(screen).get(0).getComment_is_like()));
        assertEquals("2", text(row(list(screen), 1), R.id.tv_comment_count));
        assertEquals("2", serverComments(FOOD).getList().get(0).getComment_like_count());
        row(list(screen), 1).findViewById(R.id.ll_comment_like).performClick();
        TestSupport.waitFor(() -> "0".equals(comments(screen).get(0).getComment_is_like()));
        assertEquals("1", serverComments(FOOD).getList().get(0).getComment_like_count());
    }

    @Test
    public void longPressCopiesAComment_andDeletesMyOwn() {
        TestSupport.login(TestSupport.MOBILE);
        // Post 1005 holds one comment by the logged-in user, so both copy and delete are offered
        // for it.
        DetailAvtivity screen = open("8", "1005");
        TestSupport.waitFor(() -> comments(screen).size() == 1);
        row(list(screen), 1).performLongClick();
        TestSupport.idle();
        menu(screen, "复制");
        ClipboardManager clip = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("哈哈哈哈真实", clip.getText().toString());
        row(list(screen), 1).performLongClick();
        TestSupport.idle();
        menu(screen, "删除");
        TestSupport.waitFor(() -> comments(screen).isEmpty());
        // Deleting the only comment must bring the server's count for the post to 0.
        assertEquals("0", serverPost("1005").getComment_count());

        DetailAvtivity other = open("8", FOOD);
        TestSupport.waitFor(() -> comments(other).size() == 2);
        // Comment 0 on the food post belongs to another user. Its menu offers a private message,
        // which opens the chat with that author's uid.
        row(list(other), 1).performLongClick();
        TestSupport.idle();
        menu(other, "私信");
        Intent chat = shadowOf(other).getNextStartedActivity();
        assertEquals(ChatMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("10003", chat.getStringExtra("uid"));
    }

    @Test
    public void aThreadShowsTheRepliesTakesAReplyAndALike() {
        TestSupport.login(TestSupport.MOBILE);
        DetailAvtivity screen = open("8", FOOD);
        TestSupport.waitFor(() -> comments(screen).size() == 2);
        // Row 2 is the second comment, which holds the seeded reply. Tapping the reply's row
        // inside rv_child opens the thread screen.
        RecyclerView child = row(list(screen), 2).findViewById(R.id.rv_child);
        row(child, 0).performClick();
        CommentListActivity thread = (CommentListActivity) TestSupport.next(screen);
        RecyclerView replies = thread.findViewById(R.id.rv_recycler_view);
        // In the thread, the reply is read from row 1 and the list must reach at least two rows
        // before it is checked.
        TestSupport.waitFor(() -> replies.getAdapter().getItemCount() >= 2);
        assertEquals("番茄先炒出沙，牛腩焯水后一起炖就行~", text(row(replies, 1), R.id.tv_content));
        comment(thread, "谢谢分享");
        TestSupport.waitFor(() -> replies.getAdapter().getItemCount() >= 3);
        // Leaving and returning reloads the thread before the like, so the like acts on fresh
        // data. The server then shows 2 replies under that comment: the seeded one and the new
        // one.
        TestSupport.leaveAndReturn(thread);
        row(replies, 1).findViewById(R.id.ll_comment_like).performClick();
        TestSupport.waitFor(() -> "1".equals(text(row(replies, 1), R.id.tv_comment_count)));
        assertEquals(2, serverComments(FOOD).getList().get(1).getChild().size());
    }

    @Test
    public void likeAndFavouriteFromTheDetail() {
        TestSupport.login(TestSupport.MOBILE);
        // Post 1012 starts with no likes, so one tap shows 1.
        DetailAvtivity screen = open("8", "1012");
        header(screen).findViewById(R.id.ll_up).performClick();
        TestSupport.waitFor(() -> text(header(screen), R.id.tv_up_count).equals("1赞"));
        TestSupport.click(screen, R.id.iv_favorite);
        // The favourite toast uses a custom view, so its text is read from messageTextView rather
        // than with getTextOfLatestToast.
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null
                && "收藏成功".equals(text(ShadowToast.getLatestToast().getView(), R.id.messageTextView)));
        CircleListEntity post = serverPost("1012");
        assertEquals("1", post.getIs_likes());
        assertEquals("1", post.getIs_collection());

        TestSupport.click(screen, R.id.iv_edit);
        // Sharing through the menu raises the header's share count from 0 to 1.
        menu(screen, "微信");
        TestSupport.waitFor(() -> text(header(screen), R.id.tv_share_count).equals("1分享"));
        TestSupport.click(screen, R.id.iv_edit);
        menu(screen, "私信");
        assertEquals(ChatMessageActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void countsChangedInTheDetailReachTheFeed() {
        TestSupport.login(TestSupport.MOBILE);
        Activity main = TestSupport.launch(MainActivity.class);
        RecyclerView feed = main.findViewById(R.id.rv_recycler_view);
        TestSupport.waitFor(() -> feed.getAdapter().getItemCount() > 3);
        // This is the feed adapter's own entity. Changes made on the detail screen must reach this
        // object, which the waits below watch.
        CircleListEntity first = ((com.lanvoro.android.base.BaseRecycleAdapter<CircleListEntity>) feed.getAdapter()).getData().get(0);
        String comments = first.getComment_count();
        // Row 1 of the feed is data item 0.
        row(feed, 1).performClick();
        DetailAvtivity screen = (DetailAvtivity) TestSupport.next(main);
        TestSupport.waitFor(() -> text(header(screen), R.id.tv_name).length() > 0);
        assertEquals(first.getTopic_content(), text(header(screen), R.id.tv_content));
        header(screen).findViewById(R.id.ll_up).performClick();
        TestSupport.waitFor(() -> "1".equals(first.getIs_likes()));
        comment(screen, "说得好");
        TestSupport.waitFor(() -> !comments.equals(first.getComment_count()));
        // Counts are strings, so the old one is parsed, incremented and turned back into text; for
        // example "3" must become "4".
        assertEquals(String.valueOf(Integer.parseInt(comments) + 1), first.getComment_count());
    }

    @Test
    public void theOwnerDeletesThePostFromTheMenu() {
        TestSupport.login(TestSupport.MOBILE);
        DetailAvtivity screen = open("8", FOOD);
        TestSupport.click(screen, R.id.iv_edit);
        menu(screen, "删除");
        // PublishTest.finished checks that the screen has closed after the deletion.
        PublishTest.finished(screen);
        assertEquals("删除成功", text(ShadowToast.getLatestToast().getView(), R.id.messageTextView));
        assertEquals(null, serverPost(FOOD));
    }

    @Test
    public void theVoiceOfAPostPlays_andItsImagesOpen() {
        // Registering the URL with a 15000 ms duration lets ShadowMediaPlayer prepare the seeded
        // clip. This matches the 15" shown for the post.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://files.cdn.example/seed/song.amr"),
                new ShadowMediaPlayer.MediaInfo(15000, 0));
        DetailAvtivity voice = open("12", "1008");
        header(voice).findViewById(R.id.ll_voice_info).performClick();
        TestSupport.idle();
        ImageView icon = header(voice).findViewById(R.id.iv_voice_play);
        // While playing, the icon becomes an AnimationDrawable and the bar takes the focus
        // background.
        assertTrue(icon.getDrawable() instanceof AnimationDrawable);
        assertEquals(R.drawable.bg_voice_focus, shadowOf(header(voice).findViewById(R.id.view_voice_bar).getBackground()).getCreatedFromResId());

        DetailAvtivity pictures = open("8", FOOD);
        RecyclerView images = header(pictures).findViewById(R.id.rv_images);
        row(images, 1).findViewById(R.id.iv_image).performClick();
        Intent viewer = shadowOf(pictures).getNextStartedActivity();
        assertEquals(ImageShowBigActivity.class.getName(), viewer.getComponent().getClassName());
        // Tapping the second image opens the viewer at position 1, with both image URLs.
        assertEquals(1, viewer.getIntExtra("position", -1));
        assertEquals(2, viewer.getStringArrayListExtra("images").size());
    }

    // ---- the checks and error paths the features rest on

    @Test
    public void aDeletedPostSaysSoAndCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailAvtivity.class)
                .putExtra("mod_id", "8").putExtra("tag_id", "9999");
        DetailAvtivity screen = TestSupport.launch(DetailAvtivity.class, intent);
        // Tag 9999 does not exist, so the screen must show the deleted message and close itself.
        TestSupport.waitFor(() -> "该贴已被删除！".equals(ShadowToast.getTextOfLatestToast()));
        PublishTest.finished(screen);
    }

    @Test
    public void anEmptyCommentIsRefused_andLoggedOutUsersAreSentToLogin() {
        DetailAvtivity screen = open("8", FOOD);
        TestSupport.click(screen, R.id.btn_send);
        // Logged out, sending goes to LoginActivity instead of checking the text.
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        TestSupport.login(TestSupport.MOBILE);
        TestSupport.click(screen, R.id.btn_send);
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        // The refused sends leave the server's count at 3.
        assertEquals("3", serverPost(FOOD).getComment_count());
    }

    @Test
    public void aLikedPostCannotBeTrodden() {
        TestSupport.login(TestSupport.MOBILE);
        DetailAvtivity screen = open("8", "1005");
        // Post 1005 is already liked by this user, so treading it is refused on the device and
        // tread_num stays at 1.
        header(screen).findViewById(R.id.ll_down).performClick();
        TestSupport.idle();
        assertEquals("内容已被点赞", ShadowToast.getTextOfLatestToast());
        assertEquals("1", serverPost("1005").getTread_num());
    }

    @Test
    public void moreCommentsLoadAPageAtATime() {
        TestSupport.login(TestSupport.MOBILE);
        // Twenty-one comments are posted through the API, one more than a page holds.
        for (int i = 0; i < 21; i++) {
            ApiClient.getApiService().postCommentDetail("8", "1012", null, "第" + i + "条", UserSession.getUserId(), null, 1,
                    UserSession.getToken(), null, null, null, null, null).toBlocking().first();
        }
        DetailAvtivity screen = open("8", "1012");
        // a page holds 20; reaching its end (which the screen may show at once) loads the rest
        TestSupport.waitFor(() -> comments(screen).size() >= 20);
        // Binding row 21 reaches past the 20 loaded comments behind the header and triggers the
        // next page.
        row(list(screen), 21);
        TestSupport.waitFor(() -> comments(screen).size() == 21);
        // Newest first, so the last comment posted leads the list and the first posted ends it at
        // index 20.
        assertEquals("第20条", comments(screen).get(0).getContent());
        assertEquals("第0条", comments(screen).get(20).getContent());
    }

    @Test
    public void aVoiceCommentRefusesAShortTakeThenPostsTheClip() throws IOException {
        TestSupport.login(TestSupport.MOBILE);
        DetailAvtivity screen = open("8", FOOD);
        TestSupport.click(screen, R.id.iv_voice);
        TestSupport.click(screen, R.id.iv_voice_record);
        try (java.io.FileOutputStream mic = new java.io.FileOutputStream(
                com.lanvoro.android.tool.audio.VoiceRecorder.getInstance().getRecordPath())) {
            // Writes 2048 zero bytes to the recorder's path so that the stop has a file to work
            // with.
            mic.write(new byte[2048]);
        }
        // Stopping at once gives a take that is too short and is refused with a toast.
        TestSupport.click(screen, R.id.iv_voice_record);
        assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());
        // The next stop is made only once the timer reads 00:03, giving a 3-second clip that is
        // shown as 3".
        TestSupport.waitFor(() -> TestSupport.text(screen, R.id.tv_voice_record).equals("00:03"));
        TestSupport.click(screen, R.id.iv_voice_record);
        assertEquals("3\"", TestSupport.text(screen, R.id.tv_voice_show));
        comment(screen, "听我说");
        TestSupport.waitFor(() -> comments(screen).size() == 3);
        // The posted comment carries the duration as "3" and an .m4a file as its voice.
        assertEquals("3", comments(screen).get(0).getComment_voice_time());
        assertTrue(comments(screen).get(0).getComment_voice().endsWith(".m4a"));
    }
}
