/*
 * Application object holding the session that the activities share: the access token, the API
 * client built from it, and the cached user. On start it sets up the default Realm, which is wiped
 * whenever the schema needs a migration, and the default font. It then restores the session from
 * shared preferences, or empties Realm when no token is stored. saveTokens stores tokens and
 * reloads the session. logout removes them and clears all stored data.
 */
package co.seltanor.larder;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import co.seltanor.larder.a.Bookmark;
import co.seltanor.larder.a.Folder;
import co.seltanor.larder.a.UserAccount;
import co.seltanor.larder.utils.ApiCallback;

import com.loopj.android.http.RequestParams;
import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class LarderApplication extends Application {

    public String clientId;
    public String clientSecret;
    public String prefsName;
    /**
     * Rebuilt from accessToken by loadSession and logout. It stays null until one of them runs.
     */
    private ApiClient api;
    public String accessToken;

    public UserAccount currentUser;

    public ApiClient getApi() {
        return api;
    }

    public LarderApplication() {
        super();
        this.clientId = "YOUR_CLIENT_ID";
        this.clientSecret = "YOUR_CLIENT_SECRET";
        this.prefsName = "co.seltanor.larder.prefs";
        this.accessToken = null;
        this.currentUser = null;
    }

    /**
     * Reads the stored refresh token (null if absent) and posts it with grant_type "refresh_token"
     * to "token/". The caller's callback is wrapped in TokenRefreshCallback.
     */
    public void refreshToken(ApiCallback callback) {
        SharedPreferences prefs = getPreferences();
        String refreshToken = prefs.getString("refresh_token", null);

        OAuthClient client = new OAuthClient(this.clientId, this.clientSecret);
        RequestParams params = new RequestParams();
        params.put("grant_type", "refresh_token");
        params.put("refresh_token", refreshToken);

        client.post("token/", params, new TokenRefreshCallback(this, callback));
    }

    public void saveTokens(String accessToken, String refreshToken) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString("access_token", accessToken);
        editor.putString("refresh_token", refreshToken);
        // commit() writes synchronously, so loadSession, called right after, reads the new access
        // token from the same preferences.
        editor.commit();
        this.accessToken = accessToken;
        loadSession();
    }

    public SharedPreferences getPreferences() {
        return this.getSharedPreferences(this.prefsName, Context.MODE_MULTI_PROCESS);
    }

    public boolean isLoggedIn() {
        SharedPreferences prefs = getPreferences();
        String accessToken = prefs.getString("access_token", null);
        if (accessToken != null) {
            return true;
        } else {
            return false;
        }
    }

    public void logout() {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.remove("access_token");
        editor.remove("refresh_token");
        // apply() writes asynchronously, so the in-memory token is cleared directly below rather
        // than read back.
        editor.apply();
        Log.d("realm", "begin transaction: logout");
        Realm mRealm = Realm.getDefaultInstance();
        mRealm.beginTransaction();
        // Removes every stored object: the cached user, folders and bookmarks.
        mRealm.deleteAll();
        mRealm.commitTransaction();
        accessToken = null;
        currentUser = null;
        // The client is rebuilt with a null token.
        api = new ApiClient(accessToken);
    }

    public void loadSession() {
        final SharedPreferences prefs = getPreferences();
        accessToken = prefs.getString("access_token", null);
        api = new ApiClient(accessToken);
        Realm realm = Realm.getDefaultInstance();
        try {
            // first() throws when no user is stored. Any exception here leaves currentUser null.
            currentUser = realm.where(UserAccount.class).findAll().first();
        } catch (Exception e) {
            currentUser = null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Realm.init(this);
        RealmConfiguration.Builder configBuilder = new RealmConfiguration.Builder();
        // A schema change deletes the whole local database instead of migrating it.
        configBuilder.deleteRealmIfMigrationNeeded();
        Realm.setDefaultConfiguration(configBuilder.build());

        Realm realm = Realm.getDefaultInstance();
        Log.d("app", String.format("there are %d user(s)",
                realm.where(UserAccount.class).findAll().size()));
        Log.d("app", String.format("there are %d link(s)",
                realm.where(Bookmark.class).findAll().size()));
        Log.d("app", String.format("there are %d folder(s)",
                realm.where(Folder.class).findAll().size()));

        CalligraphyConfig.Builder fontBuilder = new CalligraphyConfig.Builder();
        fontBuilder.setDefaultFontPath("fonts/Lato-Regular.ttf");
        fontBuilder.setFontAttrId(R.attr.fontPath);
        CalligraphyConfig.initDefault(fontBuilder.build());

        // With no stored access token, any leftover data is deleted so the next session starts
        // empty.
        if(isLoggedIn()) {
            loadSession();
        } else {
            Log.d("realm", "begin transaction: setup logout");
            realm.beginTransaction();
            realm.deleteAll();
            realm.commitTransaction();
        }
    }
}
