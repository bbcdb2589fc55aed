/*
 * Handles the response to a token refresh. On success it saves the new access and refresh tokens
 * in LarderApplication and then calls the waiting ApiCallback's onSuccess. On an HTTP failure it
 * logs the error and calls onFailure, so the callback's caller can choose whether to retry.
 */
package co.seltanor.larder;

import android.util.Log;

import co.seltanor.larder.utils.ApiCallback;

import com.loopj.android.http.JsonHttpResponseHandler;
import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

class  TokenRefreshCallback extends JsonHttpResponseHandler {
    final LarderApplication application;
    final ApiCallback callback;

    TokenRefreshCallback(LarderApplication application, ApiCallback callback) {
        this.application = application;
        this.callback = callback;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        // If either token is missing, the JSONException is only logged and neither callback method
        // is called.
        try {
            String accessToken = response.getString("access_token");
            String refreshToken = response.getString("refresh_token");

            application.saveTokens(accessToken, refreshToken);
            callback.onSuccess();
        } catch (JSONException e) {
            Log.e("refresh","failed",e);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        Log.e("refresh","failed",throwable);
        callback.onFailure();
    }
}
