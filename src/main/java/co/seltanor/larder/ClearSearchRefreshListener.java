/*
 * Handles pull-to-refresh on SearchActivity. Inside a Realm write transaction it loads the
 * bookmarks stored for the activity's current query into activity.results and sets their owner to
 * null. Any exception is logged, and activity.reload() runs either way.
 */
package co.seltanor.larder;

import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;

import co.seltanor.larder.a.Bookmark;

import io.realm.Realm;
import io.realm.RealmQuery;

class ClearSearchRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final SearchActivity activity;
    final Realm realm;


    ClearSearchRefreshListener(SearchActivity activity, Realm realm) {
        this.activity = activity;
        this.realm = realm;
    }

    @Override
    public void onRefresh() {
        try {
            realm.beginTransaction();
            RealmQuery<Bookmark> query = realm.where(Bookmark.class);
            query.equalTo("query", activity.query);
            activity.results = query.findAll();
            while (activity.results.iterator().hasNext()) {
                activity.results.iterator().next().setOwner(null);
            }

            realm.commitTransaction();
        } catch (Exception e) {
            Log.e("realm", "delete failed", e);
        }
        activity.reload();
    }

}
