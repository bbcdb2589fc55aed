/*
 * Opens the drawer on the DrawerLayout's start edge whenever run is called. That is the left edge
 * in a left-to-right layout and the right edge in a right-to-left one.
 */
package co.seltanor.larder;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

/**
 * Wraps drawerLayout.openDrawer(Gravity.START) so callers can post it instead of calling it directly.
 */
class DrawerOpenRunnable implements Runnable {

    final FolderActivity activity;
    final DrawerLayout drawerLayout;

    DrawerOpenRunnable(FolderActivity activity, DrawerLayout drawerLayout) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
    }

    @Override
    public void run() {
        drawerLayout.openDrawer(Gravity.START);
    }
}
