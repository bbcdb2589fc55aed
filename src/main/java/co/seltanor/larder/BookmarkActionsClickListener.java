/*
 * Opens the per-bookmark popup menu from a list row's actions button. It keeps the adapter, the
 * row's bookmark and the row view. BookmarkMenuClickListener reads all three through this object
 * when an item is picked.
 */
package co.seltanor.larder;

import android.support.v7.widget.PopupMenu;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import co.seltanor.larder.a.Bookmark;

class BookmarkActionsClickListener implements View.OnClickListener {

    final FolderActivity.LinkAdapter adapter;
    final Bookmark bookmark;
    /**
     * The row that a delete dims and disables.
     */
    final ViewGroup itemView;

    BookmarkActionsClickListener(FolderActivity.LinkAdapter adapter, Bookmark bookmark, ViewGroup itemView) {
        this.adapter = adapter;
        this.bookmark = bookmark;
        this.itemView = itemView;
    }

    @Override
    public void onClick(View v) {
        // Gravity.LEFT lines the popup's left edge up with the tapped button.
        PopupMenu popup = new PopupMenu(adapter.activity, v, Gravity.LEFT);
        popup.setOnMenuItemClickListener(new BookmarkMenuClickListener(this));
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.listitem, popup.getMenu());
        popup.show();
    }
}
