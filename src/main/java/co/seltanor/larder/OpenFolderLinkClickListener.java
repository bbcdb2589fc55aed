/*
 * Opens the link of one bookmark row outside the app when the row is tapped, using the adapter's
 * activity to start a view intent.
 */
package co.seltanor.larder;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import co.seltanor.larder.a.Bookmark;

class OpenFolderLinkClickListener implements View.OnClickListener {

    final Bookmark bookmark;
    final FolderActivity.LinkAdapter adapter;

    OpenFolderLinkClickListener(FolderActivity.LinkAdapter adapter, Bookmark bookmark) {
        this.adapter = adapter;
        this.bookmark = bookmark;
    }

    /**
     * The bookmark's stored url is handed to whatever app handles ACTION_VIEW for it.
     */
    @Override
    public void onClick(View v) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        // Uri.parse does not validate, so the stored string reaches the intent unchanged.
        i.setData(Uri.parse(bookmark.getUrl()));
        adapter.activity.startActivity(i);
    }
}
