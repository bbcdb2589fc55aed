/*
 * Finishes a bookmark delete for the search screen. The caller opens a Realm write and sends the
 * request. This handler ends that same write: on success it removes the local row and commits, on
 * failure it cancels. Either way it shows a toast.
 */
package co.seltanor.larder;

import android.widget.Toast;

import co.seltanor.larder.a.Bookmark;

import com.loopj.android.http.JsonHttpResponseHandler;
import cz.msebera.android.httpclient.Header;

import io.realm.Realm;
import io.realm.RealmQuery;

import org.json.JSONObject;

/**
 * Deletes a bookmark locally once the server confirms. A failed request cancels the write that the
 * caller began and shows a toast.
 */
class DeleteBookmarkCallback extends JsonHttpResponseHandler {
    final SearchActivity activity;
    final Realm realm;
    final String bookmarkId;

    DeleteBookmarkCallback(SearchActivity activity, Realm realm, String bookmarkId) {
        this.activity = activity;
        this.realm = realm;
        this.bookmarkId = bookmarkId;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable responseBody, JSONObject errorResponse) {
        realm.cancelTransaction();
        Toast.makeText(activity, "Couldn't delete this bookmark.", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        RealmQuery<Bookmark> bookmarks = realm.where(Bookmark.class);
        bookmarks.equalTo("id", bookmarkId);
        // This runs inside the caller's still-open transaction. The first bookmark whose id
        // matches is removed, and the commit after it ends that write.
        Bookmark exist = bookmarks.findAll().get(0);
        exist.deleteFromRealm();
        realm.commitTransaction();
        Toast.makeText(activity, "Deleted bookmark successfully.", Toast.LENGTH_SHORT).show();
    }
}
