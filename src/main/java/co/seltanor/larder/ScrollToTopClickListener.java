/*
 * Scrolls the bookmark list to its first row when tapped. The scroll is posted to the list rather
 * than run at once.
 */
package co.seltanor.larder;

import android.util.Log;
import android.view.View;
import android.widget.ListView;

class ScrollToTopClickListener implements View.OnClickListener {

    final FolderActivity activity;
    final ListView listView;

    ScrollToTopClickListener(FolderActivity activity, ListView listView) {
        this.activity = activity;
        this.listView = listView;
    }

    @Override
    public void onClick(View v) {
        Log.i("toolbar", "scrolling to top");
        // Posting puts the scroll on the list's message queue, so it runs after work already
        // queued there.
        listView.post(new ScrollToTopRunnable(this));
    }
}
