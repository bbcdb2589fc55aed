package co.seltanor.larder;

import android.database.DataSetObserver;
import android.view.View;

/**
 * Each time the observed adapter reports changed data, the stored click listener is set again on
 * the activity's title.
 */
class FolderDataObserver extends DataSetObserver {

    final FolderActivity activity;
    final View.OnClickListener listener;

    FolderDataObserver(FolderActivity activity, View.OnClickListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onChanged() {
        activity.setTitleClickListener(listener);
    }
}
