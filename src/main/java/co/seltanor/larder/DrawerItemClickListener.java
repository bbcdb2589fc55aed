/*
 * Handles a tap on a folder in the navigation drawer. It marks the row selected and closes the
 * drawer. It then stores the chosen folder on the activity, shows the folder's name as the title
 * and has the activity update its links.
 */
package co.seltanor.larder;

import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import co.seltanor.larder.a.Folder;

class DrawerItemClickListener implements AdapterView.OnItemClickListener {

    final FolderActivity activity;
    final ListView listView;
    final DrawerLayout drawerLayout;

    DrawerItemClickListener(FolderActivity activity, ListView listView, DrawerLayout drawerLayout) {
        this.activity = activity;
        this.listView = listView;
        this.drawerLayout = drawerLayout;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        Log.d("drawer", "selected");
        listView.setSelection(position);
        // The view can be null when the click is simulated by DrawerSelectFirstRunnable before the
        // list has laid out a first child. The exception is only logged, and the folder is still
        // selected.
        try {
            view.setSelected(true);
        }
        catch (NullPointerException ex) {
            Log.e("drawer", "no view", ex);
        }
        drawerLayout.closeDrawer(Gravity.START);
        // Position indexes the activity's folder adapter, so the row tapped and the folder loaded
        // agree.
        Folder folder = activity.folderAdapter.getItem(position);
        Log.i("folder", folder.getId());
        // The position and folder are stored before updateLinks runs, so it sees the new
        // selection.
        activity.selectedPosition = position;
        activity.currentFolder = folder;
        activity.getSupportActionBar().setTitle(folder.getName());
        activity.updateLinks();
    }
}
