/*
 * Shows the folder screen's actions menu when the clicked view is tapped. The popup is anchored to
 * that view, and its item clicks go to a LogoutMenuListener, which gets this listener so it can
 * reach the activity and application.
 */
package co.seltanor.larder;

import android.support.v7.widget.PopupMenu;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.View;

class ActionsMenuListener implements View.OnClickListener {

    final FolderActivity folderActivity;
    final LarderApplication application;

    ActionsMenuListener(FolderActivity activity, LarderApplication application) {
        folderActivity = activity;
        this.application = application;
    }

    @Override
    public void onClick(View v) {
        // Gravity.RIGHT lines the popup's right edge up with the anchor view.
        PopupMenu popup = new PopupMenu(folderActivity, v, Gravity.RIGHT);
        popup.setOnMenuItemClickListener(new LogoutMenuListener(this));
        MenuInflater inflater = popup.getMenuInflater();
        // The menu is filled before show() so the popup opens with its items already in place.
        inflater.inflate(R.menu.actions, popup.getMenu());
        popup.show();
    }
}
