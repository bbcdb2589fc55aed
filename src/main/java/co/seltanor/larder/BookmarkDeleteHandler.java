package co.seltanor.larder;

import android.widget.Toast;

import co.seltanor.larder.a.Bookmark;

import com.loopj.android.http.JsonHttpResponseHandler;
import cz.msebera.android.httpclient.Header;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import org.json.JSONObject;

/**
 * Removes the stored copy only once the server confirms the delete. On failure the copy stays, the
 * write that the caller began is cancelled, and a toast is shown.
 */
class BookmarkDeleteHandler extends JsonHttpResponseHandler {

    final FolderActivity activity;
    /**
     * The same Realm instance the caller used when starting the delete.
     */
    final Realm realm;
    final String bookmarkId;

    BookmarkDeleteHandler(FolderActivity activity, Realm realm, String bookmarkId) {
        this.activity = activity;
        this.realm = realm;
        this.bookmarkId = bookmarkId;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        realm.cancelTransaction();
        Toast.makeText(activity, "Couldn't delete this bookmark.", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        RealmQuery<Bookmark> query = realm.where(Bookmark.class);
        query.equalTo("id", bookmarkId);
        RealmResults<Bookmark> bookmarks = query.findAll();
        bookmarks.get(0).deleteFromRealm();
        realm.commitTransaction();

        // The short toast is shown only after the stored copy has been handled.
        Toast.makeText(activity, "Deleted bookmark successfully.", Toast.LENGTH_SHORT).show();
    }

}
