/*
 * Drives the group directory, the group picker and a single group's page under Robolectric,
 * against the local server that setUp brings up before each test. The page helper opens
 * CircleMainActivity with the group id and name extras. The tab helper finds a tab's list by the
 * "type" argument of its CircleListFragment, and the data and row helpers from GroupsHubTest read
 * adapter contents and bound rows. Loads are asynchronous, so every check first polls with
 * TestSupport.waitFor. Some tests log in or change server data through the repository first, then
 * assert that the page reflects it.
 */
package com.lanvoro.android.ui.activity;

import static com.lanvoro.android.ui.fragment.GroupsHubTest.data;
import static com.lanvoro.android.ui.fragment.GroupsHubTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.lanvoro.android.R;
import com.lanvoro.android.TestSupport;
import com.lanvoro.android.common.account.UserSession;
import com.lanvoro.android.entity.CircleListEntity;
import com.lanvoro.android.entity.GroupEntity;
import com.lanvoro.android.ui.data.repository.ServiceProvider;
import com.lanvoro.android.ui.fragment.CircleListFragment;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The group directory and picker, a group's page, its posts, follow and post into it. */
@RunWith(RobolectricTestRunner.class)
public class GroupsPageTest {

    @Before
    public void setUp() {
        // Every test expects the server to answer, so it is brought up before each one; the
        // network-down test at the end stops it itself.
        TestSupport.serverUp();
    }

    /**
     * Uses the same "group_id" and "group_name" extra keys that the directory puts on the intent
     * it starts, as the first test checks, so a launch here looks like a tap in the directory.
     */
    static CircleMainActivity page(String id, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleMainActivity.class);
        intent.putExtra("group_id", id);
        intent.putExtra("group_name", name);
        return TestSupport.launch(CircleMainActivity.class, intent);
    }

    /** The list of tab 0 (hot) or 1 (latest). */
    static RecyclerView tab(CircleMainActivity page, int type) {
        // Scans every attached fragment because both tabs are CircleListFragments told apart only
        // by their "type" argument; the list is the rv_recycler_view inside the matching
        // fragment's view.
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof CircleListFragment && f.getArguments().getInt("type") == type) {
                return f.getView().findViewById(R.id.rv_recycler_view);
            }
        }
        // Reached when no fragment of that type is attached yet, so a tab must exist before it is
        // looked up.
        throw new AssertionError("no tab " + type);
    }

    /**
     * Reads the post body through getTopic_content so the checks below compare content rather than
     * titles.
     */
    private static String topic(CircleListEntity post) {
        return post.getTopic_content();
    }

    @Test
    public void theDirectoryListsAllGroupsAndOpensOne() {
        // Opened without the "search" extra, so a row tap starts the group page instead of
        // returning a result as the picker does.
        CircleGroupActivity directory = TestSupport.launch(CircleGroupActivity.class);
        RecyclerView groups = directory.findViewById(R.id.rv_recycler_view);
        // Waits until the adapter holds all 7 groups; row 1 is the second group, whose
        // subscription text and id "2" are then checked.
        TestSupport.waitFor(() -> data(groups) != null && data(groups).size() == 7);
        assertEquals("吃货聚集地", ((TextView) row(groups, 1).findViewById(R.id.tv_subscibe)).getText().toString());

        row(groups, 1).performClick();
        // getNextStartedActivity removes the recorded intent, so it is read once and kept in a
        // local.
        Intent next = shadowOf(directory).getNextStartedActivity();
        assertEquals(CircleMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("group_id"));
        assertEquals("美食", next.getStringExtra("group_name"));
    }

    @Test
    public void thePickerSearchesByNameAndHandsTheGroupBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleGroupActivity.class);
        // A true "search" extra turns the directory into a picker: a row tap finishes with a
        // result instead of opening the group.
        intent.putExtra("search", true);
        CircleGroupActivity picker = TestSupport.launch(CircleGroupActivity.class, intent);
        RecyclerView groups = picker.findViewById(R.id.rv_recycler_view);
        TestSupport.waitFor(() -> data(groups) != null && data(groups).size() == 7);

        ((EditText) picker.findViewById(R.id.et_search)).setText("旅");
        // The name fragment leaves exactly one group; the same adapter is filtered in place, so
        // the same list is polled.
        TestSupport.waitFor(() -> data(groups).size() == 1);
        assertEquals("旅行", ((GroupEntity) data(groups).get(0)).getGroup_name());
        row(groups, 0).performClick();
        // A finishing picker with RESULT_OK and "group_id" "3" shows that the chosen group is
        // handed back to the caller.
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("3", shadowOf(picker).getResultIntent().getStringExtra("group_id"));
    }

    @Test
    public void aGroupPageShowsItsHeaderAndPinnedPosts() {
        CircleMainActivity page = page("2", "美食");
        // The title is looked up inside the rl_nav bar so that the navigation bar's text is the
        // one checked.
        TextView title = page.findViewById(R.id.rl_nav).findViewById(R.id.tv_title);
        // Waits for the title to show the group name before reading the rest of the header.
        TestSupport.waitFor(() -> "美食".equals(title.getText().toString()));
        assertEquals("吃货聚集地", TestSupport.text(page, R.id.tv_group_info));
        // Popularity is the count followed by a fixed suffix, 2 here; the button shows the follow
        // label because no one is logged in.
        assertEquals("2人气", TestSupport.text(page, R.id.tv_popularity));
        assertEquals(page.getString(R.string.focus), TestSupport.text(page, R.id.btn_focus));

        // Row 0 of the hot tab is a header holding its own RecyclerView of pinned posts, so the
        // pinned list is found inside that row.
        RecyclerView hot = tab(page, 0);
        RecyclerView pinned = row(hot, 0).findViewById(R.id.recyclerview);
        TestSupport.waitFor(() -> data(pinned) != null && data(pinned).size() == 1);
        assertTrue(topic((CircleListEntity) data(pinned).get(0)).contains("番茄牛腩"));
        assertEquals("番茄牛腩的家常做法", ((TextView) row(pinned, 0).findViewById(R.id.title)).getText().toString());
        // Tapping a pinned post starts DetailAvtivity and passes the post's topic id as "tag_id".
        row(pinned, 0).performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(DetailAvtivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(((CircleListEntity) data(pinned).get(0)).getTopic_id(), detail.getStringExtra("tag_id"));
    }

    @Test
    public void hotAndLatestPostsOfTheGroupAndPullToRefresh() {
        // Logs in as the second seed user, whose session token and user id are what the delete
        // below is sent with.
        TestSupport.login("13800000002");
        CircleMainActivity page = page("1", "搞笑");
        RecyclerView hot = tab(page, 0);
        TestSupport.waitFor(() -> data(hot) != null && data(hot).size() == 2);
        assertTrue(topic((CircleListEntity) data(hot).get(0)).contains("迟到"));

        ((ViewPager) page.findViewById(R.id.vp_content)).setCurrentItem(1);
        // Idling lets the pager attach and start the latest tab before tab(page, 1) searches for
        // it.
        TestSupport.idle();
        RecyclerView latest = tab(page, 1);
        TestSupport.waitFor(() -> data(latest) != null && data(latest).size() == 2);
        CircleListEntity newest = (CircleListEntity) data(latest).get(0);
        assertTrue(topic(newest).contains("躺平"));

        // the author deletes the newest post elsewhere; pulling the page down shows the change
        AtomicReference<String> gone = new AtomicReference<>();
        // The delete goes through the repository directly, not the page, so the page's list stays
        // stale until it refreshes; subscribe stores the reply in gone, and the wait blocks until
        // it arrives.
        ServiceProvider.getCircleRepository().deletePost(UserSession.getToken(), UserSession.getUserId(), newest.getMod_id(),
                newest.getTopic_id()).subscribe(gone::set);
        TestSupport.waitFor(() -> gone.get() != null);
        // Calls the refresh callback directly instead of simulating a swipe; the latest list then
        // drops from 2 posts to 1.
        page.onRefresh();
        TestSupport.waitFor(() -> data(latest).size() == 1);
    }

    @Test
    public void followAndUnfollowTheGroupFromItsPage() {
        TestSupport.login(TestSupport.MOBILE);
        CircleMainActivity page = page("1", "搞笑");
        // Waits for a count of 1 so that the first click starts from a known unfollowed state.
        TestSupport.waitFor(() -> "1人气".equals(TestSupport.text(page, R.id.tv_popularity)));

        // Each click toggles the follow state, and the label and count move together: 1 goes to 2
        // on follow and back to 1 on unfollow.
        TestSupport.click(page, R.id.btn_focus);
        TestSupport.waitFor(() -> page.getString(R.string.already_focus).equals(TestSupport.text(page, R.id.btn_focus)));
        assertEquals("2人气", TestSupport.text(page, R.id.tv_popularity));
        TestSupport.click(page, R.id.btn_focus);
        TestSupport.waitFor(() -> page.getString(R.string.focus).equals(TestSupport.text(page, R.id.btn_focus)));
        assertEquals("1人气", TestSupport.text(page, R.id.tv_popularity));
    }

    @Test
    public void postIntoThisGroupFromItsPage() {
        TestSupport.login(TestSupport.MOBILE);
        CircleMainActivity page = page("4", "音乐");
        // The edit icon opens a popup menu rather than the editor; the latest popup is fetched
        // from the application shadow.
        TestSupport.click(page, R.id.iv_edit);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        // The text entry of the menu starts CreateCircleActivity with the current group's id, "4".
        menu.getContentView().findViewById(R.id.text_window).performClick();
        Intent create = shadowOf(page).getNextStartedActivity();
        assertEquals(CreateCircleActivity.class.getName(), create.getComponent().getClassName());
        assertEquals("4", create.getStringExtra("group_id"));

        // Launching the recorded intent gives the editor the same extras, so it shows the group's
        // name in tv_group_name.
        Activity editor = TestSupport.launch(create);
        assertEquals("音乐", TestSupport.text(editor, R.id.tv_group_name));
        ((EditText) editor.findViewById(R.id.et_content)).setText("今晚练了一首新歌");
        TestSupport.click(editor, R.id.btn_send);
        // The editor finishes once the send completes, so after this the post exists on the
        // server.
        TestSupport.waitFor(editor::isFinishing);

        RecyclerView latest = tab(page, 1);
        // No refresh is triggered here, so the latest list growing to 2, with the new post first,
        // shows the page reloaded by itself after the post.
        TestSupport.waitFor(() -> data(latest) != null && data(latest).size() == 2);
        assertEquals("今晚练了一首新歌", topic((CircleListEntity) data(latest).get(0)));
        // the hot tab reloads in its own order: the liked song stays above the new post
        RecyclerView hot = tab(page, 0);
        TestSupport.waitFor(() -> data(hot) != null && data(hot).size() == 2);
        assertEquals("随手翻唱一段，大家轻拍~", topic((CircleListEntity) data(hot).get(0)));
    }

    @Test
    public void theLatestTabAsksForTheNextPageAtTheEndOfAFullPage() {
        TestSupport.login(TestSupport.MOBILE);
        // Publishes 20 posts into group "1" through the repository, counting each completed reply,
        // so the page opens on a full first page of the latest tab.
        AtomicInteger posted = new AtomicInteger();
        for (int i = 0; i < 20; i++) {
            ServiceProvider.getCircleRepository().publishCircle(UserSession.getUserId(), UserSession.getToken(), "0", "1", null, null,
                    null, null, null, "第" + i + "条", "第" + i + "条", null, null, null).subscribe(id -> posted.incrementAndGet());
        }
        TestSupport.waitFor(() -> posted.get() == 20);
        CircleMainActivity page = page("1", "搞笑");
        ((ViewPager) page.findViewById(R.id.vp_content)).setCurrentItem(1);
        TestSupport.idle();
        RecyclerView latest = tab(page, 1);
        // 20 rows fill the first page; anything beyond that needs a second request.
        TestSupport.waitFor(() -> data(latest).size() == 20);
        // Called only to bind position 21, the row after header 0 and posts 1 to 20; the returned
        // view is ignored.
        row(latest, 21);  // the loading row after the header and 20 posts comes into view
        // A size of 22 means the next page arrived and added two more posts to the 20.
        TestSupport.waitFor(() -> data(latest).size() == 22);
    }

    @Test
    public void aGuestIsSentToLogInToFollowOrPost() {
        // No login happens in this test, so both the follow button and the edit icon send the
        // guest to LoginActivity instead of acting.
        CircleMainActivity page = page("1", "搞笑");
        TestSupport.click(page, R.id.btn_focus);
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        TestSupport.click(page, R.id.iv_edit);
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void clearingThePickerKeywordRestoresTheWholeList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleGroupActivity.class);
        intent.putExtra("search", true);
        CircleGroupActivity picker = TestSupport.launch(CircleGroupActivity.class, intent);
        RecyclerView groups = picker.findViewById(R.id.rv_recycler_view);
        TestSupport.waitFor(() -> data(groups) != null && data(groups).size() == 7);
        EditText box = picker.findViewById(R.id.et_search);
        // A keyword that matches no group empties the list.
        box.setText("没有这个圈子");
        TestSupport.waitFor(() -> data(groups).isEmpty());
        // The count is checked right after setText with no wait, so clearing the box must restore
        // all 7 groups synchronously, without waiting on a new load.
        box.setText("");
        assertEquals(7, data(groups).size());
    }

    @Test
    public void aGroupPageWithoutTheServerSaysTheNetworkIsDown() {
        // Stopping the server before launch makes every request of the page fail.
        com.lanvoro.server.LocalServer.stop();
        CircleMainActivity page = page("1", "搞笑");
        String down = page.getString(R.string.network_unavailable);
        // The failure is reported by a toast carrying the network_unavailable string.
        TestSupport.waitFor(() -> down.equals(ShadowToast.getTextOfLatestToast()));
        // Full alpha on rl_info shows the header is still drawn when no posts could load.
        assertEquals(1f, page.findViewById(R.id.rl_info).getAlpha(), 0f);  // the header shows without posts
    }
}
