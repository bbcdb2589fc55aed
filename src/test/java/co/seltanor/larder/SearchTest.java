/*
 * Opens SearchActivity under Robolectric with a search intent, after logging in against the
 * Larder.Server rule's server, and checks how results are stored, listed, paged, refreshed and
 * titled, and what the row menu does. search() blocks until the server's answer makes totalCount
 * non-negative, so each test can assert at once; stored Bookmark rows are read back through
 * Realm's default instance.
 */
package co.seltanor.larder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;
import android.widget.TextView;

import co.seltanor.larder.a.Bookmark;

import io.realm.Realm;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Rule
    public final Larder.Server stub = new Larder.Server();

    @Before
    public void setUp() throws Exception {
        Larder.logIn("alice", "larder123");
    }

    /** SearchActivity as the search view's ACTION_SEARCH intent starts it, once the server has answered. */
    private ActivityController<SearchActivity> search(String query) {
        // The query goes under SearchManager.QUERY, as the search view sends it; callers may pass
        // padded text such as ' recipes ' to test trimming.
        Intent intent = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query);
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class, intent).setup();
        // totalCount, the rows and the title come with the answer. Not the spinner: loadPage turns
        // it on 200 ms after asking, which can be after a quick answer has turned it off.
        Larder.waitFor(() -> controller.get().totalCount >= 0);
        return controller;
    }

    private static SwipeRefreshLayout refresher(SearchActivity activity) {
        return (SwipeRefreshLayout) activity.findViewById(R.id.refresher);
    }

    private static ListView links(SearchActivity activity) {
        return (ListView) activity.findViewById(R.id.links);
    }

    private static String title(SearchActivity activity) {
        return activity.getSupportActionBar().getTitle().toString();
    }

    /** Results are stored under the query and listed, again from storage; leaving the screen drops the query tags. */
    @Test
    public void searchListsStoredResultsAndClearsThemOnLeaving() {
        ActivityController<SearchActivity> controller = search(" recipes ");
        SearchActivity activity = controller.get();
        // The title reads loaded/total: 3 rows listed from a server total of 3 give '3/3 items
        // loaded'.
        assertEquals("3/3 items loaded", title(activity));
        assertEquals("Search results for 'recipes'", activity.getSupportActionBar().getSubtitle().toString());
        assertEquals(3, links(activity).getAdapter().getCount());
        assertEquals(3, Realm.getDefaultInstance().where(Bookmark.class).equalTo("query", "recipes").count());
        // Rows are taken straight from the adapter's getView with no layout pass; row 0's name
        // view shows the trimmed query as its tag.
        TextView tag = (TextView) links(activity).getAdapter().getView(0, null, links(activity)).findViewById(R.id.name);
        assertEquals("recipes", tag.getText().toString());

        stub.server.stop();
        // With the server stopped, a second screen built from the same intent can fill its 3 rows
        // only from storage.
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class, controller.getIntent()).setup().get();
        assertEquals(3, links(again).getAdapter().getCount());

        // Destroying the first screen is the step that clears the stored 'recipes' rows; before
        // it, the second screen still found all 3.
        controller.pause().stop().destroy();
        assertEquals(0, Realm.getDefaultInstance().where(Bookmark.class).equalTo("query", "recipes").count());
    }

    @Test
    public void noMatchShowsNoResultsRow() {
        SearchActivity activity = search("zebra").get();
        assertEquals("0/0 items loaded", title(activity));
        // No match still gives 1 adapter row, the 'No results' placeholder, so getCount is not the
        // number of bookmarks.
        assertEquals(1, links(activity).getAdapter().getCount());
        TextView row = (TextView) links(activity).getAdapter().getView(0, null, links(activity)).findViewById(R.id.title);
        assertEquals("No results", row.getText().toString());
    }

    /** The load-more row brings the next page; pull to refresh loads from the first page again. */
    @Test
    public void loadMoreAndRefresh() throws Exception {
        SearchActivity activity = search("long read").get();
        // 25 matches with 20 loaded give '20/25', and 21 rows: 20 bookmarks plus the load-more row
        // at position 20.
        assertEquals("20/25 items loaded", title(activity));
        assertEquals(21, links(activity).getAdapter().getCount());

        // Clicking row 20 fetches the other 5; with all 25 loaded the count is exactly 25, so the
        // load-more row is gone.
        links(activity).getAdapter().getView(20, null, links(activity)).performClick();
        Larder.waitFor(() -> "25/25 items loaded".equals(title(activity)));
        assertEquals(25, links(activity).getAdapter().getCount());

        // Refresh starts again at the first page, so the list falls back to 20 bookmarks plus the
        // load-more row.
        Larder.pullToRefresh(refresher(activity));
        Larder.waitFor(() -> "20/25 items loaded".equals(title(activity)));
        assertEquals(21, links(activity).getAdapter().getCount());
    }

    /** A page whose result misses a key stores nothing of it, and the next page is stored. */
    @Test
    public void resultMissingAKeyStoresNothingOfIt() throws Exception {
        SearchActivity activity = search("sourdough").get();
        JSONObject noTitle = new JSONObject("{\"count\": 1, \"results\": [{\"id\": \"x9\"}]}");
        // The handler is called directly, bypassing the server, with one result that has an id but
        // no title.
        new LinksResponseHandler(activity, refresher(activity), Larder.app(), 0).onSuccess(200, null, noTitle);
        assertEquals(0, Realm.getDefaultInstance().where(Bookmark.class).equalTo("id", "x9").count());

        search("recipes");
        assertEquals(3, Realm.getDefaultInstance().where(Bookmark.class).equalTo("query", "recipes").count());
    }

    /** The title's wording for each server total. */
    @Test
    public void titleWording() {
        SearchActivity activity = search("sourdough").get();
        assertEquals("1/1 item loaded", title(activity));
        // totalCount is set by hand to test updateTitle alone: -1 gives 'Loading...', and 0 with 1
        // row loaded gives '1/0 items loaded', so the first number counts loaded rows, not the
        // total.
        activity.totalCount = -1;
        activity.updateTitle();
        assertEquals("Loading...", title(activity));
        activity.totalCount = 0;
        activity.updateTitle();
        assertEquals("1/0 items loaded", title(activity));
    }

    /** A refused delete keeps the bookmark, and the next search is still stored. */
    @Test
    public void refusedDeleteKeepsBookmark() {
        SearchActivity activity = search("sourdough").get();
        // After expireAccessTokens the server refuses the delete, as the failure toast awaited
        // below shows.
        stub.server.expireAccessTokens();
        links(activity).getAdapter().getView(0, null, links(activity)).findViewById(R.id.menu).performClick();
        Larder.tapPopupItem("Delete");
        Larder.waitFor(() -> "Couldn't delete this bookmark.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, Realm.getDefaultInstance().where(Bookmark.class).equalTo("id", "b33").count());
        assertEquals("3/3 items loaded", title(search("recipes").get()));
    }

    /** The row menu edits and deletes as in a folder. */
    @Test
    public void rowMenuEditsAndDeletes() {
        SearchActivity activity = search("sourdough").get();
        // Row 0's menu button opens a popup, and tapPopupItem chooses from it by the item's title.
        links(activity).getAdapter().getView(0, null, links(activity)).findViewById(R.id.menu).performClick();
        Larder.tapPopupItem("Edit");
        // Edit starts another activity with the bookmark's id and url as extras rather than
        // editing in place.
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals("b33", edit.getStringExtra("id"));
        assertEquals("https://bread.example/starter", edit.getStringExtra("url"));

        links(activity).getAdapter().getView(0, null, links(activity)).findViewById(R.id.menu).performClick();
        Larder.tapPopupItem("Delete");
        // The success toast comes after the server answers, so the test waits for it; the row is
        // then gone from storage as well.
        Larder.waitFor(() -> "Deleted bookmark successfully.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, Realm.getDefaultInstance().where(Bookmark.class).equalTo("id", "b33").count());
    }
}
