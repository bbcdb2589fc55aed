package co.seltanor.larder;

import android.content.Context;
import android.util.Log;

import c.a.a.a.l_2;

public class ApiClient {

    private String accessToken;
    /**
     * Both clients are static and shared by every ApiClient. Each call therefore passes this
     * instance's token again instead of relying on one set earlier.
     */
    private static b.b.a.a.d_2 httpClient = new b.b.a.a.d_2();
    private static b.b.a.a.H jsonClient = new b.b.a.a.H();

    public ApiClient(String token) {
        accessToken = token;
        Log.d("apiclient", "client created");
    }

    private static String buildUrl(String path) {
        return "https://bookmarks.example/api/1/" + path;
    }

    public void uploadFile(Context ctx, String path, l_2 params, String filetype, b.b.a.a.f_2 resultHandler) {
        httpClient.a("Authorization", String.format("Bearer %s", accessToken));
        httpClient.a(ctx, buildUrl(path), params, filetype, resultHandler);
    }

    public void get(String path, b.b.a.a.D params, b.b.a.a.f_2 resultHandler) {
        // Logs the full URL only. The token is not part of it.
        Log.d("api", buildUrl(path));
        httpClient.a("Authorization", String.format("Bearer %s", accessToken));
        httpClient.a(buildUrl(path), params, resultHandler);
    }

    public void post(String path, b.b.a.a.D params, b.b.a.a.f_2 resultHandler) {
        httpClient.a("Authorization", String.format("Bearer %s", accessToken));
        httpClient.b(buildUrl(path), params, resultHandler);
    }

}
