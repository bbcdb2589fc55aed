/*
 * Handles a tap on a list row that loads more links. The row's title changes to a loading message,
 * and the activity is asked to load the current folder's links from the row's position.
 */
package co.seltanor.larder;

import android.view.View;
import android.widget.TextView;

class LoadingClickListener implements View.OnClickListener {

    final FolderActivity.LinkAdapter holder;
    final int position;

    LoadingClickListener(FolderActivity.LinkAdapter holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        TextView title = (TextView)v.findViewById(R.id.title);
        title.setText("Loading...");
        // Needs a current folder on the activity; a null currentFolder throws here.
        holder.activity.loadLinks(holder.activity.currentFolder.getId(), position);
    }
}
