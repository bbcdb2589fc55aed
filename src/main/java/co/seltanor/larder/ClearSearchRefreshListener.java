package co.seltanor.larder;

import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;

import co.seltanor.larder.a.Bookmark;

import io.realm.V;

class ClearSearchRefreshListener implements SwipeRefreshLayout.b_2 {
    final SearchActivity activity;
    final io.realm.F realm;


    ClearSearchRefreshListener(SearchActivity activity, io.realm.F realm) {
        this.activity = activity;
        this.realm = realm;
    }

    @Override
    public void a() {
        try {
            realm.a();
            V<Bookmark> query = realm.b(Bookmark.class);
            query.a("query", activity.query);
            activity.results = query.b();
            while (activity.results.iterator().hasNext()) {
                ((Bookmark) activity.results.iterator().next()).setOwner(null);
            }

            realm.c();
        } catch (Exception e) {
            Log.e("realm", "delete failed", e);
        }
        activity.reload();
    }

}
