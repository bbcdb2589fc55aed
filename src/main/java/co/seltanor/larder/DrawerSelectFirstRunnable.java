/*
 * Opens the drawer and simulates a tap on its first row. DrawerItemClickListener then selects the
 * first folder, as if the user had picked it.
 */
package co.seltanor.larder;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.ListView;

class DrawerSelectFirstRunnable implements Runnable {

    final FolderActivity activity;
    final DrawerLayout drawerLayout;
    final ListView listView;

    DrawerSelectFirstRunnable(FolderActivity activity, DrawerLayout drawerLayout, ListView listView) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        this.listView = listView;
    }

    @Override
    public void run() {
        drawerLayout.openDrawer(Gravity.START);
        // getChildAt(0) is null if no row has been laid out yet. DrawerItemClickListener catches
        // the resulting exception.
        listView.performItemClick(listView.getChildAt(0),0, listView.getItemIdAtPosition(0));
    }
}
