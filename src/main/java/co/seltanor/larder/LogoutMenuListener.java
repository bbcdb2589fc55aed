/*
 * Handles the folder screen's actions menu. Logout clears the session through the application,
 * opens the login screen and finishes the folder activity. The site entry sends a view intent for
 * the service's web page to whichever app handles it. Every item counts as handled.
 */
package co.seltanor.larder;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

class LogoutMenuListener implements PopupMenu.OnMenuItemClickListener {

    final ActionsMenuListener menuOwner;

    LogoutMenuListener(ActionsMenuListener menuOwner) {
        this.menuOwner = menuOwner;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.logout) {
            menuOwner.application.logout();
            Intent intent = new Intent(menuOwner.folderActivity, LoginActivity.class);
            menuOwner.folderActivity.startActivity(intent);
            menuOwner.folderActivity.finish();
        } else if (item.getItemId() == R.id.site) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://bookmarks.example"));
            menuOwner.folderActivity.startActivity(intent);
        }
        return true;
    }
}
