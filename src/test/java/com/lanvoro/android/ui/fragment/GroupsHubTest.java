/*
 * Robolectric tests of the circles hub, which is the second main tab. The hub shows the groups the
 * user follows in a header list and recommended groups below it, and it also covers follow and
 * unfollow, the like rankings, and the guest and offline states. Static helpers reach the hub
 * through its tab, lay RecyclerViews out so their rows exist, and read each adapter's data;
 * HomeFeedTest reuses row and data. Follow state is checked across screens: a change made in the
 * group directory must reach the hub's followed list.
 */
package com.lanvoro.android.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.lanvoro.android.R;
import com.lanvoro.android.TestSupport;
import com.lanvoro.android.base.BaseRecycleAdapter;
import com.lanvoro.android.entity.GroupEntity;
import com.lanvoro.android.entity.RankEntity;
import com.lanvoro.android.ui.activity.CircleGroupActivity;
import com.lanvoro.android.ui.activity.CircleMainActivity;
import com.lanvoro.android.ui.activity.LoginActivity;
import com.lanvoro.android.ui.activity.MainActivity;
import com.lanvoro.android.ui.activity.RankListActivity;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The circles hub (main tab 1): followed groups, recommendations, follow, rankings. */
@RunWith(RobolectricTestRunner.class)
public class GroupsHubTest {

    @Before
    public void setUp() {
        TestSupport.serverUp();
    }

    /** The hub as the user reaches it: the main screen, then the circles tab. */
    public static ChatFragment hub(MainActivity main) {
        // Clicking the tab is what brings up the ChatFragment, so the fragment search comes after
        // the click.
        TestSupport.click(main, R.id.ll_main_chat);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChatFragment) return (ChatFragment) f;
        }
        throw new AssertionError("no hub");
    }

    /** Lays a list out tall enough for every row and returns the row at this adapter position. */
    public static View row(RecyclerView list, int position) {
        // A 20000 px exact height is tall enough to bind every row of these lists at once, so the
        // holder for any position is found without scrolling.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // A null holder means the position is past the adapter's items.
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> data(RecyclerView list) {
        // The cast is unchecked: the caller picks T to match the adapter's items, and a wrong T
        // only fails when an element is used.
        return ((BaseRecycleAdapter<T>) list.getAdapter()).getData();
    }

    private static RecyclerView inHeader(ChatFragment hub, int id) {
        RecyclerView outer = hub.getView().findViewById(R.id.rv_recycler_view);
        // Laying out the outer list binds its header row at position 0, which holds the nested
        // lists that are looked up next.
        row(outer, 0);
        return hub.getView().findViewById(id);
    }

    private static String started(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", next);
        return next.getComponent().getClassName();
    }

    @Test
    public void theGroupsIFollowEndWithAFocusMoreTile() {
        TestSupport.login(TestSupport.MOBILE);
        MainActivity main = TestSupport.launch(MainActivity.class);
        ChatFragment hub = hub(main);
        RecyclerView focus = inHeader(hub, R.id.rv_focus);
        // Three followed groups plus the closing focus-more tile make 4 items.
        TestSupport.waitFor(() -> data(focus) != null && data(focus).size() == 4);
        assertEquals("美食", ((TextView) row(focus, 0).findViewById(R.id.tv_name)).getText().toString());
        // The last item is the tile, named by the focus_more string.
        assertEquals(main.getString(R.string.focus_more), ((GroupEntity) data(focus).get(3)).getGroup_name());

        row(focus, 0).performClick();
        Intent group = shadowOf(main).getNextStartedActivity();
        assertEquals(CircleMainActivity.class.getName(), group.getComponent().getClassName());
        assertEquals("美食", group.getStringExtra("group_name"));
        // The tile opens the group directory rather than a group.
        row(focus, 3).performClick();
        assertEquals(CircleGroupActivity.class.getName(), started(main));
    }

    @Test
    public void recommendedGroupsAndAnotherBatch() {
        TestSupport.login(TestSupport.MOBILE);
        MainActivity main = TestSupport.launch(MainActivity.class);
        ChatFragment hub = hub(main);
        RecyclerView list = hub.getView().findViewById(R.id.rv_recycler_view);
        // Data index 0 shows at row 1, because row 0 is the header.
        TestSupport.waitFor(() -> data(list) != null && data(list).size() == 4);
        String first = ((TextView) row(list, 1).findViewById(R.id.tv_title)).getText().toString();

        // The change button sits in the header. A new batch replaces the first group and keeps 4
        // items.
        row(list, 0).findViewById(R.id.ll_change).performClick();
        TestSupport.waitFor(() -> !first.equals(((GroupEntity) data(list).get(0)).getGroup_name()));
        assertEquals(4, data(list).size());
    }

    @Test
    public void followARecommendedGroupFromTheHubAndUnfollowInTheDirectory() {
        TestSupport.login(TestSupport.MOBILE);
        MainActivity main = TestSupport.launch(MainActivity.class);
        ChatFragment hub = hub(main);
        RecyclerView list = hub.getView().findViewById(R.id.rv_recycler_view);
        RecyclerView focus = inHeader(hub, R.id.rv_focus);
        TestSupport.waitFor(() -> data(list) != null && data(list).size() == 4 && data(focus) != null);
        // Data index 0 is adapter row 1, the row whose follow button is clicked.
        String name = ((GroupEntity) data(list).get(0)).getGroup_name();

        row(list, 1).findViewById(R.id.btn_focus).performClick();
        // Following moves the group: the followed list grows to 5 and the recommendations shrink
        // to 3.
        TestSupport.waitFor(() -> data(focus).size() == 5 && data(list).size() == 3);
        // The new group is inserted at index 3, before the focus-more tile, which stays last.
        assertEquals(name, ((GroupEntity) data(focus).get(3)).getGroup_name());

        CircleGroupActivity directory = TestSupport.launch(CircleGroupActivity.class);
        RecyclerView groups = directory.findViewById(R.id.rv_recycler_view);
        // The directory lists 7 groups, and row 1 is the one now followed, labelled as followed.
        TestSupport.waitFor(() -> data(groups) != null && data(groups).size() == 7);
        TextView button = row(groups, 1).findViewById(R.id.btn_focus);
        assertEquals("已关注", button.getText().toString());
        button.performClick();
        // Unfollowing sets is_follow to "0", and the button returns to the follow label.
        TestSupport.waitFor(() -> "0".equals(((GroupEntity) data(groups).get(1)).getIs_follow()));
        assertEquals("关注", ((TextView) row(groups, 1).findViewById(R.id.btn_focus)).getText().toString());
        // the hub hears of it and reloads the groups I follow
        TestSupport.waitFor(() -> data(focus).size() == 4);
    }

    @Test
    public void theLikeRankingsShowTheNumberOnesAndOpenTheBoards() {
        MainActivity main = TestSupport.launch(MainActivity.class);
        ChatFragment hub = hub(main);
        RecyclerView ranks = inHeader(hub, R.id.rv_rank);
        TestSupport.waitFor(() -> data(ranks) != null && data(ranks).size() == 3);
        // Row 1 is the second board. The name and like count it shows come from the loaded
        // RankEntity at index 1.
        View week = row(ranks, 1);
        assertEquals("小蓝", ((TextView) week.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("3", ((RankEntity) data(ranks).get(1)).getLikes_num());

        week.performClick();
        Intent board = shadowOf(main).getNextStartedActivity();
        assertEquals(RankListActivity.class.getName(), board.getComponent().getClassName());
        // A board opens at the tapped index. The section header opens the boards at index 0.
        assertEquals(1, board.getIntExtra("position", -1));
        hub.getView().findViewById(R.id.ll_rank).performClick();
        assertEquals(0, shadowOf(main).getNextStartedActivity().getIntExtra("position", -1));
    }

    @Test
    public void aGuestSeesTheLoginPromptSixRecommendationsAndAMoreRowAndIsSentToLogInToFollow() {
        MainActivity main = TestSupport.launch(MainActivity.class);
        ChatFragment hub = hub(main);
        RecyclerView list = hub.getView().findViewById(R.id.rv_recycler_view);
        // A guest gets six recommendations plus an EMPTY-type item at index 6, seven in all, and
        // the login prompt is visible.
        TestSupport.waitFor(() -> data(list) != null && data(list).size() == 7);
        assertEquals(View.VISIBLE, hub.getView().findViewById(R.id.ll_logout).getVisibility());
        assertEquals(GroupEntity.EMPTY, ((GroupEntity) data(list).get(6)).getItemType());

        row(list, 1).findViewById(R.id.btn_focus).performClick();
        assertEquals(LoginActivity.class.getName(), started(main));
        // Data index 6 is adapter row 7 once the header is counted. Its refresh button opens the
        // directory.
        row(list, 7).findViewById(R.id.btn_refresh).performClick();
        assertEquals(CircleGroupActivity.class.getName(), started(main));
        // The publish button in the title bar is visible to a guest, and it also asks for a login.
        View publish = hub.getView().findViewById(R.id.ll_right);
        assertTrue(publish.isShown());
        publish.performClick();
        assertEquals(LoginActivity.class.getName(), started(main));
    }

    @Test
    public void withoutTheServerTheHubOffersARetryThatLoadsOnceItIsBack() {
        // The server is stopped before launch, so the first load fails and the offline panel
        // shows.
        com.lanvoro.server.LocalServer.stop();
        MainActivity main = TestSupport.launch(MainActivity.class);
        ChatFragment hub = hub(main);
        View panel = hub.getView().findViewById(R.id.ll_nonetwork);
        TestSupport.waitFor(() -> panel.getVisibility() == View.VISIBLE);

        TestSupport.serverUp();
        // Once the server is back, the retry loads the seven guest items and hides the panel.
        panel.findViewById(R.id.btn_refresh).performClick();
        RecyclerView list = hub.getView().findViewById(R.id.rv_recycler_view);
        TestSupport.waitFor(() -> data(list).size() == 7);
        assertEquals(View.GONE, panel.getVisibility());
    }
}
