/*
 * Click handler for a search list's load-more row. It relabels the row "Loading..." and asks the
 * adapter's activity to load the page at the row's position.
 */
package co.seltanor.larder;

import android.view.View;
import android.widget.TextView;

class LoadMoreClickListener implements View.OnClickListener {
    final SearchActivity.SearchResultsAdapter adapter;
    final int position;

    LoadMoreClickListener(SearchActivity.SearchResultsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        ((TextView) v.findViewById(R.id.title)).setText("Loading...");
        adapter.activity.loadPage(position);
    }

}
