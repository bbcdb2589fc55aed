/*
 * Stores the signed-in user's account from the server's JSON reply and shows it on the folder
 * screen. Inside a write it creates one UserAccount keyed by the reply's numeric id, fills its
 * fields and commits. Only then does it set the account as the application's currentUser and ask
 * the activity to show it. Any exception cancels a write begun here, and failed requests are only
 * logged.
 */
package co.seltanor.larder;

import android.util.Log;

import co.seltanor.larder.a.UserAccount;

import com.loopj.android.http.JsonHttpResponseHandler;
import cz.msebera.android.httpclient.Header;

import io.realm.Realm;

import org.json.JSONObject;

class UserLoadHandler extends JsonHttpResponseHandler {

    final FolderActivity activity;
    final LarderApplication application;

    UserLoadHandler(FolderActivity activity, LarderApplication application) {
        this.activity = activity;
        this.application = application;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        // Failures are only logged. There is no retry or token refresh, and currentUser stays as
        // it was.
        Log.e("user", "bad response", throwable);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

        Realm realm = Realm.getDefaultInstance();
        // Set only after beginTransaction returns, so a failure to begin leaves nothing to cancel.
        boolean began = false;

        try {
            Log.d("realm", "begin transaction: loadUser");
            realm.beginTransaction();
            began = true;
            // Creating an object whose id is already stored throws, so a second load for the same
            // user ends in the catch with nothing changed.
            UserAccount user = realm.createObject(UserAccount.class, response.getInt("id"));
            // A missing key throws here, which skips the remaining fields, currentUser and
            // showUserInfo, and cancels the write.
            user.setUsername(response.getString("username"));
            user.setFirstName(response.getString("first_name"));
            user.setLastName(response.getString("last_name"));
            user.setTimezone(response.getString("timezone"));
            user.setAvatar(response.getString("avatar"));
            // is_trial must be a JSON boolean or the string "true" or "false"; any other value
            // throws.
            user.setTrial(response.getBoolean("is_trial"));

            realm.commitTransaction();
            // currentUser is set only after the commit succeeds, and showUserInfo runs last.
            application.currentUser = user;
            activity.showUserInfo();

        } catch (Exception e) {
            Log.e("user", "failed to parse", e);
            // Only a write begun here is cancelled, never one still open elsewhere (a pending delete).
            if (began && realm.isInTransaction()) {
                realm.cancelTransaction();
            }
        }

    }

}
