/*
 * Opens AddBookmarkActivity with ACTION_SEND intents from share() and checks which extras fill the
 * URL and title fields, and the toasts for text without a URL and for a type that isn't text.
 */
package co.seltanor.larder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private static AddBookmarkActivity share(String type, String text, String subject, String title) {
        // putExtra with null still adds the key with a null value; tests pass null for the extras
        // a sharer leaves out.
        Intent send = new Intent(Intent.ACTION_SEND).setType(type).putExtra(Intent.EXTRA_TEXT, text)
                .putExtra(Intent.EXTRA_SUBJECT, subject).putExtra(Intent.EXTRA_TITLE, title);
        return Robolectric.buildActivity(AddBookmarkActivity.class, send).setup().get();
    }

    private static String field(AddBookmarkActivity add, int id) {
        return ((EditText) add.findViewById(id)).getText().toString();
    }

    /** The first URL inside shared text fills the URL; the shared title wins over the subject. */
    @Test
    public void sharedTextFillsUrlAndTitle() {
        // The URL is cut from the middle of the text, its query string kept and the words after it
        // dropped; with no EXTRA_TITLE the subject 'Stew' becomes the title.
        AddBookmarkActivity add = share("text/plain", "Look at this: https://food.example/stew?x=1 so good", "Stew", null);
        assertEquals("https://food.example/stew?x=1", field(add, R.id.url));
        assertEquals("Stew", field(add, R.id.title));
        assertTrue(add.sharedIntent);

        add = share("text/plain", "https://food.example/pie", "Pie subject", "Pie title");
        assertEquals("https://food.example/pie", field(add, R.id.url));
        assertEquals("Pie title", field(add, R.id.title));
    }

    @Test
    public void sharedTextWithoutUrlToasts() {
        AddBookmarkActivity add = share("text/plain", "no link in here", null, null);
        assertEquals("Can't find a valid URL to save, sorry.", ShadowToast.getTextOfLatestToast());
        assertEquals("", field(add, R.id.url));

        // Null text toasts the same way, yet the subject still fills the title, so the title is
        // set whether or not a URL is found.
        add = share("text/plain", null, "Stew", null);
        assertEquals("Can't find a valid URL to save, sorry.", ShadowToast.getTextOfLatestToast());
        assertEquals("Stew", field(add, R.id.title));
    }

    @Test
    public void otherSharedTypeToastsAndCloses() {
        AddBookmarkActivity add = share("image/png", null, null, null);
        assertEquals("Can't understand the shared data, sorry.", ShadowToast.getTextOfLatestToast());
        // image/png ends the screen during setup: isFinishing is already true when setup returns.
        assertTrue(add.isFinishing());
    }
}
