/*
 * Drives the add and edit bookmark screen under Robolectric against a BookmarkServer, reaching it
 * as a user would. A test logs in, opens the folder list, then taps the add action or feeds in the
 * intent that a row's Edit builds. Each test fills fields, picks a folder in the spinner and taps
 * the save item. It then checks what shows, such as field errors, toasts and snackbars, and what
 * lands in Realm. The Larder helpers pump the main looper until HTTP answers arrive, so assertions
 * after waitFor see a finished round trip.
 */
package co.seltanor.larder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ShapeDrawable;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.EditText;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import co.seltanor.larder.a.Bookmark;
import co.seltanor.larder.a.Folder;
import co.seltanor.larder.a.Tag;
import co.seltanor.larder.utils.TagCompletionView;

import io.realm.Realm;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AddBookmarkTest {

    /**
     * A fresh server per test, so an added bookmark or expired tokens from one test never reach
     * the next.
     */
    @Rule
    public final Larder.Server stub = new Larder.Server();

    /** The add screen as FolderActivity's add action opens it, after a login that loaded the folders. */
    private AddBookmarkActivity addScreen(String username, String password) {
        FolderActivity folders = Larder.folders(username, password).get();
        // The add action starts AddBookmarkActivity through an intent. The shadow records that
        // intent instead of launching it, and the test builds the activity from the same intent.
        shadowOf(folders).clickMenuItem(R.id.action_add);
        Intent add = shadowOf(folders).getNextStartedActivity();
        return Robolectric.buildActivity(AddBookmarkActivity.class, add).setup().get();
    }

    private static void fill(AddBookmarkActivity add, int field, String text) {
        ((EditText) add.findViewById(field)).setText(text);
    }

    /**
     * Walks every item and selects each one whose name matches. With duplicate names the last one
     * wins, and an unknown name leaves the selection as it was.
     */
    private static void selectFolder(AddBookmarkActivity add, String name) {
        AppCompatSpinner spinner = (AppCompatSpinner) add.findViewById(R.id.folder);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (((Folder) spinner.getItemAtPosition(i)).getName().equals(name)) {
                spinner.setSelection(i);
            }
        }
    }

    private static void save(AddBookmarkActivity add) {
        shadowOf(add).clickMenuItem(R.id.action_post);
    }

    /** Save sends url, title, description, folder and tags; the folder then lists the new bookmark. */
    @Test
    public void addSavesAndFolderShowsIt() {
        AddBookmarkActivity add = addScreen("alice", "larder123");
        fill(add, R.id.url, "https://soup.example/leek");
        fill(add, R.id.title, "Leek soup");
        fill(add, R.id.description, "Creamy");
        selectFolder(add, "Baking");
        TagCompletionView tags = (TagCompletionView) add.findViewById(R.id.tags);
        tags.addObject(new Tag("dinner"));
        // Waits until the token is in the view's object list, so the save below is sure to include
        // it.
        Larder.waitFor(() -> tags.getObjects().size() == 1);
        save(add);
        // The screen finishes once the save is accepted, and only then is the toast checked.
        Larder.waitFor(add::isFinishing);
        assertEquals("Added to your larder.", ShadowToast.getTextOfLatestToast());

        // A second FolderActivity built without an intent, which fills its folder list from what
        // is stored.
        FolderActivity folders = Robolectric.buildActivity(FolderActivity.class).setup().get();
        Larder.waitFor(() -> folders.folderAdapter.getCount() > 0);
        for (int i = 0; i < folders.folderAdapter.getCount(); i++) {
            if (folders.folderAdapter.getItem(i).getName().equals("Baking")) {
                folders.currentFolder = folders.folderAdapter.getItem(i);
            }
        }
        folders.reloadLinks(folders.currentFolder.getId());
        // Baking, whose id is f2, held one bookmark before, so the count reaches 2 only after the
        // new one comes back from the server.
        Larder.waitFor(() -> Realm.getDefaultInstance().where(Bookmark.class).equalTo("parent", "f2").count() == 2);
        Bookmark saved = Realm.getDefaultInstance().where(Bookmark.class).equalTo("title", "Leek soup").findFirst();
        assertEquals("https://soup.example/leek", saved.getUrl());
        assertEquals("Creamy", saved.getDescription());
        assertEquals("dinner", saved.getTags().get(0).getName());
    }

    /** An empty URL is refused on the form, and the chosen folder is still remembered for next time. */
    @Test
    public void emptyUrlIsRefusedAndFolderRemembered() {
        AddBookmarkActivity add = addScreen("alice", "larder123");
        selectFolder(add, "Work");
        save(add);
        assertEquals("URL cannot be empty", ((EditText) add.findViewById(R.id.url)).getError().toString());
        assertFalse(add.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());

        // Built without an intent, this second screen can only find Work through what the first
        // screen stored when save was tapped, since the first screen never finished.
        AddBookmarkActivity again = Robolectric.buildActivity(AddBookmarkActivity.class).setup().get();
        AppCompatSpinner spinner = (AppCompatSpinner) again.findViewById(R.id.folder);
        assertEquals("Work", ((Folder) spinner.getSelectedItem()).getName());
    }

    /** Before any folders are stored there is none to save into: save is refused on the form. */
    @Test
    public void saveWithoutFoldersIsRefused() {
        // Only logs in. No FolderActivity runs, so no folder list is fetched or stored before the
        // add screen opens.
        Larder.logIn("alice", "larder123");
        AddBookmarkActivity add = Robolectric.buildActivity(AddBookmarkActivity.class).setup().get();
        fill(add, R.id.url, "https://soup.example/leek");
        save(add);
        // The message is found by walking the window's views, so the check passes whichever view
        // shows it.
        Larder.waitFor(() -> Larder.shows(add.getWindow().getDecorView(), "No folders to save into yet."));
        assertFalse(add.isFinishing());
    }

    /** The folder spinner shows the tree, each folder with its own colour and count. */
    @Test
    public void folderSpinnerShowsTreeWithColours() {
        AddBookmarkActivity add = addScreen("alice", "larder123");
        SpinnerAdapter folders = ((AppCompatSpinner) add.findViewById(R.id.folder)).getAdapter();
        StringBuilder tree = new StringBuilder();
        for (int i = 0; i < folders.getCount(); i++) {
            Folder folder = (Folder) folders.getItem(i);
            tree.append(folder.bookmarkCount).append(folder.getName()).append(';');
        }
        // Here Kitchen comes first and Articles reads 0. This reads the bookmarkCount field, while
        // FolderTest's drawer check reads getLinkCount and sees Articles first with 25.
        assertEquals("0Kitchen;1Baking;0Articles;0Work;1Desk setup;", tree.toString());
        // Position 1 is Baking in the order above. Both the drop-down row and the closed spinner
        // view (position 3, Work) carry the coloured dot.
        View baking = folders.getDropDownView(1, null, null);
        assertEquals(0xFFCDAA73, ((ShapeDrawable) baking.findViewById(R.id.dot).getBackground()).getPaint().getColor());
        assertEquals("1", ((TextView) baking.findViewById(R.id.count)).getText().toString());
        View work = folders.getView(3, null, null);
        assertEquals(0xFF888888, ((ShapeDrawable) work.findViewById(R.id.dot).getBackground()).getPaint().getColor());
    }

    /** Tag suggestions match a name's start, ignoring case and one leading '#'. */
    @Test
    public void tagSuggestionFilter() {
        AddBookmarkActivity add = addScreen("alice", "larder123");
        TagAutocompleteAdapter tags = (TagAutocompleteAdapter) ((TagCompletionView) add.findViewById(R.id.tags)).getAdapter();
        Tag recipes = new Tag("recipes");
        // Worked cases: "#Re" loses its one '#', and "Re" starts "recipes" once case is ignored.
        // "#" alone leaves an empty prefix, which keeps nothing. "ipes" occurs only in the middle
        // of the name, so it is refused.
        assertTrue(tags.keepObject(recipes, "#Re"));
        assertTrue(tags.keepObject(recipes, "REC"));
        assertFalse(tags.keepObject(recipes, "#"));
        assertFalse(tags.keepObject(recipes, "ipes"));
    }

    /** The trial-expired answer (402) shows a snackbar whose Upgrade opens the site. */
    @Test
    public void expiredTrialOffersUpgrade() {
        // This account's trial is over on the server, which answers the save with 402.
        AddBookmarkActivity add = addScreen("bob", "pantry456");
        fill(add, R.id.url, "https://bookmarks.example/other");
        save(add);
        View root = add.getWindow().getDecorView();
        Larder.waitFor(() -> Larder.shows(root, "Your trial has expired and you're unable to add new bookmarks."));
        assertFalse(add.isFinishing());
        // snackbar_action is the design library's id for a Snackbar's action button.
        root.findViewById(android.support.design.R.id.snackbar_action).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(add).getNextStartedActivity().getAction());
    }

    /** A refused access token is refreshed and the save sent again. */
    @Test
    public void expiredTokenRefreshesAndSavesAgain() {
        AddBookmarkActivity add = addScreen("alice", "larder123");
        fill(add, R.id.url, "https://soup.example/pea");
        // The next request with the current access token is refused, so the save must go through a
        // token refresh before the server takes it.
        stub.server.expireAccessTokens();
        save(add);
        Larder.waitFor(add::isFinishing);
        assertEquals("Added to your larder.", ShadowToast.getTextOfLatestToast());
    }

    /** Edit, as a row's Edit opens it: the form is filled, and the stored copy takes the new values. */
    @Test
    public void editUpdatesStoredCopy() {
        FolderActivity folders = Larder.folders().get();
        // Page 0 of f1, the folder the spinner later shows as Kitchen.
        folders.loadLinks("f1", 0);
        Larder.waitFor(() -> Realm.getDefaultInstance().where(Bookmark.class).equalTo("parent", "f1").count() == 2);
        Bookmark soup = Realm.getDefaultInstance().where(Bookmark.class).equalTo("id", "b31").findFirst();
        ArrayList<Tag> tags = new ArrayList<>();
        tags.add(new Tag("recipes"));
        // The same extras FolderTest sees when a row's Edit is tapped: url, title, description,
        // parent, id and a serializable tag list.
        Intent edit = new Intent(folders, AddBookmarkActivity.class).putExtra("url", soup.getUrl())
                .putExtra("title", soup.getTitle()).putExtra("description", soup.getDescription())
                .putExtra("parent", soup.getParent()).putExtra("id", soup.getId()).putExtra("tags", tags);

        AddBookmarkActivity add = Robolectric.buildActivity(AddBookmarkActivity.class, edit).setup().get();
        assertEquals("Edit bookmark", add.getSupportActionBar().getTitle().toString());
        assertEquals("Tomato soup", ((EditText) add.findViewById(R.id.title)).getText().toString());
        assertEquals("Kitchen", ((Folder) ((AppCompatSpinner) add.findViewById(R.id.folder)).getSelectedItem()).getName());
        assertEquals("[recipes]", ((TagCompletionView) add.findViewById(R.id.tags)).getObjects().toString());

        fill(add, R.id.title, "Roast tomato soup");
        selectFolder(add, "Baking");
        save(add);
        Larder.waitFor(add::isFinishing);
        assertEquals("Bookmark updated.", ShadowToast.getTextOfLatestToast());
        // soup is a managed Realm object, so it reads the committed update without being queried
        // again.
        assertEquals("Roast tomato soup", soup.getTitle());
        // f2 is the id of Baking, the folder picked above.
        assertEquals("f2", soup.getParent());
    }
}
