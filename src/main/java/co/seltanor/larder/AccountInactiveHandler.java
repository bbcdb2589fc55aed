/*
 * Callback for the token refresh started when a bookmark save is refused. A successful refresh
 * retries the save through the add screen. A failed one shows a toast, opens the login screen and
 * closes the add screen.
 */
package co.seltanor.larder;

import android.content.Intent;
import android.widget.Toast;

import co.seltanor.larder.utils.ApiCallback;

class AccountInactiveHandler implements ApiCallback {

    final BookmarkSaveHandler saveHandler;

    AccountInactiveHandler(BookmarkSaveHandler saveHandler) {
        this.saveHandler = saveHandler;
    }

    @Override
    public void onFailure() {
        Toast.makeText(saveHandler.activity, "Sorry, your account isn't active, you'll need to log in again.", Toast.LENGTH_LONG).show();
        Intent intent = new Intent(saveHandler.activity, LoginActivity.class);
        saveHandler.activity.startActivity(intent);
        // Finishing the add screen takes it off the back stack, so Back from the login screen does
        // not return to it.
        saveHandler.activity.finish();
    }

    @Override
    public void onSuccess() {
        saveHandler.activity.saveBookmark();
    }

}
