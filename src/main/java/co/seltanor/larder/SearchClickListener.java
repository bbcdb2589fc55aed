/*
 * Handles a tap on the search control by writing a debug log entry tagged search.
 */
package co.seltanor.larder;

import android.util.Log;
import android.view.View;

class SearchClickListener implements View.OnClickListener {

    final FolderActivity activity;

    SearchClickListener(FolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Log.d("search", "open");
    }
}
