/*
 * Callback for the token refresh started when loading folders is refused: success loads the
 * folders again, and failure shows a toast, opens the login screen and finishes the folder
 * activity.
 */
package co.seltanor.larder;

import android.content.Intent;
import android.widget.Toast;

import co.seltanor.larder.utils.ApiCallback;

class FolderSessionHandler implements ApiCallback {

    final FolderLoadHandler owner;

    FolderSessionHandler(FolderLoadHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure() {
        Toast.makeText(owner.activity, "Sorry, you'll need to log in again.", Toast.LENGTH_LONG).show();
        Intent intent = new Intent(owner.activity, LoginActivity.class);
        owner.activity.startActivity(intent);
        owner.activity.finish();
    }

    @Override
    public void onSuccess() {
        owner.activity.loadFolders();
    }

}
