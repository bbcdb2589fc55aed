/*
 * Opens a bookmark's URL with an ACTION_VIEW intent started from the adapter's activity, leaving
 * the system to choose the app.
 */
package co.seltanor.larder;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import co.seltanor.larder.a.Bookmark;

class OpenLinkClickListener implements View.OnClickListener {
    final SearchActivity.SearchResultsAdapter adapter;
    final Bookmark bookmark;

    OpenLinkClickListener(SearchActivity.SearchResultsAdapter adapter, Bookmark bookmark) {
        this.adapter = adapter;
        this.bookmark = bookmark;
    }

    @Override
    public void onClick(View v) {
        final Intent nextIntent = new Intent(Intent.ACTION_VIEW);
        // When no app can view the URI, startActivity throws ActivityNotFoundException.
        nextIntent.setData(Uri.parse(bookmark.getUrl()));
        adapter.activity.startActivity(nextIntent);
    }
}
