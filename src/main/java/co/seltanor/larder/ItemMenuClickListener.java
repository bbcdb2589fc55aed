/*
 * Opens the popup menu for one search result. It keeps the adapter, the bookmark and the row view
 * so that the menu listener it installs can reach them when Edit or Delete is chosen.
 */
package co.seltanor.larder;

import android.support.v7.widget.PopupMenu;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import co.seltanor.larder.a.Bookmark;

class ItemMenuClickListener implements View.OnClickListener {

    final SearchActivity.SearchResultsAdapter adapter;
    final Bookmark bookmark;
    final ViewGroup itemView;

    ItemMenuClickListener(SearchActivity.SearchResultsAdapter adapter, Bookmark bookmark, ViewGroup itemView) {
        this.adapter = adapter;
        this.bookmark = bookmark;
        this.itemView = itemView;
    }


    @Override
    public void onClick(View view) {
        // The popup is anchored to the tapped button and aligned to its left.
        PopupMenu popup = new PopupMenu(adapter.activity, view, Gravity.LEFT);
        popup.setOnMenuItemClickListener(new EditDeleteMenuListener(this));

        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.listitem, popup.getMenu());
        popup.show();
    }
}
