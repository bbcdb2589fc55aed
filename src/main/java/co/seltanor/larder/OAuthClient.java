/*
 * Sends form POSTs to the server's oauth/ routes, adding the client_id and client_secret given at
 * construction to every request. The AsyncHttpClient is static, so all instances share one client.
 */
package co.seltanor.larder;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

public class OAuthClient {
    private static AsyncHttpClient client = new AsyncHttpClient();

    private String clientId;
    private String clientSecret;

    public OAuthClient(String clientId, String clientSecret) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }


    private static String buildUrl(String url) {
        // Route "x" becomes ApiClient.server() + "oauth/x", so server() must end with a slash.
        return ApiClient.server() + "oauth/" + url;
    }

    public void post(String route, RequestParams params, ResponseHandlerInterface handler) {
        // The caller's params object is changed in place to carry the client credentials.
        params.put("client_id", clientId);
        params.put("client_secret", clientSecret);
        client.post(buildUrl(route), params, handler);
    }
}
