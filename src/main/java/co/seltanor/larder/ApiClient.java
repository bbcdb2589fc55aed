/*
 * Sends requests to the service's API. Each call turns a path into a full URL under the server
 * base plus "api/1/", sets a bearer Authorization header from the token given at construction, and
 * passes the response to the caller's handler. The HTTP clients are static, so every ApiClient
 * instance shares them along with any headers set on them.
 */
package co.seltanor.larder;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.HttpEntity;

public class ApiClient {

    private String accessToken;
    /**
     * Shared by all instances, so each request method sets its own Authorization header just
     * before sending.
     */
    private static AsyncHttpClient httpClient = new AsyncHttpClient();
    private static SyncHttpClient jsonClient = new SyncHttpClient();

    public ApiClient(String token) {
        accessToken = token;
        Log.d("apiclient", "client created");
    }

    /**
     * The server's base address: the system property "larder.server" where it is set, else the
     * service's own.
     */
    static String server() {
        return System.getProperty("larder.server", "https://bookmarks.example/");
    }

    private static String buildUrl(String path) {
        // Example: path "@me/search/" becomes the base followed by "api/1/@me/search/". No slash
        // is inserted, so the base must end with one.
        return server() + "api/1/" + path;
    }

    public void uploadFile(Context ctx, String path, HttpEntity params, String filetype, ResponseHandlerInterface resultHandler) {
        httpClient.addHeader("Authorization", String.format("Bearer %s", accessToken));
        // filetype is passed as the content type of the posted entity.
        httpClient.post(ctx, buildUrl(path), params, filetype, resultHandler);
    }

    public void get(String path, RequestParams params, ResponseHandlerInterface resultHandler) {
        Log.d("api", buildUrl(path));
        httpClient.addHeader("Authorization", String.format("Bearer %s", accessToken));
        // params become the query string of the GET request.
        httpClient.get(buildUrl(path), params, resultHandler);
    }

    public void post(String path, RequestParams params, ResponseHandlerInterface resultHandler) {
        httpClient.addHeader("Authorization", String.format("Bearer %s", accessToken));
        httpClient.post(buildUrl(path), params, resultHandler);
    }

}
