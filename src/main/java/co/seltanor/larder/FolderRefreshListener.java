package co.seltanor.larder;

import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;

import io.realm.Realm;
import io.realm.RealmQuery;

import co.seltanor.larder.a.Bookmark;

class FolderRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final FolderActivity activity;
    final Realm realm;

    FolderRefreshListener(FolderActivity activity, Realm realm) {
        this.activity = activity;
        this.realm = realm;
    }

    /**
     * Deletes every cached bookmark whose parent is the current folder's id, then reloads links
     * and folders. A failed delete is cancelled, and the reload runs even then; the links are
     * reloaded only when a folder is current, and otherwise the spinner is stopped.
     */
    @Override
    public void onRefresh() {
        boolean began = false;
        try {
            Log.d("realm", "begin transaction: folderactivity refresher");
            realm.beginTransaction();
            began = true;
            RealmQuery<Bookmark> query = realm.where(Bookmark.class);
            query.equalTo("parent", activity.currentFolder.getId());
            query.findAll().deleteAllFromRealm();
            realm.commitTransaction();
        } catch (Exception ex) {
            Log.e("realm", "delete failed", ex);
            // Only a write begun here is cancelled, never one still open elsewhere (a pending delete).
            if (began && realm.isInTransaction()) {
                realm.cancelTransaction();
            }
        }

        if (activity.currentFolder != null) {
            activity.reloadLinks(activity.currentFolder.getId());
        } else {
            // With no folder's links to fetch, nothing else stops the spinner that the pull started.
            ((SwipeRefreshLayout) activity.findViewById(R.id.refresher)).setRefreshing(false);
        }
        activity.loadFolders();
    }
}
