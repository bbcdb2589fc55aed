/*
 * Handles the JSON response to a login request from LoginActivity. Both outcomes hide the progress
 * bar and show the form view again when they need the user to retry. An invalid_grant error gets a
 * dialog, and other failures get a retry snackbar. A success stores both tokens through
 * LarderApplication.saveTokens, opens FolderActivity and finishes the login screen so back does
 * not return to it.
 */
package co.seltanor.larder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.loopj.android.http.JsonHttpResponseHandler;
import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

class LoginResponseHandler extends JsonHttpResponseHandler {
    final Context context;
    final LoginActivity activity;
    final LarderApplication application;
    final ProgressBar progressBar;
    final View view;


    LoginResponseHandler(LoginActivity activity, LarderApplication application, ProgressBar progressBar, View view, Context context) {
        this.activity = activity;
        this.application = application;
        this.progressBar = progressBar;
        this.view = view;
        this.context = context;
    }


    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

        progressBar.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);

        Log.d("login", "error2");
        try {
            // A failure with no JSON body skips to the generic snackbar; a body with no "error"
            // key throws JSONException, which is only logged.
            if (errorResponse != null) {
                Log.d("login", errorResponse.toString(4));
                String errorCode = errorResponse.getString("error");

                // invalid_grant is the OAuth 2.0 error for rejected credentials; returning here
                // skips the generic snackbar.
                if (errorCode.equals("invalid_grant")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Login failed");
                    builder.setMessage("Invalid login details, sorry.");
                    builder.setPositiveButton("I'll fix that", new LoginErrorDialogListener(this));
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    return;
                }
            } else {
                Log.d("login", "error");
            }


            Snackbar.make(progressBar, "There was an error logging in. Please try again.", Snackbar.LENGTH_LONG).show();

        } catch (JSONException e) {
            Log.d("login", "oops", e);
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        // Both tokens are read before saveTokens, so if either is missing nothing is saved and the
        // form comes back with a snackbar.
        try {

            String accessToken = response.getString("access_token");
            String refreshToken = response.getString("refresh_token");
            application.saveTokens(accessToken, refreshToken);
            Intent intent = new Intent(activity, FolderActivity.class);//Intent for going into the app
            activity.startActivity(intent);//Starts the intent
            activity.finish();//Finish the Activity

        } catch (JSONException e) {
            Log.d("login", "oops", e);
            Snackbar.make(progressBar, "There was an error logging in. Please try again.", Snackbar.LENGTH_LONG).show();
            progressBar.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
        }
    }
}
