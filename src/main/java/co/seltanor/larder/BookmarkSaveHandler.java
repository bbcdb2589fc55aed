/*
 * Receives the server's answer to a bookmark save from the add/edit screen. Every failure hides
 * the progress dialog. A JSON failure with 401 or 403 starts a token refresh; other failures show
 * a snackbar anchored to the URL field, with a trial-expired message for 402. On success it shows
 * a toast, copies the saved values into the stored bookmark when an existing one was being edited,
 * hides the dialog and closes the screen.
 */
package co.seltanor.larder;

import android.app.ProgressDialog;
import android.net.Uri;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.AppCompatSpinner;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import co.seltanor.larder.a.Bookmark;
import co.seltanor.larder.a.Folder;

import com.loopj.android.http.JsonHttpResponseHandler;
import cz.msebera.android.httpclient.Header;

import io.realm.Realm;
import io.realm.RealmQuery;

import org.json.JSONObject;

class BookmarkSaveHandler extends JsonHttpResponseHandler {

    final AddBookmarkActivity activity;
    final String title;
    final Uri uri;
    final String description;
    final AppCompatSpinner folderSpinner;
    final ProgressDialog progressDialog;
    final EditText urlField;
    final LarderApplication app;

    BookmarkSaveHandler(AddBookmarkActivity activity,
                        String title,
                        Uri uri,
                        String description,
                        AppCompatSpinner folderSpinner,
                        ProgressDialog progressDialog,
                        EditText urlField,
                        LarderApplication app) {
        this.activity = activity;
        this.title = title;
        this.uri = uri;
        this.description = description;
        this.folderSpinner = folderSpinner;
        this.progressDialog = progressDialog;
        this.urlField = urlField;
        this.app = app;
    }

    /**
     * Called when the failure body could not be read as JSON. The raw text is logged, and only
     * this branch gives the 402 snackbar an Upgrade action.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        Log.d("fail", responseString);
        progressDialog.hide();

        Snackbar snack;
        // Any status other than 402 gets the generic URL message, including 401 and 403, which
        // start no refresh on this path.
        if (statusCode == 402) {

            snack = Snackbar.make(urlField, "Your trial has expired and you're unable to add new bookmarks.", Snackbar.LENGTH_LONG);
            snack.setAction("Upgrade", new UpgradeActionListener(this));
        } else {
            snack = Snackbar.make(urlField, "Failed to save. Please check the URL field is valid.", Snackbar.LENGTH_LONG);
        }
        snack.show();
    }

    /**
     * Called for failures with a JSON body. On 401 or 403 the refresh callback either retries the
     * save or sends the user to login, and no snackbar is shown.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        Log.e("json", String.valueOf(errorResponse));
        progressDialog.hide();
        if (statusCode == 401 || statusCode == 403) {
            app.refreshToken(new AccountInactiveHandler(this));
        } else {
            Snackbar snack;
            // The 402 text here asks the user to upgrade, but the snackbar carries no Upgrade
            // action.
            if (statusCode == 402) {
                snack = Snackbar.make(urlField, "Your trial has expired and you're unable to add new bookmarks. Please upgrade.", Snackbar.LENGTH_LONG);
            } else {
                snack = Snackbar.make(urlField, "Failed to save. Please check the URL field is valid.", Snackbar.LENGTH_LONG);
            }
            snack.show();
        }

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Log.i("added", response.toString());

        // A non-null bookmarkId on the activity marks an edit of an existing bookmark. Otherwise
        // the save created a new one, and nothing is written locally.
        if (activity.bookmarkId != null) {
            Toast.makeText(activity, "Bookmark updated.", Toast.LENGTH_LONG).show();

            // update the locally stored copy with the saved values.
            Realm realm = Realm.getDefaultInstance();
            Log.i("update", "looking for existing matching object");
            RealmQuery<Bookmark> bookmarkQuery = realm.where(Bookmark.class);
            bookmarkQuery.equalTo("id", activity.bookmarkId);
            Bookmark existingBookmark = bookmarkQuery.findFirst();
            // If no stored bookmark has this id, no local write happens and the screen still
            // closes.
            if (existingBookmark != null) {
                Log.i("update", "updating realm object on server save");
                realm.beginTransaction();
                existingBookmark.setTitle(title);
                existingBookmark.setUrl(uri.toString());
                existingBookmark.setDescription(description);
                // Needs a folder selected in the spinner. Its id becomes the bookmark's parent.
                Folder selected = (Folder) folderSpinner.getSelectedItem();
                existingBookmark.setParent(selected.getId());
                realm.commitTransaction();

            }

        } else {
            Toast.makeText(activity, "Added to your larder.", Toast.LENGTH_LONG).show();
        }

        // The dialog is hidden only after any local update. Finishing returns to the previous
        // screen after both adds and edits.
        progressDialog.hide();
        activity.finish();

    }

}
