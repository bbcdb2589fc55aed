/*
 * Acts on the Edit and Delete entries of a search result's popup menu. It reaches the bookmark,
 * the row view and the activity through the ItemMenuClickListener that opened the menu. Edit
 * starts the add screen filled in with the bookmark's fields and tags. Delete asks the activity to
 * delete the bookmark, then disables the row and dims it to half opacity.
 */
package co.seltanor.larder;

import android.content.Intent;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import co.seltanor.larder.a.Tag;

import java.util.ArrayList;

class EditDeleteMenuListener implements PopupMenu.OnMenuItemClickListener {

    final ItemMenuClickListener holder;

    EditDeleteMenuListener(ItemMenuClickListener holder) {
        this.holder = holder;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.edit) {
            Intent intent = new Intent(holder.adapter.activity, AddBookmarkActivity.class);
            intent.putExtra("url", holder.bookmark.getUrl());
            intent.putExtra("title", holder.bookmark.getTitle());
            intent.putExtra("description", holder.bookmark.getDescription());
            intent.putExtra("parent", holder.bookmark.getParent());
            intent.putExtra("id", holder.bookmark.getId());

            // Each tag is copied into a new Tag built from its name alone, so only names travel in
            // the "tags" extra.
            ArrayList<Tag> tagList = new ArrayList<>();
            for (Tag tag : holder.bookmark.getTags()) {
                tagList.add(new Tag(tag.getName()));
            }
            intent.putExtra("tags", tagList);
            holder.adapter.activity.startActivity(intent);
        }
        if (item.getItemId() == R.id.delete) {
            holder.adapter.activity.deleteBookmark(holder.bookmark.getId());
            holder.itemView.setEnabled(false);
            holder.itemView.setAlpha(0.5f);
        }
        // Every item is reported as handled, even one matched by neither branch.
        return true;
    }
}
