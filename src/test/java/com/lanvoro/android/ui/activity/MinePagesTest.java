/*
 * Robolectric tests that open each page reachable from the Mine tab and drive it against the local
 * test server: profile editing, the lists of posts, favourites, likes, comments, fans and follows,
 * and feedback with its assistant chat. setUp brings the server up before every test, and
 * openFromMine logs in as the seed user, launches MainActivity, taps a row of the Mine fragment
 * and returns the activity that tap started. The static helpers rows, loaded, laidOut and row read
 * and lay out a list screen's RecyclerView, and PublishTest shares the photo-picker helper pick
 * with this class. The main and mine fields are set by openFromMine, so tests that check the tab
 * afterwards must open their page through it.
 */
package com.lanvoro.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.lanvoro.android.R;
import com.lanvoro.android.TestSupport;
import com.lanvoro.android.api.ApiClient;
import com.lanvoro.android.base.BaseRecycleAdapter;
import com.lanvoro.android.common.account.UserSession;
import com.lanvoro.android.entity.CircleListEntity;
import com.lanvoro.android.entity.UserCommentEntity;
import com.lanvoro.android.entity.UserEntity;
import com.lanvoro.android.ui.dialog.AreaDialogFragment;
import com.lanvoro.android.ui.dialog.BirthDialogFragment;
import com.lanvoro.android.ui.dialog.GenderDialogFragment;
import com.lanvoro.android.ui.fragment.MineFragment;
import com.lanvoro.android.ui.fragment.MineTest;
import com.lanvoro.server.LocalServer;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The pages the Mine tab opens. */
@RunWith(RobolectricTestRunner.class)
public class MinePagesTest {

    /**
     * Set by openFromMine; mine is read again after the edit page closes to check that the tab
     * shows the saved name.
     */
    private MainActivity main;
    private MineFragment mine;

    @Before
    public void setUp() {
        TestSupport.serverUp();
    }

    /** Logged in as the first seed user, taps a row of the Mine tab and opens the page it starts. */
    private Activity openFromMine(int row) {
        TestSupport.login(TestSupport.MOBILE);
        main = TestSupport.launch(MainActivity.class);
        mine = MineTest.mineTab(main);
        // The row is looked up inside the fragment's own view; idle lets the click's posted work
        // run before next takes the started activity.
        mine.getView().findViewById(row).performClick();
        TestSupport.idle();
        return TestSupport.next(main);
    }

    /**
     * Casts the list's adapter to BaseRecycleAdapter; getData can still be null before the first
     * page arrives, which loaded checks for.
     */
    static List<?> rows(Activity list) {
        RecyclerView view = list.findViewById(R.id.rv_recycler_view);
        return ((BaseRecycleAdapter<?>) view.getAdapter()).getData();
    }

    /** Waits for the first page of a list screen. */
    static List<?> loaded(Activity list) {
        // Polls until the adapter holds at least one item; each call to rows reads the adapter's
        // current data rather than a saved copy.
        TestSupport.waitFor(() -> rows(list) != null && !rows(list).isEmpty());
        return rows(list);
    }

    static RecyclerView laidOut(Activity list) {
        RecyclerView view = list.findViewById(R.id.rv_recycler_view);
        // Measures and lays out the list at an exact 1080 by 4000 pixel size so that view holders
        // exist for the rows on screen; without a layout pass findViewHolderForAdapterPosition
        // returns null and row would throw.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
        return view;
    }

    static View row(Activity list, int position) {
        // The position must be among the rows that fit in the 4000 pixel height, or the holder
        // lookup returns null.
        return laidOut(list).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void editMyProfileWithANewPhotoAndTheMineTabFollows() throws Exception {
        // Tapping the avatar opens the profile editor filled in from the seed user, whose nickname
        // and birth date are checked first.
        UserInfoUpdateActivity edit = (UserInfoUpdateActivity) openFromMine(R.id.iv_avater);
        assertEquals("小蓝", TestSupport.text(edit, R.id.et_nickname));
        assertEquals("1995-06-18", TestSupport.text(edit, R.id.tv_birth));

        ((EditText) edit.findViewById(R.id.et_nickname)).setText("蓝蓝");
        ((EditText) edit.findViewById(R.id.et_profile)).setText("爱吃爱玩");
        // The counter shows the length of the profile text over its limit: "爱吃爱玩" is 4 characters,
        // giving 4/30.
        assertEquals("4/30", TestSupport.text(edit, R.id.tv_number));
        TestSupport.click(edit, R.id.tv_genger);
        CoinsTest.dialog(edit, GenderDialogFragment.class).getView().findViewById(R.id.btn_male).performClick();
        TestSupport.click(edit, R.id.tv_birth);
        DatePickerDialog birth = (DatePickerDialog) CoinsTest.dialog(edit, BirthDialogFragment.class).getDialog();
        // DatePicker months count from zero, so month 4 is May and the field reads 1996-05-20
        // after the positive button.
        birth.updateDate(1996, 4, 20);
        birth.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals("1996-05-20", TestSupport.text(edit, R.id.tv_birth));
        TestSupport.click(edit, R.id.tv_area);
        Dialog area = CoinsTest.dialog(edit, AreaDialogFragment.class).getDialog();
        ((AlertDialog) area).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        String place = TestSupport.text(edit, R.id.tv_area);
        assertNotEquals("浙江 杭州", place);

        // A four-byte file in the cache directory is handed to the editor as the new photo; the
        // test later expects it to be gone after saving.
        File photo = new File(edit.getCacheDir(), "avatar.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        TestSupport.click(edit, R.id.iv_photo);
        ShadowActivity.IntentForResult picker = shadowOf(edit).getNextStartedActivityForResult();
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        // Answers the picker the way the photo library does, with the chosen paths in an ArrayList
        // extra named outputList.
        shadowOf(edit).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("outputList", picked));

        TestSupport.click(edit, R.id.ll_right);
        // Saving uploads the photo, updates the profile and finishes the screen; the session user
        // is read only once the screen is finishing.
        TestSupport.waitFor(edit::isFinishing);
        UserEntity saved = UserSession.getUser();
        assertEquals("蓝蓝", saved.getNick_name());
        // The male button stores gender "1", and the birth date is saved with a midnight time
        // appended to the picked day.
        assertEquals("1", saved.getGender());
        assertEquals("1996-05-20 00:00:00", saved.getBirth_date());
        assertEquals(place, saved.getBirth_place());
        assertEquals("爱吃爱玩", saved.getIntroduction());
        assertTrue(saved.getAvatar().startsWith("http://files.cdn.example/Acme_"));
        assertFalse(photo.exists());
        // The Mine tab still in the back stack already shows the new nickname without being
        // reopened.
        assertEquals("蓝蓝", ((TextView) mine.getView().findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void aNicknameAnotherUserHasIsRefusedAndTheScreenStays() {
        UserInfoUpdateActivity edit = (UserInfoUpdateActivity) openFromMine(R.id.iv_avater);
        ((EditText) edit.findViewById(R.id.et_nickname)).setText("阿杰");
        TestSupport.click(edit, R.id.ll_right);
        // Taken right after the click, the latest dialog is the saving progress; its closing marks
        // the end of the failed request.
        Dialog saving = ShadowDialog.getLatestDialog();
        TestSupport.waitFor(() -> !saving.isShowing());
        assertFalse(edit.isFinishing());
        assertEquals("小蓝", UserSession.getUser().getNick_name());
    }

    @Test
    public void aPhotoThatCannotBeUploadedLeavesTheProfileAndTheScreen() throws Exception {
        UserInfoUpdateActivity edit = (UserInfoUpdateActivity) openFromMine(R.id.iv_avater);
        String avatar = UserSession.getUser().getAvatar();
        // A zero-byte file cannot be uploaded, so the save ends with the screen open and the old
        // avatar kept in the session.
        File empty = new File(edit.getCacheDir(), "empty.jpg");
        empty.createNewFile();
        TestSupport.click(edit, R.id.iv_photo);
        PublishTest.pick(edit, empty.getPath());
        TestSupport.click(edit, R.id.ll_right);
        Dialog saving = ShadowDialog.getLatestDialog();
        TestSupport.waitFor(() -> !saving.isShowing());
        assertFalse(edit.isFinishing());
        assertEquals(avatar, UserSession.getUser().getAvatar());
    }

    @Test
    public void aListShowsTheRetryViewWhileTheServerIsDownAndRetryLoadsIt() throws Exception {
        TestSupport.login(TestSupport.MOBILE);
        // The server is stopped before the list launches so its first load fails and the list
        // shows its retry view.
        LocalServer.stop();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineCommentActivity.class);
        Activity list = TestSupport.launch(MineCommentActivity.class, intent);
        // The retry button lives inside the RecyclerView, so the list is laid out again on every
        // poll until it appears.
        TestSupport.waitFor(() -> laidOut(list).findViewById(R.id.btn_refresh) != null);
        // Restarts the server on the port of the configured API base URL so the client reaches it
        // again without changes.
        LocalServer.start(Uri.parse(list.getString(R.string.api_base_url)).getPort());
        laidOut(list).findViewById(R.id.btn_refresh).performClick();
        assertEquals(2, loaded(list).size());
    }

    @Test
    public void myPostsListsWhatIPublished() {
        Activity list = openFromMine(R.id.ll_circle);
        List<?> posts = loaded(list);
        assertEquals(2, posts.size());
        assertEquals("新款折叠屏手机上手体验：铰链终于没有折痕了", ((CircleListEntity) posts.get(0)).getTopic_content());
        assertEquals("周末自己做的番茄牛腩，炖了两个小时，汤汁拌饭一绝！", ((CircleListEntity) posts.get(1)).getTopic_content());
    }

    @Test
    public void myFavouritesListsThePostsIKept() {
        Activity list = openFromMine(R.id.ll_favorite);
        List<?> posts = loaded(list);
        assertEquals(1, posts.size());
        assertEquals("这段长镜头太震撼了，全程屏住呼吸。", ((CircleListEntity) posts.get(0)).getTopic_content());
    }

    @Test
    public void myLikesListsThePostsILikedAndDropsOneIUnlike() {
        Activity list = openFromMine(R.id.ll_like);
        List<?> posts = loaded(list);
        assertEquals(4, posts.size());
        CircleListEntity first = (CircleListEntity) posts.get(0);
        assertEquals("我家猫主子今天又把杯子推下桌了，还一脸无辜。", first.getTopic_content());

        // Tapping the like control on the first row unlikes that post, and the list drops it,
        // going from 4 rows to 3.
        row(list, 0).findViewById(R.id.ll_up).performClick();
        TestSupport.waitFor(() -> rows(list).size() == 3);
        assertFalse(rows(list).contains(first));
    }

    @Test
    public void myCommentsListAndATapOpensTheCommentedPost() {
        Activity list = openFromMine(R.id.ll_comment);
        List<?> comments = loaded(list);
        assertEquals(2, comments.size());
        UserCommentEntity latest = (UserCommentEntity) comments.get(0);
        assertEquals("哈哈哈哈真实", latest.getContent());
        // A comment row opens the detail screen with the commented post's topic id in tag_id and
        // "8" in mod_id.
        row(list, 0).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(DetailAvtivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(latest.getTopic_id(), detail.getStringExtra("tag_id"));
        assertEquals("8", detail.getStringExtra("mod_id"));

        // a row that showed a comment's picture shows none for a newer comment without one
        for (String picture : new String[] {"http://files.cdn.example/a.png", null}) {
            // The comment is posted straight through the API client, blocking on the RxJava call
            // until the server answers.
            ApiClient.getApiService().postCommentDetail("8", "1012", null, "评论", UserSession.getUserId(), null, 1,
                    UserSession.getToken(), null, picture, null, null, null).toBlocking().first();
            ((MineCommentActivity) list).onRefresh();
            TestSupport.waitFor(() -> rows(list).size() == (picture == null ? 4 : 3));
            laidOut(list);
        }
        assertEquals(0, ((ViewGroup) row(list, 0).findViewById(R.id.ll_images)).getChildCount());
    }

    @Test
    public void myFansListAndATapOpensTheFansHome() {
        Activity list = openFromMine(R.id.ll_fans);
        List<?> fans = loaded(list);
        assertEquals(2, fans.size());
        assertEquals("木木", ((UserEntity) fans.get(0)).getNick_name());
        assertEquals("阿杰", ((UserEntity) fans.get(1)).getNick_name());
        // A fan row opens that user's home screen, passing the fan's uid as the uid extra.
        row(list, 0).performClick();
        Intent home = shadowOf(list).getNextStartedActivity();
        assertEquals(UserHomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(((UserEntity) fans.get(0)).getUid(), home.getStringExtra("uid"));
    }

    @Test
    public void theUsersIFollowList() {
        Activity list = openFromMine(R.id.ll_focus);
        List<?> follows = loaded(list);
        assertEquals(1, follows.size());
        assertEquals("阿杰", ((UserEntity) follows.get(0)).getNick_name());
    }

    @Test
    public void sendFeedbackAndEmptyFeedbackIsRefused() {
        Activity feedback = openFromMine(R.id.ll_feedback);
        // Sending with no text shows a toast and keeps the page open; only non-empty text is sent
        // and finishes it.
        TestSupport.click(feedback, R.id.ll_right);
        assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        ((EditText) feedback.findViewById(R.id.et_feedback_content)).setText("希望能加个夜间主题");
        TestSupport.click(feedback, R.id.ll_right);
        TestSupport.waitFor(feedback::isFinishing);
        assertEquals(feedback.getString(R.string.feed_back_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFeedbackPageOpensTheAssistantChatAndTheFaq() {
        Activity feedback = openFromMine(R.id.ll_feedback);
        // The common-questions link opens HtmlActivity on the FAQ page address.
        TestSupport.click(feedback, R.id.tv_common_question);
        Intent faq = shadowOf(feedback).getNextStartedActivity();
        assertEquals(HtmlActivity.class.getName(), faq.getComponent().getClassName());
        assertEquals("http://m.portal.example/faq/common_problem.html", faq.getStringExtra("url"));

        // The assistant link opens a chat whose intent carries uid "16177".
        TestSupport.click(feedback, R.id.tv_hignya);
        Activity chat = TestSupport.next(feedback);
        assertEquals("16177", chat.getIntent().getStringExtra("uid"));
        ((EditText) chat.findViewById(R.id.et_message)).setText("怎么赚海币？");
        TestSupport.click(chat, R.id.btn_send);
        // The sent message shows up as the chat's single row.
        TestSupport.waitFor(() -> rows(chat).size() == 1);

        // Relaunching the chat with the same intent shows the message again, so it comes back from
        // the server rather than only from the first screen.
        Activity again = TestSupport.launch(ChatMessageActivity.class, chat.getIntent());
        TestSupport.waitFor(() -> rows(again).size() == 1);
    }
}
