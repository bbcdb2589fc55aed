/*
 * Acts on the edit and delete items of a bookmark's popup menu. Edit opens AddBookmarkActivity
 * with the bookmark's fields as extras. Delete asks the activity to remove the item and greys out
 * its row.
 */
package co.seltanor.larder;

import android.content.Intent;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import java.util.ArrayList;

import co.seltanor.larder.a.Tag;

class BookmarkMenuClickListener implements PopupMenu.OnMenuItemClickListener {

    final BookmarkActionsClickListener owner;

    BookmarkMenuClickListener(BookmarkActionsClickListener owner) {
        this.owner = owner;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.edit) {
            Intent intent = new Intent(owner.adapter.activity, AddBookmarkActivity.class);
            intent.putExtra("url", owner.bookmark.getUrl());
            intent.putExtra("title", owner.bookmark.getTitle());
            intent.putExtra("description", owner.bookmark.getDescription());
            intent.putExtra("parent", owner.bookmark.getParent());
            intent.putExtra("id", owner.bookmark.getId());

            // Each tag is copied as a new Tag holding only its name, so id and color are not
            // passed. The serializable copies go into the intent as an ArrayList.
            ArrayList<Tag> list = new ArrayList<>();
            for (Tag tag : owner.bookmark.getTags()) {
                list.add(new Tag(tag.getName()));
            }

            intent.putExtra("tags", list);

            owner.adapter.activity.startActivity(intent);
        }

        // This is a separate check rather than an else, but an item has one id, so at most one
        // branch runs.
        if (menuItem.getItemId() == R.id.delete) {
            owner.adapter.activity.deleteItem(owner.bookmark.getId());
            // The row is disabled and drawn at half opacity as soon as the delete is requested.
            owner.itemView.setEnabled(false);
            owner.itemView.setAlpha(0.5f);
        }

        // True for every item, so each click counts as handled, even an unmatched id.
        return true;
    }
}
