/*
 * Drives the search screen under Robolectric against the local test server, which setUp brings up
 * before each test. Each test types a keyword into the search box and switches among the posts,
 * groups and users tabs by clicking tab titles. It then waits until the visible list holds the
 * expected number of entries, taps a row, and checks which screen the started intent names and
 * which id it carries. The page and list helpers find a tab's fragment by class in the activity's
 * fragment manager, so they work only once that fragment is attached and its view exists.
 */
package com.lanvoro.android.ui.activity;

import static com.lanvoro.android.ui.fragment.GroupsHubTest.data;
import static com.lanvoro.android.ui.fragment.GroupsHubTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.lanvoro.android.R;
import com.lanvoro.android.TestSupport;
import com.lanvoro.android.api.ApiClient;
import com.lanvoro.android.entity.CircleListEntity;
import com.lanvoro.android.entity.GroupEntity;
import com.lanvoro.android.entity.UserEntity;
import com.lanvoro.android.ui.fragment.SearchGroupFragment;
import com.lanvoro.android.ui.fragment.SearchTopicFragment;
import com.lanvoro.android.ui.fragment.SearchUserFragment;
import com.lanvoro.server.LocalServer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Search posts, groups and users. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void setUp() {
        TestSupport.serverUp();
    }

    /**
     * Returns the first attached fragment of the given class. When none is attached it fails the
     * test with an AssertionError naming the class, so a missing tab shows up as a clear failure
     * rather than a null further on.
     */
    private static <T extends Fragment> T page(SearchActivity search, Class<T> type) {
        for (Fragment f : search.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Every search tab lays out its results in a view with the same id, so the fragment class
     * alone chooses which list is returned.
     */
    private static RecyclerView list(SearchActivity search, Class<? extends Fragment> type) {
        return page(search, type).getView().findViewById(R.id.rv_recycler_view);
    }

    /** Taps a title in the tab row, as the user switches tabs. */
    private static void tab(SearchActivity search, int index) {
        // The tab row's first child holds one view per title, and the tests use index 0 for posts,
        // 1 for groups and 2 for users. Idling afterwards lets the fragment switch, and any search
        // it starts, run before the caller looks at the list.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) search.findViewById(R.id.tb_header)).getChildAt(0);
        tabs.getChildAt(index).performClick();
        TestSupport.idle();
    }

    /**
     * Only the text is set and no submit action is taken: the tests expect a search to follow from
     * the text change alone.
     */
    private static void type(SearchActivity search, String keyword) {
        ((EditText) search.findViewById(R.id.et_search)).setText(keyword);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void searchPosts() {
        SearchActivity search = TestSupport.launch(SearchActivity.class);
        // the three tabs share the screen's width at any density
        ViewGroup tabs = (ViewGroup) ((ViewGroup) search.findViewById(R.id.tb_header)).getChildAt(0);
        // Integer division: the first tab's width must equal the display width divided by three,
        // rounded down.
        assertEquals(search.getResources().getDisplayMetrics().widthPixels / 3, tabs.getChildAt(0).getLayoutParams().width);
        RecyclerView posts = list(search, SearchTopicFragment.class);
        type(search, "周末");
        // Waiting for exactly three entries also guards against a partial or stale result set
        // being checked.
        TestSupport.waitFor(() -> data(posts) != null && data(posts).size() == 3);
        for (Object post : data(posts)) assertTrue(((CircleListEntity) post).getTopic_content().contains("周末"));

        // In this list row 0 holds the first data item, whose topic id the detail screen must
        // receive as tag_id.
        row(posts, 0).performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(DetailAvtivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(((CircleListEntity) data(posts).get(0)).getTopic_id(), detail.getStringExtra("tag_id"));
    }

    @Test
    public void morePostsLoadOnScrollAndAPageThatFailedIsAskedForAgain() throws Exception {
        UserEntity me = TestSupport.login(TestSupport.MOBILE);
        // Eighteen new matching posts plus the three seed matches make 21, one more than the first
        // page of 20 loaded below.
        for (int i = 0; i < 18; i++) {
            ApiClient.getApiService().publishCircle(me.getUid(), me.getToken(), "1", "1", null, null, null, null, null,
                    "周末第" + i + "篇", null, null, null, null).toBlocking().first();
        }
        SearchActivity search = TestSupport.launch(SearchActivity.class);
        RecyclerView posts = list(search, SearchTopicFragment.class);
        type(search, "周末");
        TestSupport.waitFor(() -> data(posts) != null && data(posts).size() == 20);
        // With the server down the load-more request fails. Settling lets that failure be handled
        // before the server returns on the same port, taken from the configured API base URL.
        LocalServer.stop();
        page(search, SearchTopicFragment.class).onLoadMore();
        TestSupport.settle();
        LocalServer.start(Uri.parse(search.getString(R.string.api_base_url)).getPort());
        // A second load-more must ask for the failed page again, so the list grows from 20 to 21.
        // If the failed page were counted as loaded, the wait would time out.
        page(search, SearchTopicFragment.class).onLoadMore();
        TestSupport.waitFor(() -> data(posts).size() == 21);
    }

    @Test
    public void searchGroups() {
        SearchActivity search = TestSupport.launch(SearchActivity.class);
        // The keyword is typed before the groups tab opens, so that page must pick up the existing
        // keyword when shown. searchUsers covers the opposite order.
        type(search, "美");
        tab(search, 1);
        RecyclerView groups = list(search, SearchGroupFragment.class);
        TestSupport.waitFor(() -> data(groups) != null && data(groups).size() == 1);
        assertEquals("美食", ((TextView) row(groups, 0).findViewById(R.id.tv_title)).getText().toString());

        row(groups, 0).performClick();
        Intent page = shadowOf(search).getNextStartedActivity();
        assertEquals(CircleMainActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(((GroupEntity) data(groups).get(0)).getGroup_id(), page.getStringExtra("group_id"));
    }

    @Test
    public void searchUsers() {
        SearchActivity search = TestSupport.launch(SearchActivity.class);
        tab(search, 2);
        type(search, "木");
        RecyclerView users = list(search, SearchUserFragment.class);
        TestSupport.waitFor(() -> data(users) != null && data(users).size() == 1);
        assertEquals("木木", ((TextView) row(users, 0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("唱歌给你听", ((TextView) row(users, 0).findViewById(R.id.tv_describe)).getText().toString());

        row(users, 0).performClick();
        Intent home = shadowOf(search).getNextStartedActivity();
        assertEquals(UserHomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("10003", home.getStringExtra("uid"));
    }

    @Test
    public void anEmptyKeywordIsNotSearchedAndKeepsTheResults() {
        SearchActivity search = TestSupport.launch(SearchActivity.class);
        tab(search, 2);
        type(search, "阿");
        RecyclerView users = list(search, SearchUserFragment.class);
        TestSupport.waitFor(() -> data(users) != null && data(users).size() == 1);
        // Clearing the box and then visiting the posts tab and back must start no search. The
        // users list keeps its one result, and the posts page, which was never searched, stays
        // empty.
        type(search, "");
        tab(search, 0);
        tab(search, 2);
        TestSupport.idle();
        assertEquals(1, data(users).size());
        assertTrue(data(list(search, SearchTopicFragment.class)).isEmpty());
    }
}
