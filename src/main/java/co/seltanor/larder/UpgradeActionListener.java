/*
 * Click listener for the snackbar's Upgrade action. It borrows the BookmarkSaveHandler's activity
 * as the context for a view intent with a fixed site address.
 */
package co.seltanor.larder;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * The Upgrade action of the trial-expired snackbar: opens the website in a browser.
 */
class UpgradeActionListener implements View.OnClickListener {

    final BookmarkSaveHandler saveHandler;

    UpgradeActionListener(BookmarkSaveHandler saveHandler) {
        this.saveHandler = saveHandler;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://bookmarks.example"));
        saveHandler.activity.startActivity(intent);
    }
}
