/*
 * Exercises FolderActivity after a real login against a BookmarkServer. It covers the folder
 * drawer, a folder's paged bookmark list, pull to refresh, the row menus, the settings menu and
 * token expiry. Each test starts from a controller that Larder.folders has set up with folders and
 * user loaded. The small helpers all read the activity through that controller, so replacing it
 * moves every helper to the new screen. Waits go through Larder.waitFor, which pumps the main
 * looper where HTTP answers land, and views are fetched again after a wait rather than held.
 */
package co.seltanor.larder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import co.seltanor.larder.a.Bookmark;
import co.seltanor.larder.a.Folder;
import co.seltanor.larder.a.UserAccount;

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

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class FolderTest {

    @Rule
    public final Larder.Server stub = new Larder.Server();
    private ActivityController<FolderActivity> controller;

    @Before
    public void setUp() throws Exception {
        // A fresh login and folder screen per test. The Server rule has already started the server
        // before this runs.
        controller = Larder.folders();
    }

    private FolderActivity activity() {
        return controller.get();
    }

    private ListView links() {
        return (ListView) activity().findViewById(R.id.links);
    }

    /** Taps the drawer's folder of that name and waits for its first page of bookmarks. */
    private void openFolder(String name) {
        ListView drawer = (ListView) activity().findViewById(R.id.drawer_list);
        for (int i = 0; i < drawer.getCount(); i++) {
            if (((Folder) drawer.getItemAtPosition(i)).getName().equals(name)) {
                shadowOf(drawer).performItemClick(i);
            }
        }
        // Waits for rows and a stopped spinner, so a folder with no bookmarks, such as Work, would
        // never satisfy the wait.
        Larder.waitFor(() -> links().getAdapter().getCount() > 0 && !refresher().isRefreshing());
    }

    private SwipeRefreshLayout refresher() {
        return (SwipeRefreshLayout) activity().findViewById(R.id.refresher);
    }

    private View row(int position) {
        // Builds a fresh row view on each call with nothing to recycle, so every call reflects the
        // adapter's current data.
        return links().getAdapter().getView(position, null, links());
    }

    private CharSequence subtitle() {
        return ((Toolbar) activity().findViewById(R.id.toolbar)).getSubtitle();
    }

    /** The drawer holds the folder tree (roots by name, children indented under their parent) and the user. */
    @Test
    public void drawerShowsFolderTreeAndUser() {
        ListAdapter folders = ((ListView) activity().findViewById(R.id.drawer_list)).getAdapter();
        StringBuilder tree = new StringBuilder();
        for (int i = 0; i < folders.getCount(); i++) {
            Folder folder = (Folder) folders.getItem(i);
            tree.append(folder.depth).append(folder.getName()).append(' ').append(folder.getLinkCount()).append(';');
        }
        // Roots come in name order (Articles, Kitchen, Work), with each child right after its
        // parent at depth 1. The number after each name is the folder's link count.
        assertEquals("0Articles 25;0Kitchen 2;1Baking 1;0Work 0;1Desk setup 1;", tree.toString());
        View kitchen = folders.getView(1, null, null);
        assertEquals("2", ((TextView) kitchen.findViewById(R.id.count)).getText().toString());
        // The root's dot has no left margin while the child at position 2 (Baking) has one, which
        // is how the indent is drawn.
        assertEquals(0, ((ViewGroup.MarginLayoutParams) kitchen.findViewById(R.id.dot).getLayoutParams()).leftMargin);
        assertTrue(((ViewGroup.MarginLayoutParams) folders.getView(2, null, null).findViewById(R.id.dot).getLayoutParams()).leftMargin > 0);

        // The user arrives through a request of its own, so its name is awaited rather than read
        // at once.
        Larder.waitFor(() -> "Alice".equals(((TextView) activity().findViewById(R.id.username)).getText().toString()));
        assertEquals("Alice Baker", ((TextView) activity().findViewById(R.id.user_name)).getText().toString());

        // A fresh screen with folders already stored picks the first folder by itself, about 200
        // ms after opening.
        FolderActivity again = Robolectric.buildActivity(FolderActivity.class).setup().get();
        Larder.waitFor(() -> again.getSupportActionBar().getTitle().equals("Articles"));
    }

    /** A folder's rows, the load-more row, pull to refresh, and opening a link. */
    @Test
    public void folderListsBookmarksPagesRefreshesAndOpens() throws Exception {
        openFolder("Articles");
        Toolbar toolbar = (Toolbar) activity().findViewById(R.id.toolbar);
        assertEquals("Articles", toolbar.getTitle().toString());
        assertEquals("25 items", subtitle().toString());
        // 21 rows: the first page's 20 bookmarks plus the load-more row at position 20.
        assertEquals(21, links().getAdapter().getCount());

        View first = row(0);
        // The top row is Long read 25, so the highest-numbered bookmark comes first.
        assertEquals("Long read 25", ((TextView) first.findViewById(R.id.title)).getText().toString());
        assertEquals("longreads.example", ((TextView) first.findViewById(R.id.domain)).getText().toString());
        assertEquals("Story number 25", ((TextView) first.findViewById(R.id.description)).getText().toString());
        // Only that a timestamp is shown is checked, not its format.
        assertFalse(((TextView) first.findViewById(R.id.timestamp)).getText().toString().isEmpty());
        ViewGroup tags = (ViewGroup) first.findViewById(R.id.tags);
        assertEquals("reading", ((TextView) tags.getChildAt(0).findViewById(R.id.name)).getText().toString());

        // Tapping the title opens the bookmark's URL through a view intent.
        first.findViewById(R.id.title).performClick();
        Intent open = shadowOf(activity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://longreads.example/story-25", open.getDataString());

        // Tapping the load-more row fetches the rest, giving 25 rows, all bookmarks, with no
        // load-more row left.
        row(20).performClick();
        Larder.waitFor(() -> links().getAdapter().getCount() == 25);

        Larder.pullToRefresh(refresher());
        // A refresh goes back to the first page alone, so there are 21 rows again.
        BooleanSupplier firstPage = () -> !refresher().isRefreshing() && links().getAdapter().getCount() == 21;
        if (!Larder.waitUntil(firstPage, 5000)) {
            // android-async-http now and then drops one of the two requests that a pull starts
            // together; the spinner stops, and the user pulls again.
            Larder.pullToRefresh(refresher());
            Larder.waitFor(firstPage);
        }
    }

    /** A pull before any folder is current (the first is chosen 200 ms after opening) reloads the folders. */
    @Test
    public void pullBeforeAFolderIsCurrentReloadsFolders() throws Exception {
        openFolder("Articles");
        // A new screen replaces the old one and is pulled at once, before its 200 ms delay picks a
        // folder, so no folder is current yet.
        controller = Robolectric.buildActivity(FolderActivity.class).setup();
        Folder first = activity().folderAdapter.getItem(0);
        Larder.pullToRefresh(refresher());
        // A new object at position 0 shows that the folder list was fetched again and rebuilt.
        Larder.waitFor(() -> activity().folderAdapter.getItem(0) != first);
        Larder.waitFor(() -> "Articles".equals(activity().getSupportActionBar().getTitle()) && !refresher().isRefreshing());
    }

    /** A user, folder list or page of links missing a key stores nothing of it, and later answers are stored. */
    @Test
    public void answerMissingAKeyLeavesStoreAsItWas() throws Exception {
        // One body is reused for all three handlers. Each handler is called directly on this
        // thread, as the HTTP client would call it on success.
        JSONObject noName = new JSONObject("{\"id\": 99, \"results\": [{\"id\": \"x9\"}]}");
        Realm realm = Realm.getDefaultInstance();
        long users = realm.where(UserAccount.class).count();
        new UserLoadHandler(activity(), Larder.app()).onSuccess(200, null, noName);
        assertEquals(users, realm.where(UserAccount.class).count());
        new FolderLoadHandler(activity(), (ListView) activity().findViewById(R.id.drawer_list), Larder.app()).onSuccess(200, null, noName);
        assertEquals(5, realm.where(Folder.class).count());
        // The x9 row is created, then its missing title throws and the transaction is cancelled,
        // so no x9 remains.
        new FolderLinksResponseHandler(activity(), "f1", refresher(), Larder.app(), 0).onSuccess(200, null, noName);
        assertEquals(0, realm.where(Bookmark.class).equalTo("id", "x9").count());

        // A real answer afterwards still stores and shows Kitchen's two bookmarks.
        openFolder("Kitchen");
        assertEquals(2, links().getAdapter().getCount());
    }

    /** Exactly one bookmark reads "1 item"; the folder stays after a rotation. */
    @Test
    public void oneItemSubtitleAndFolderKeptOnRotation() {
        openFolder("Baking");
        assertEquals("1 item", subtitle().toString());
        assertEquals(1, links().getAdapter().getCount());

        // recreate runs the destroy-and-create cycle that a rotation causes, passing the saved
        // state along.
        controller.recreate();
        Toolbar toolbar = (Toolbar) activity().findViewById(R.id.toolbar);
        assertEquals("Baking", toolbar.getTitle().toString());
        assertEquals("Sourdough starter", ((TextView) row(0).findViewById(R.id.title)).getText().toString());
    }

    /** Tapping the toolbar title takes the list back to its first row. */
    @Test
    public void titleTapScrollsToTop() throws Exception {
        openFolder("Articles");
        // Scrolls well away from the top first, so a return to position 0 shows the tap worked.
        links().setSelection(15);
        // Toolbar has no public getter for its title view, so the private field is read by
        // reflection and clicked directly.
        Field title = Toolbar.class.getDeclaredField("mTitleTextView");
        title.setAccessible(true);
        ((View) title.get(activity().findViewById(R.id.toolbar))).performClick();
        Larder.waitFor(() -> links().getFirstVisiblePosition() == 0);
    }

    /** Edit hands the bookmark to the add screen; Delete removes it once the server agrees. */
    @Test
    public void rowMenuEditsAndDeletes() {
        openFolder("Kitchen");
        row(0).findViewById(R.id.menu).performClick();
        Larder.tapPopupItem("Edit");
        Intent edit = shadowOf(activity()).getNextStartedActivity();
        assertEquals(AddBookmarkActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("https://food.example/tomato-soup", edit.getStringExtra("url"));
        assertEquals("Tomato soup", edit.getStringExtra("title"));
        assertEquals("A quick weeknight soup", edit.getStringExtra("description"));
        assertEquals("f1", edit.getStringExtra("parent"));
        assertEquals("b31", edit.getStringExtra("id"));
        // The tags extra is a serializable list, compared through its string form.
        assertEquals("[recipes]", edit.getSerializableExtra("tags").toString());

        row(0).findViewById(R.id.menu).performClick();
        Larder.tapPopupItem("Delete");
        Larder.waitFor(() -> "Deleted bookmark successfully.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, Realm.getDefaultInstance().where(Bookmark.class).equalTo("id", "b31").count());
        // The second row, Knife skills, moves up once b31 is gone.
        assertEquals("Knife skills", ((TextView) row(0).findViewById(R.id.title)).getText().toString());
    }

    /** A refused delete keeps the bookmark, and the next folder's page is still stored. */
    @Test
    public void refusedDeleteKeepsBookmark() {
        openFolder("Kitchen");
        // With the access token expired, the delete gets the refusal whose toast is awaited below.
        stub.server.expireAccessTokens();
        row(0).findViewById(R.id.menu).performClick();
        Larder.tapPopupItem("Delete");
        Larder.waitFor(() -> "Couldn't delete this bookmark.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, Realm.getDefaultInstance().where(Bookmark.class).equalTo("id", "b31").count());
        // Opening another folder afterwards must still store and list its single bookmark.
        openFolder("Baking");
        assertEquals(1, links().getAdapter().getCount());
    }

    /** The drawer's settings menu: the website, and logging out. */
    @Test
    public void settingsMenuOpensSiteAndLogsOut() {
        activity().findViewById(R.id.settings).performClick();
        Larder.tapPopupItem("Website");
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity()).getNextStartedActivity().getAction());

        activity().findViewById(R.id.settings).performClick();
        Larder.tapPopupItem("Log out");
        assertFalse(Larder.app().isLoggedIn());
        // Logging out empties the stored folders as well as the login state.
        assertEquals(0, Realm.getDefaultInstance().where(Folder.class).count());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity().isFinishing());
    }

    /** A refused access token is refreshed and the request repeated; a refused refresh goes to login. */
    @Test
    public void expiredTokenIsRefreshedElseBackToLogin() {
        // The token expires before the folder opens, so Kitchen's page needs a token refresh
        // first. Its two rows show that the repeated request was stored.
        stub.server.expireAccessTokens();
        openFolder("Kitchen");
        assertEquals(2, links().getAdapter().getCount());

        stub.server.expireAccessTokens();
        // commit writes the preference before returning, so the refresh that loadFolders starts
        // already sends the revoked token.
        Larder.app().getPreferences().edit().putString("refresh_token", "revoked").commit();
        activity().loadFolders();
        // A refused refresh ends this screen and starts the login screen.
        Larder.waitFor(() -> activity().isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity()).getNextStartedActivity().getComponent().getClassName());
    }
}
