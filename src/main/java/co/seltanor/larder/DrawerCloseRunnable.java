package co.seltanor.larder;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

/**
 * Wraps drawerLayout.openDrawer(Gravity.START) so callers can post it instead of calling it directly.
 */
class DrawerCloseRunnable implements Runnable {

    final FolderActivity activity;
    final DrawerLayout drawerLayout;

    DrawerCloseRunnable(FolderActivity activity, DrawerLayout drawerLayout) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
    }

    @Override
    public void run() {
        drawerLayout.openDrawer(Gravity.START);
    }
}
