/*
 * Turns a successful JSON page of links into Bookmark and Tag rows in the default Realm, all
 * inside one transaction. The pull-to-refresh spinner stops once the answer, good or bad, has been
 * handled. A refused answer (401 or 403) hands a LoginRedirectCallback built on this handler to
 * the application's token refresh. The Realm instance is always fetched on the thread that
 * delivers the callback.
 */
package co.seltanor.larder;

import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.sql.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import co.seltanor.larder.a.Bookmark;
import co.seltanor.larder.a.Tag;

/**
 * Handles one page of links for a folder. Each link is upserted into Realm, filed under folderId,
 * and has its tag list rebuilt.
 */
class FolderLinksResponseHandler extends JsonHttpResponseHandler {

    final FolderActivity activity;

    final String folderId;
    final SwipeRefreshLayout refreshLayout;
    final LarderApplication application;
    final int position;

    FolderLinksResponseHandler(FolderActivity activity, String folderId,
                          SwipeRefreshLayout refreshLayout, LarderApplication application,
                      int position) {

        this.activity = activity;
        this.folderId = folderId;
        this.refreshLayout = refreshLayout;
        this.application = application;
        this.position = position;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        // The spinner stops on any failure. Only 401 and 403 lead to a token refresh.
        refreshLayout.setRefreshing(false);
        // Other failures, such as a 500 or a dropped connection, only stop the spinner, and the
        // stored links stay as they were.
        if (statusCode == 401 || statusCode == 403) {
            application.refreshToken(new LoginRedirectCallback(this));
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Log.d("links", "downloaded");
        boolean began = false;

        try {
            Log.d("realm", "begin transaction: downloadlinks");
            // The whole page is written in one transaction. If any item throws, the write is
            // cancelled and the error logged.
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            // Flipped only after beginTransaction returns. If getDefaultInstance or
            // beginTransaction throws, it stays false and the catch leaves the Realm alone.
            began = true;
            // A missing "results" key throws JSONException here, before any row is touched, so
            // only an empty transaction is cancelled.
            JSONArray links = response.getJSONArray("results");
            for (int i = 0; i < links.length();i++) {
                JSONObject jo = links.getJSONObject(i);
                RealmQuery<Bookmark> query = realm.where(Bookmark.class);
                query.equalTo("id", jo.getString("id"));
                long result = query.count();
                Bookmark link = null;

                // Matching on "id" means a reload updates existing rows instead of adding
                // duplicates.
                if (result > 0) {
                    link = query.findFirst();
                }
                else
                    link = realm.createObject(Bookmark.class, jo.getString("id"));

                // A missing title, domain or url throws after the row may already exist. For an
                // item {"id": "x9"} the row is created, getString("title") fails, and cancelling
                // the transaction removes the row again, as FolderTest checks.
                link.setTitle(jo.getString("title"));
                link.setDomain(jo.getString("domain"));
                link.setUrl(jo.getString("url"));
                // A JSON null description leaves any stored description as it was.
                if (jo.isNull("description")) {
                } else {
                    // Reached only when the key is present and not JSON null. isNull is also true
                    // for an absent key, so a link sent without one keeps its old or default
                    // description.
                    link.setDescription(jo.getString("description"));
                }
                // Set on every pass, so a link the server now lists under this folder is moved
                // here locally even if it was stored under another folder.
                link.setParent(folderId);
                // Keeps only the text before "T", so yyyy-mm-ddThh:mm:ss becomes yyyy-mm-dd, the
                // form java.sql.Date.valueOf accepts. Any other form throws, which aborts the
                // page.
                String date = jo.getString("created").split("T")[0];
                link.setCreated(Date.valueOf(date));
                // Tags are replaced rather than merged, so tags dropped on the server disappear
                // locally.
                link.getTags().clear();
                // The "tags" array is looked up again on every pass. A link with no "tags" key
                // throws here after its old tags were cleared, and the cancel in the catch
                // restores them.
                for (int j = 0; j < jo.getJSONArray("tags").length(); j++) {
                    JSONObject tagObj = jo.getJSONArray("tags").getJSONObject(j);
                    RealmQuery<Tag> tagQuery = realm.where(Tag.class);
                    tagQuery.equalTo("id", tagObj.getString("id"));
                    // The query runs inside the open transaction, so it also sees rows written
                    // earlier on this page.
                    Tag tag = tagQuery.findFirst();
                    Tag tg;
                    // Unknown tag ids are created with "#" put before the color. Known tags are
                    // reused as stored, and their name and color are not updated.
                    if (tag == null) {
                        tg = new Tag();
                        tg.setName(tagObj.getString("name"));
                        tg.setId(tagObj.getString("id"));
                        if (tagObj.isNull("color")) {
                            tg.setColor(null);
                        } else {
                            tg.setColor("#" + tagObj.getString("color"));
                        }

                        realm.copyToRealm(tg);

                        link.getTags().add(tg);
                    } else
                        link.getTags().add(tag);
                }
            }
            realm.commitTransaction();
        }
        catch (Exception ex) {
            Log.e("folder", "failed link add", ex);
            Realm realm = Realm.getDefaultInstance();
            // Only a write begun here is cancelled, never one still open elsewhere (a pending delete).
            if (began && realm.isInTransaction()) {
                realm.cancelTransaction();
            }
        }

        // Runs whether or not the write succeeded.
        refreshLayout.setRefreshing(false);
    }
}
