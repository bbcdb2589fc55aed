package co.seltanor.larder;

import android.util.Log;

import co.seltanor.larder.utils.ApiCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores the token pair from a JSON response and reports to the ApiCallback.
 */
class  TokenRefreshCallback extends b.b.a.a.t {
    final LarderApplication application;
    final ApiCallback callback;

    TokenRefreshCallback(LarderApplication application, ApiCallback callback) {
        this.application = application;
        this.callback = callback;
    }

    @Override
    public void a(int statusCode, c.a.a.a.e_2[] headers, JSONObject response) {
        try {
            String accessToken = response.getString("access_token");
            String refreshToken = response.getString("refresh_token");

            // Tokens are saved before onSuccess runs. A response missing either field is only
            // logged, and neither onSuccess nor onFailure is called.
            application.saveTokens(accessToken, refreshToken);
            callback.onSuccess();
        } catch (JSONException e) {
            Log.e("refresh","failed",e);
        }
    }

    @Override
    public void a(int statusCode, c.a.a.a.e_2[] headers, Throwable throwable, JSONObject errorResponse) {
        // Every failure reports onFailure; the error body is not read.
        Log.e("refresh","failed",throwable);
        callback.onFailure();
    }
}
