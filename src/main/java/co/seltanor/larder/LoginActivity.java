/*
 * Login screen. It checks the username and password fields locally, then posts them as a password
 * grant to the "token/" endpoint through an OAuthClient built from the application's client id and
 * secret. While the request runs, the submit button is hidden and a progress bar is shown. Both
 * views are passed to LoginResponseHandler together with the activity and the application.
 */
package co.seltanor.larder;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Activity which displays a login screen to the user, offering registration as
 * well.
 */
public class LoginActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the font library's wrapper, so its font settings apply to
        // views inflated by this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        TextView signupView = (TextView) findViewById(R.id.signup);
        signupView.setText(Html.fromHtml("No account? <a href=\"https://bookmarks.example/\">Sign up for free</a>."));
        signupView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means this screen shows no options menu.
        return false;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs on every resume, so the elevation is set again each time the screen comes back.
        getSupportActionBar().setElevation(4.0f);
    }

    public void submitLogin(View view) {

        TextView usernameField = (TextView) findViewById(R.id.username);
        TextView passwordField = (TextView) findViewById(R.id.password);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress);

        // Clearing old errors first ensures only the problems of this attempt are shown.
        usernameField.setError(null);
        passwordField.setError(null);

        // Only the username is trimmed. The password is sent exactly as typed, spaces included.
        String username = usernameField.getText().toString().trim();
        String password = passwordField.getText().toString();

        boolean continueLogin = true;

        if (username.isEmpty()) {
            usernameField.setError("Username cannot be empty");
            continueLogin = false;
        }

        // Example: a 5-character password is rejected. Both checks run before returning, so both
        // errors can show at once.
        if (password.length() < 6) {
            passwordField.setError("Password is too short");
            continueLogin = false;
        }

        if (!continueLogin) {
            return;
        }

        LarderApplication application = (LarderApplication) getApplication();
        // A new client is built for each attempt from the credentials held by the application.
        OAuthClient client = new OAuthClient(application.clientId, application.clientSecret);

        RequestParams params = new RequestParams();
        params.put("username", username);
        params.put("password", password);
        params.put("grant_type", "password");

        progressBar.setVisibility(View.VISIBLE);
        // The button is hidden to block a second submit. The handler gets both the button and the
        // progress bar.
        view.setVisibility(View.GONE);
        client.post("token/", params, new LoginResponseHandler(this, application, progressBar, view, this));
    }

}
