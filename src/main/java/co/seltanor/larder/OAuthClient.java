package co.seltanor.larder;

public class OAuthClient {
    /**
     * One client instance is shared by every OAuthClient.
     */
    private static b.b.a.a.d_2 client = new b.b.a.a.d_2();

    private String clientId;
    private String clientSecret;

    public OAuthClient(String clientId, String clientSecret) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }


    private static String buildUrl(String url) {
        // The route is appended as given, with no separator added.
        return "https://bookmarks.example/oauth/" + url;
    }

    /**
     * client_id and client_secret are written into the caller's params object before sending.
     */
    public void post(String route, b.b.a.a.D params, b.b.a.a.f_2 handler) {
        params.b("client_id", clientId);
        params.b("client_secret", clientSecret);
        client.b(buildUrl(route), params, handler);
    }
}
