/*
 * Handles one page of search results for SearchActivity. It upserts each returned bookmark into
 * Realm and tags it with the activity's current query. It then points the activity's adapter at
 * every stored bookmark with that query, stops the spinner and updates the title. A 401 or 403
 * failure starts a token refresh whose callback receives this handler. Other failures go only to
 * the base handler.
 */
package co.seltanor.larder;

import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;

import co.seltanor.larder.a.Bookmark;
import co.seltanor.larder.a.Tag;

import com.loopj.android.http.JsonHttpResponseHandler;
import cz.msebera.android.httpclient.Header;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.sql.Date;

import org.json.JSONArray;
import org.json.JSONObject;

class LinksResponseHandler extends JsonHttpResponseHandler {
    final SearchActivity activity;
    final SwipeRefreshLayout layout;
    final LarderApplication application;
    final int page;

    LinksResponseHandler(SearchActivity activity,
                                SwipeRefreshLayout layout, LarderApplication application,
                                int page) {
        this.activity = activity;
        this.layout = layout;
        this.application = application;
        this.page = page;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable responseBody, JSONObject errorResponse) {
        super.onFailure(statusCode, headers, responseBody, errorResponse);
        // Only authorisation errors trigger a refresh. A 500, for example, returns after the base
        // call.
        if (statusCode != 401 && statusCode != 403) {
            return;
        }
        application.refreshToken(new SearchTokenRefreshCallback(this));
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Log.d("links", "downloaded");
        boolean began = false;
        try {
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            began = true;
            // count is the server's total for the query and is stored on the activity before the
            // results are read.
            activity.totalCount = response.getInt("count");
            JSONArray results = response.getJSONArray("results");
            JSONObject obj;
            for (int i = 0; i < results.length(); i++) {
                obj = results.getJSONObject(i);
                RealmQuery<Bookmark> savedLinks = realm.where(Bookmark.class);
                savedLinks.equalTo("id", obj.getString("id"));
                // Upsert by id: an existing row is updated in place. Otherwise a new row is
                // created with the id as its primary key.
                Bookmark exist = savedLinks.count() > 0 ? savedLinks.findFirst() : null;
                Bookmark saved;
                if(exist != null){
                    saved = exist;
                } else {
                    saved = realm.createObject(Bookmark.class, obj.getString("id"));
                }
                saved.setTitle(obj.getString("title"));
                saved.setDomain(obj.getString("domain"));
                saved.setUrl(obj.getString("url"));
                // A null description leaves any earlier value on an existing row untouched.
                if(!obj.isNull("description")) {
                    saved.setDescription(obj.getString("description"));
                }
                saved.setParent(obj.getJSONObject("parent").getString("id"));
                saved.setQuery(activity.query);
                // Only the part before 'T' is kept, so an ISO timestamp loses its time of day and
                // keeps the calendar date.
                saved.setCreated(Date.valueOf(obj.getString("created").split("T")[0]));
                // Tags are replaced, not merged: the list is emptied and rebuilt from the
                // response. Each colour gets a leading '#' so Color.parseColor can read it in the
                // list rows.
                saved.getTags().clear();
                for(int t = 0; t < obj.getJSONArray("tags").length(); t++) {
                    JSONObject tag = obj.getJSONArray("tags").getJSONObject(t);
                    Tag mTag = new Tag();
                    mTag.setId(tag.getString("id"));
                    mTag.setName(tag.getString("name"));
                    mTag.setColor("#" + tag.getString("color"));
                    saved.getTags().add(mTag);
                }

            }
            realm.commitTransaction();
        } catch (Exception e) {
            Log.e("folder", "failed json", e);
            Realm realm = Realm.getDefaultInstance();
            // Only a write begun here is cancelled, never one still open elsewhere (a pending delete).
            if (began && realm.isInTransaction()) {
                realm.cancelTransaction();
            }
        }
        // Runs after success and after a parse failure alike. The list then shows whatever is
        // stored for the query, even when this page failed.
        Realm realm = Realm.getDefaultInstance();
        activity.results = realm.where(Bookmark.class)
                .equalTo("query", activity.query)
                .findAll();
        Log.d("realm", String.format("%d objects matching", activity.results.size()));
        activity.adapter.updateData(activity.results);
        layout.setRefreshing(false);
        activity.updateTitle();
    }
}
