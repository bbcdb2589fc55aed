/*
 * Replaces the stored folder list with the one the server returns and refreshes the folder drawer.
 * Inside one write it deletes every stored folder, creates one folder per entry of the response's
 * "results" array, points the activity's folder adapter at the new results and commits. It then
 * restores the current folder from the activity's selected position, or opens the drawer when no
 * position is selected. On 401 or 403 it starts a token refresh, which either reloads the folders
 * or sends the user to login.
 */
package co.seltanor.larder;

import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.widget.ListView;

import co.seltanor.larder.a.Folder;

import com.loopj.android.http.JsonHttpResponseHandler;
import cz.msebera.android.httpclient.Header;

import io.realm.Realm;
import io.realm.RealmQuery;

import org.json.JSONArray;
import org.json.JSONObject;

class FolderLoadHandler extends JsonHttpResponseHandler {

    final FolderActivity activity;
    final ListView listView;
    final LarderApplication application;

    FolderLoadHandler(FolderActivity activity, ListView listView, LarderApplication application) {
        this.activity = activity;
        this.listView = listView;
        this.application = application;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        Log.e("folder", "failed json", throwable);

        // Other failure statuses are only logged, and the previously stored folders stay.
        if (statusCode == 401 || statusCode == 403) {
            application.refreshToken(new FolderSessionHandler(this));
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Realm realm = Realm.getDefaultInstance();
        // Set only after beginTransaction returns, so if beginning the write throws, nothing is
        // cancelled.
        boolean began = false;


        try {
            Log.d("realm", "begin transaction: updatefolders");

            realm.beginTransaction();
            began = true;
            // drop all stored folders before loading the fresh list.
            realm.where(Folder.class)
                    .findAll()
                    .deleteAllFromRealm();

            Log.d("folders", "got folder response");
            JSONArray folders = response.getJSONArray("results");
            for (int i = 0; i < folders.length(); i++) {
                JSONObject folder = folders.getJSONObject(i);
                // The server id is the new object's primary key. A repeated id within one response
                // makes createObject throw, which cancels the whole update.
                Folder newFolder = realm.createObject(Folder.class, folder.getString("id"));
                newFolder.setName(folder.getString("name"));
                // isNull is checked first, so a JSON null is stored as a null colour rather than
                // read as a string.
                if (folder.isNull("color")) {
                    newFolder.setColor(null);
                } else {
                    newFolder.setColor(folder.getString("color"));
                }
                // A missing or null parent leaves the field unset.
                if (!folder.isNull("parent")) {
                    newFolder.setParent(folder.getString("parent"));
                }
                // sortOrder is filled from the "links" key. If that key is missing, the call
                // throws and the whole update is cancelled.
                newFolder.setSortOrder(folder.getInt("links"));
            }


            RealmQuery<Folder> query = realm.where(Folder.class);
            // The adapter receives the new live results and is told to redraw while the write is
            // still open.
            activity.folderAdapter.setFolders(query.findAll());
            activity.folderAdapter.notifyDataSetChanged();

            realm.commitTransaction();

            // The folder now at the saved position becomes current. If the server's list order
            // changed, this can be a different folder from before.
            if (activity.selectedPosition >= 0) {
                activity.currentFolder = (Folder) listView.getItemAtPosition(activity.selectedPosition);
                listView.setSelection(activity.selectedPosition);
            } else {
                // With no selection, the drawer opens so the user can pick a folder.
                DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
                drawerLayout.openDrawer(Gravity.START);
            }

        } catch (Exception e) {
            // A bad or missing key in any folder aborts the remaining steps. The write is
            // cancelled, so the stored folders stay as they were, and the error is logged.
            Log.e("folder", "failed json", e);
            // Only a write begun here is cancelled, never one still open elsewhere (a pending delete).
            if (began && realm.isInTransaction()) {
                realm.cancelTransaction();
            }
        }
    }

}
