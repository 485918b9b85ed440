/*
 * Covers another user's home page, following and messaging, the posts and comments tabs, the
 * ranking boards and the likers list, all against the local test server brought up before each
 * test. Screens are launched with the extras they read, such as uid or position, and lists are
 * found through their fragments. Each row tap is checked by the class and extras of the next
 * started intent. Seed data fixes the expected names, counts and ids. Uid 10001 is the account
 * behind TestSupport.MOBILE, since after that login its own page hides follow and message.
 */
package com.lanvoro.android.ui.activity;

import static com.lanvoro.android.ui.fragment.GroupsHubTest.data;
import static com.lanvoro.android.ui.fragment.GroupsHubTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.lanvoro.android.R;
import com.lanvoro.android.TestSupport;
import com.lanvoro.android.entity.CircleListEntity;
import com.lanvoro.android.entity.LikeUserEntity;
import com.lanvoro.android.entity.RankEntity;
import com.lanvoro.android.entity.UserCommentEntity;
import com.lanvoro.android.ui.data.repository.ServiceProvider;
import com.lanvoro.android.ui.fragment.RankListFragment;
import com.lanvoro.android.ui.fragment.UserCircleFragment;
import com.lanvoro.android.ui.fragment.UserCommentFragment;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Another user's home page, follow and message, posts and comments, rankings, likers. */
@RunWith(RobolectricTestRunner.class)
public class UsersTest {

    /**
     * Uid of the seed user whose profile, posts and comments most tests load.
     */
    private static final String JIE = "10002";

    @Before
    public void setUp() {
        TestSupport.serverUp();
    }

    /**
     * Package-visible so that other tests can open a user's page; the uid extra selects whose
     * profile is shown.
     */
    static UserHomeActivity home(String uid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserHomeActivity.class);
        intent.putExtra("uid", uid);
        return TestSupport.launch(UserHomeActivity.class, intent);
    }

    /**
     * Fails with an AssertionError naming the class when no attached fragment matches.
     */
    private static RecyclerView list(UserHomeActivity home, Class<? extends Fragment> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView().findViewById(R.id.rv_recycler_view);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The ranking list of type 1 (day), 2 (week) or 3 (month). */
    private static RecyclerView board(RankListActivity board, int type) {
        for (Fragment f : board.getSupportFragmentManager().getFragments()) {
            // Each board fragment carries its type in its arguments, so the type, not the
            // fragment's position, picks the list.
            if (f instanceof RankListFragment && f.getArguments().getInt("type") == type) {
                return f.getView().findViewById(R.id.rv_recycler_view);
            }
        }
        throw new AssertionError("no board " + type);
    }

    private static String opened(Activity from) {
        // Robolectric's getNextStartedActivity consumes the intent it returns, so two calls check
        // two separate starts.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void anotherUsersHomePageShowsTheProfile() {
        UserHomeActivity home = home(JIE);
        TestSupport.waitFor(() -> "阿杰".equals(TestSupport.text(home, R.id.tv_name)));
        // The profile loads without a login, and for another user's page the follow and message
        // bar is shown.
        assertEquals("粉丝 1", TestSupport.text(home, R.id.tv_fans));
        assertEquals("获赞 3", TestSupport.text(home, R.id.tv_like));
        assertEquals("广东 深圳", TestSupport.text(home, R.id.tv_area));
        assertEquals("简介：段子手一枚", TestSupport.text(home, R.id.tv_describe));
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_focus_message).getVisibility());
    }

    @Test
    public void followAndUnfollowThatUserAndTheLabelFollows() {
        TestSupport.login(TestSupport.MOBILE);
        UserHomeActivity home = home(JIE);
        String followed = home.getString(R.string.already_focus), follow = home.getString(R.string.focus);
        // The seed data already has this user followed, so the first tap unfollows and the second
        // follows again.
        TestSupport.waitFor(() -> followed.equals(TestSupport.text(home, R.id.tv_focus)));

        TestSupport.click(home, R.id.ll_focus);
        TestSupport.waitFor(() -> follow.equals(TestSupport.text(home, R.id.tv_focus)));
        TestSupport.click(home, R.id.ll_focus);
        TestSupport.waitFor(() -> followed.equals(TestSupport.text(home, R.id.tv_focus)));
        // the server holds it: a fresh page shows the same state
        UserHomeActivity again = home(JIE);
        TestSupport.waitFor(() -> followed.equals(TestSupport.text(again, R.id.tv_focus)));
    }

    @Test
    public void messageTheUser() {
        TestSupport.login(TestSupport.MOBILE);
        UserHomeActivity home = home(JIE);
        TestSupport.waitFor(() -> "阿杰".equals(TestSupport.text(home, R.id.tv_name)));
        TestSupport.click(home, R.id.ll_message);
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(ChatMessageActivity.class.getName(), chat.getComponent().getClassName());
        // The chat screen receives both the uid and the nickname shown on the profile.
        assertEquals(JIE, chat.getStringExtra("uid"));
        assertEquals("阿杰", chat.getStringExtra("nick_name"));
    }

    @Test
    public void theUsersPosts() {
        UserHomeActivity home = home(JIE);
        RecyclerView posts = list(home, UserCircleFragment.class);
        TestSupport.waitFor(() -> data(posts) != null && data(posts).size() == 3);
        List<CircleListEntity> items = data(posts);
        for (CircleListEntity post : items) assertEquals(JIE, post.getUid());
        assertEquals("今天的天气适合在家躺平，大家周末都干嘛呢？", items.get(0).getTopic_content());

        // Row 1 is tapped, yet the detail screen must receive the first data item's topic id, so
        // in this list the rows run one ahead of the data. In the search posts list they do not.
        row(posts, 1).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(DetailAvtivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(items.get(0).getTopic_id(), detail.getStringExtra("tag_id"));
    }

    @Test
    public void theUsersComments() {
        UserHomeActivity home = home(JIE);
        ((ViewPager) home.findViewById(R.id.vp_content)).setCurrentItem(1);
        TestSupport.idle();
        RecyclerView comments = list(home, UserCommentFragment.class);
        TestSupport.waitFor(() -> data(comments) != null && data(comments).size() == 2);
        // As with posts, row 1 shows data item 0, whose topic id the detail screen receives.
        View first = row(comments, 1);
        assertEquals("猫：我只是在测试重力", ((TextView) first.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("宠物", ((TextView) first.findViewById(R.id.tv_circle)).getText().toString());

        first.performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(DetailAvtivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(((UserCommentEntity) data(comments).get(0)).getTopic_id(), detail.getStringExtra("tag_id"));
    }

    @Test
    public void theWeekBoardOpensOnItsTabAndATapOpensTheUser() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RankListActivity.class);
        // Position 1 opens the pager on its second page, which holds the week board of type 2, so
        // the board type is the position plus one.
        intent.putExtra("position", 1);
        RankListActivity board = TestSupport.launch(RankListActivity.class, intent);
        assertEquals(1, ((ViewPager) board.findViewById(R.id.vp_content)).getCurrentItem());
        RecyclerView week = board(board, 2);
        TestSupport.waitFor(() -> data(week) != null && data(week).size() == 4);
        RankEntity top = (RankEntity) data(week).get(0);
        assertEquals("小蓝", top.getNick_name());
        // The top row is seed user 10001 with 3 likes, and tapping it opens that user's home page.
        assertEquals("3", ((TextView) row(week, 0).findViewById(R.id.tv_like)).getText().toString());

        row(week, 0).performClick();
        Intent user = shadowOf(board).getNextStartedActivity();
        assertEquals(UserHomeActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("10001", user.getStringExtra("uid"));

        ((ViewPager) board.findViewById(R.id.vp_content)).setCurrentItem(2);
        // Switching to page 2 loads the month board, type 3, which also holds four entries.
        TestSupport.idle();
        RecyclerView month = board(board, 3);
        TestSupport.waitFor(() -> data(month) != null && data(month).size() == 4);
    }

    @Test
    public void whoLikedAPost() {
        AtomicReference<List<CircleListEntity>> food = new AtomicReference<>();
        // Loads the posts of group 2 through the repository and waits for them. The first post's
        // mod and topic ids then open its detail screen.
        ServiceProvider.getCircleRepository().getCircles(null, "2").subscribe(food::set);
        TestSupport.waitFor(() -> food.get() != null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailAvtivity.class)
                .putExtra("mod_id", food.get().get(0).getMod_id()).putExtra("tag_id", food.get().get(0).getTopic_id());
        DetailAvtivity detail = TestSupport.launch(DetailAvtivity.class, intent);
        // A long press, not a tap, on the like control of the comment list's first row opens the
        // list of users who liked the post.
        row((RecyclerView) detail.findViewById(R.id.rv_comment), 0).findViewById(R.id.ll_up).performLongClick();
        LikeListActivity likers = (LikeListActivity) TestSupport.next(detail);
        RecyclerView users = likers.findViewById(R.id.rv_recycler_view);
        TestSupport.waitFor(() -> data(users) != null && data(users).size() == 3);
        assertEquals("老王", ((TextView) row(users, 0).findViewById(R.id.tv_name)).getText().toString());

        // The third liker's uid must reach the user home page as the uid extra.
        row(users, 2).performClick();
        Intent user = shadowOf(likers).getNextStartedActivity();
        assertEquals(UserHomeActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(((LikeUserEntity) data(users).get(2)).getUid(), user.getStringExtra("uid"));
    }

    @Test
    public void myOwnPageHidesFollowAndMessageAndAGuestIsSentToLogIn() {
        TestSupport.login(TestSupport.MOBILE);
        // After logging in as the seed account, that account's own page hides follow and message.
        assertEquals(View.GONE, home("10001").findViewById(R.id.ll_focus_message).getVisibility());

        // Clearing the session makes the viewer a guest, so both follow and message must send them
        // to the login screen instead of acting.
        com.lanvoro.android.common.account.UserSession.clear();
        UserHomeActivity home = home(JIE);
        TestSupport.click(home, R.id.ll_focus);
        assertEquals(LoginActivity.class.getName(), opened(home));
        TestSupport.click(home, R.id.ll_message);
        assertEquals(LoginActivity.class.getName(), opened(home));
    }
}
