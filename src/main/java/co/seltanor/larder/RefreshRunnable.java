/*
 * Runnable that, when run, only switches a SwipeRefreshLayout's refresh spinner on, for example
 * after being posted to a Handler.
 */
package co.seltanor.larder;

import android.support.v4.widget.SwipeRefreshLayout;

class RefreshRunnable implements Runnable {
    final SearchActivity activity;
    final SwipeRefreshLayout layout;

    RefreshRunnable(SearchActivity activity, SwipeRefreshLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.setRefreshing(true);
    }
}
