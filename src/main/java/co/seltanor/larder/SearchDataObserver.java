/*
 * Keeps SearchActivity's title in step with its data by calling updateTitle each time the observed
 * data reports a change.
 */
package co.seltanor.larder;

import android.database.DataSetObserver;

class SearchDataObserver extends DataSetObserver {
    final SearchActivity activity;

    SearchDataObserver(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged() {
        activity.updateTitle();
    }
}
