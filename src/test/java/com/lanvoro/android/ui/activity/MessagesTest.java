/*
 * Covers the message centre (MineMessageMainActivity) with its private-message and notice tabs,
 * and ChatMessageActivity for a single conversation. openCentre logs in, opens MainActivity, waits
 * for the static MessageCounter to report the notices, then opens the centre from the Mine tab's
 * message row. The tests check that reading a tab resets these counters. The list helper gives
 * each RecyclerView a fixed 1080 by 4000 layout so that Robolectric binds its rows, and the rows,
 * loaded and row helpers read the BaseRecycleAdapter's data and its bound views. Failure tests
 * stop the local server and restart it on the port taken from api_base_url, then retry.
 */
package com.lanvoro.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.lanvoro.android.R;
import com.lanvoro.android.TestSupport;
import com.lanvoro.android.api.ApiClient;
import com.lanvoro.android.base.BaseRecycleAdapter;
import com.lanvoro.android.common.config.MessageCounter;
import com.lanvoro.android.entity.MessageEntity;
import com.lanvoro.android.entity.PrivateMessageEntity;
import com.lanvoro.android.entity.UserEntity;
import com.lanvoro.android.ui.data.repository.MessageService;
import com.lanvoro.android.ui.fragment.MessageNoticeFragment;
import com.lanvoro.android.ui.fragment.MineFragment;
import com.lanvoro.android.ui.fragment.MineTest;
import com.lanvoro.android.ui.fragment.PrivateMessageFragment;
import com.lanvoro.server.LocalServer;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The message centre, notices, conversations and a private chat. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /**
     * Set by openCentre so that a test can check the Mine tab's badge after the centre has been
     * read.
     */
    private MineFragment mine;

    @Before
    public void setUp() {
        TestSupport.serverUp();
    }

    /** Logged in as the first seed user: the Mine tab's unread count arrives, then its message row opens the centre. */
    private Activity openCentre() {
        TestSupport.login(TestSupport.MOBILE);
        MainActivity main = TestSupport.launch(MainActivity.class);
        mine = MineTest.mineTab(main);
        // Two unread notices must be counted before the centre opens, so its tabs start with
        // something unread; settle lets the remaining start-up work finish before the click.
        TestSupport.waitFor(() -> MessageCounter.noticeCount == 2);
        TestSupport.settle();
        mine.getView().findViewById(R.id.ll_message).performClick();
        TestSupport.idle();
        // Returns the activity the message row started, which page() later casts to
        // MineMessageMainActivity.
        return TestSupport.next(main);
    }

    private static <T extends Fragment> T page(Activity centre, Class<T> type) {
        // Searches the centre's fragments for the first of the given type and fails with an
        // AssertionError naming the type when none is attached.
        for (Fragment f : ((MineMessageMainActivity) centre).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static RecyclerView list(View root) {
        RecyclerView view = root.findViewById(R.id.rv_recycler_view);
        // An exact measure and layout on every call give the list a real size, because a
        // RecyclerView with no size binds no children and has no view holders to find.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
        return view;
    }

    private static List<?> rows(View root) {
        // The data is null before the first load, which is why loaded waits for it to be both
        // non-null and non-empty.
        return ((BaseRecycleAdapter<?>) list(root).getAdapter()).getData();
    }

    private static List<?> loaded(View root) {
        TestSupport.waitFor(() -> rows(root) != null && !rows(root).isEmpty());
        return rows(root);
    }

    private static View row(View root, int position) {
        // The holder exists only for positions laid out within the 4000 pixel height set by list.
        return list(root).findViewHolderForAdapterPosition(position).itemView;
    }

    private static TextView tab(Activity centre, int position) {
        // The first child of tb_header holds the tab views in order; a tab's right-hand compound
        // drawable is its unread dot.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) centre.findViewById(R.id.tb_header)).getChildAt(0);
        return (TextView) tabs.getChildAt(position);
    }

    private static Activity chat(String uid, String nick) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatMessageActivity.class)
                .putExtra("uid", uid).putExtra("nick_name", nick);
        return TestSupport.launch(ChatMessageActivity.class, intent);
    }

    @Test
    public void theCentreShowsTheUnreadNoticeDotAndReadingClearsTheCounters() {
        Activity centre = openCentre();
        // The notice tab, at position 1, starts with its dot, while loading the private-message
        // tab shown first resets messageCount to 0.
        assertNotNull(tab(centre, 1).getCompoundDrawables()[2]);
        loaded(page(centre, PrivateMessageFragment.class).getView());
        assertEquals(0, MessageCounter.messageCount);

        ((ViewPager) centre.findViewById(R.id.vp_content)).setCurrentItem(1);
        TestSupport.idle();
        // Switching to notices removes the dot; once they load, noticeCount is 0 and the Mine
        // tab's badge is gone.
        assertNull(tab(centre, 1).getCompoundDrawables()[2]);
        loaded(page(centre, MessageNoticeFragment.class).getView());
        assertEquals(0, MessageCounter.noticeCount);
        assertEquals(View.GONE, mine.getView().findViewById(R.id.tv_message_number).getVisibility());
    }

    @Test
    public void noticesListWhoCommentedAndATapOpensThePost() {
        Activity centre = openCentre();
        ((ViewPager) centre.findViewById(R.id.vp_content)).setCurrentItem(1);
        View notices = page(centre, MessageNoticeFragment.class).getView();
        List<?> rows = loaded(notices);
        assertEquals(2, rows.size());
        // Notices come newest first; the row shows the comment text in tv_is_content.
        MessageEntity newest = (MessageEntity) rows.get(0);
        assertEquals("木木", newest.getNick_name());
        assertEquals("下次去你家蹭饭", ((TextView) row(notices, 0).findViewById(R.id.tv_is_content)).getText().toString());

        // A tap opens DetailAvtivity with the notice's info_id as "tag_id" and "8" as "mod_id".
        row(notices, 0).performClick();
        Intent detail = shadowOf(centre).getNextStartedActivity();
        assertEquals(DetailAvtivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(newest.getInfo_id(), detail.getStringExtra("tag_id"));
        assertEquals("8", detail.getStringExtra("mod_id"));
    }

    @Test
    public void noticesShowTheRetryViewWhileTheServerIsDownAndRetryLoadsThem() throws Exception {
        Activity centre = openCentre();
        // The server is stopped after the centre opens, so the first load of the notice tab fails
        // and shows the retry view inside the list.
        LocalServer.stop();
        ((ViewPager) centre.findViewById(R.id.vp_content)).setCurrentItem(1);
        TestSupport.settle();
        View notices = page(centre, MessageNoticeFragment.class).getView();
        View retry = list(notices).findViewById(R.id.btn_refresh);
        assertNotNull(retry);
        // Restarts on the port parsed from api_base_url so the app's requests reach the server
        // again; the retry button then loads both notices.
        LocalServer.start(Uri.parse(centre.getString(R.string.api_base_url)).getPort());
        retry.performClick();
        assertEquals(2, loaded(notices).size());
    }

    @Test
    public void moreNoticesLoadOnScrollAndAPageThatFailedIsAskedForAgain() throws Exception {
        UserEntity me = TestSupport.login(TestSupport.MOBILE);
        // Publishes a post as the first user through the API with a blocking call; getData is the
        // new post's id.
        String post = ApiClient.getApiService().publishCircle(me.getUid(), me.getToken(), "1", "1", null, null, null, null, null,
                "问大家一个问题", null, null, null, null).toBlocking().first().getData();
        UserEntity jie = TestSupport.login("13800000002");
        // The second user comments 19 times, one blocking call each, so every comment exists
        // before the centre opens; with the first user's two earlier notices that gives 21.
        for (int i = 0; i < 19; i++) {
            ApiClient.getApiService().postCommentDetail("8", post, null, "第" + i + "条", jie.getUid(), null, 1, jie.getToken(),
                    null, null, null, null, null).toBlocking().first();
        }
        TestSupport.login(TestSupport.MOBILE);
        Activity centre = TestSupport.launch(MineMessageMainActivity.class);
        ((ViewPager) centre.findViewById(R.id.vp_content)).setCurrentItem(1);
        MessageNoticeFragment notices = page(centre, MessageNoticeFragment.class);
        // The first page holds 20 of the 21 notices.
        TestSupport.waitFor(() -> rows(notices.getView()) != null && rows(notices.getView()).size() == 20);
        LocalServer.stop();
        // This load-more fails with the server stopped; after the restart the same page is asked
        // for again and brings the last notice, so the count ends at 21 and not 20.
        notices.onLoadMore();
        TestSupport.settle();
        LocalServer.start(Uri.parse(centre.getString(R.string.api_base_url)).getPort());
        notices.onLoadMore();
        TestSupport.waitFor(() -> rows(notices.getView()).size() == 21);
    }

    @Test
    public void conversationsListTheLastMessageAndATapOpensTheChat() {
        Activity centre = openCentre();
        View talks = page(centre, PrivateMessageFragment.class).getView();
        List<?> rows = loaded(talks);
        assertEquals(1, rows.size());
        assertEquals("阿杰", ((PrivateMessageEntity) rows.get(0)).getNick_name());
        // The row shows the last message after a fixed prefix.
        assertEquals("对我说：你那个牛腩用的什么锅？", ((TextView) row(talks, 0).findViewById(R.id.tv_is_content)).getText().toString());

        row(talks, 0).performClick();
        Intent chat = shadowOf(centre).getNextStartedActivity();
        assertEquals(ChatMessageActivity.class.getName(), chat.getComponent().getClassName());
        // A tap opens the chat with the peer's uid "10002" and nick name.
        assertEquals("10002", chat.getStringExtra("uid"));
        assertEquals("阿杰", chat.getStringExtra("nick_name"));
    }

    @Test
    public void aChatThreadShowsTheNewestPageAndPullingDownAddsOlderMessages() throws Exception {
        TestSupport.login("13800000002");
        AtomicInteger sent = new AtomicInteger();
        // The second user sends 21 messages to "10001", waiting after each so that their order is
        // fixed.
        for (int i = 1; i <= 21; i++) {
            MessageService.getInstance().sendMessage("10001", "第" + i + "条").subscribe(id -> sent.incrementAndGet());
            final int expected = i;
            TestSupport.waitFor(() -> sent.get() == expected);
        }
        TestSupport.login(TestSupport.MOBILE);

        ChatMessageActivity chat = (ChatMessageActivity) chat("10002", "阿杰");
        View root = chat.getWindow().getDecorView();
        List<?> thread = loaded(root);
        // The first page is the newest 20, oldest first: messages 2 to 21, with the 21st at index
        // 19 marked FRIEND because the other user sent it.
        assertEquals(20, thread.size());
        assertEquals("第2条", ((PrivateMessageEntity) thread.get(0)).getContent());
        assertEquals("第21条", ((PrivateMessageEntity) thread.get(19)).getContent());
        assertEquals(PrivateMessageEntity.FRIEND, ((PrivateMessageEntity) thread.get(19)).getItemType());

        // This refresh fails with the server stopped; after the restart the next one prepends the
        // two older messages, the earlier question at 0 and message 1 at 1, making 22.
        LocalServer.stop();
        chat.onRefresh();
        TestSupport.settle();
        LocalServer.start(Uri.parse(chat.getString(R.string.api_base_url)).getPort());
        chat.onRefresh();
        TestSupport.waitFor(() -> rows(root).size() == 22);
        assertEquals("你那个牛腩用的什么锅？", ((PrivateMessageEntity) rows(root).get(0)).getContent());
        assertEquals("第1条", ((PrivateMessageEntity) rows(root).get(1)).getContent());
    }

    @Test
    public void sendAMessageItAppearsInTheThreadAndAnEmptyOneIsRefused() {
        String myAvatar = TestSupport.login(TestSupport.MOBILE).getAvatar();
        Activity chat = chat("10002", "阿杰");
        View root = chat.getWindow().getDecorView();
        loaded(root);
        // Sending with an empty box gives a toast and leaves the thread at its one earlier
        // message.
        TestSupport.click(chat, R.id.btn_send);
        assertEquals("消息不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows(root).size());

        ((EditText) chat.findViewById(R.id.et_message)).setText("铸铁锅，小火慢炖");
        TestSupport.click(chat, R.id.btn_send);
        TestSupport.waitFor(() -> rows(root).size() == 2);
        TestSupport.settle();
        // The sending dialog is closed once the message is in.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The sent message is appended at the end as OWN, with the logged-in user's avatar, and
        // the input box is cleared.
        PrivateMessageEntity mine = (PrivateMessageEntity) rows(root).get(1);
        assertEquals("铸铁锅，小火慢炖", mine.getContent());
        assertEquals(PrivateMessageEntity.OWN, mine.getItemType());
        assertEquals(myAvatar, mine.getAvatar());
        assertEquals("", TestSupport.text(chat, R.id.et_message));

        // A fresh chat screen loads the thread from the server, so the message was stored and not
        // only shown locally.
        View again = chat("10002", "阿杰").getWindow().getDecorView();
        TestSupport.waitFor(() -> rows(again) != null && rows(again).size() == 2);
        assertEquals("铸铁锅，小火慢炖", ((PrivateMessageEntity) rows(again).get(1)).getContent());
    }

    @Test
    public void aMessageTheServerRefusesIsNotShownAsSent() {
        TestSupport.login(TestSupport.MOBILE);
        // "99999" is a user the server refuses to message, so the send fails.
        Activity chat = chat("99999", "nobody");
        ((EditText) chat.findViewById(R.id.et_message)).setText("在吗");
        TestSupport.click(chat, R.id.btn_send);
        Dialog sending = ShadowDialog.getLatestDialog();
        // Waits for the sending dialog to close; nothing is added to the thread, and the text
        // stays in the box.
        TestSupport.waitFor(() -> !sending.isShowing());
        assertEquals(0, rows(chat.getWindow().getDecorView()).size());
        assertEquals("在吗", TestSupport.text(chat, R.id.et_message));
    }
}
