/*
 * Boots the app as a launcher would: starts the BookmarkServer through Larder.startServer,
 * resolves the manifest's launch intent to its activity class, and checks that this activity, a
 * FolderActivity, finishes when no token is stored and starts LoginActivity, whose login and
 * signup controls then show.
 */
package co.seltanor.larder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BookmarkServer;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The launcher as the manifest names it, with no stored token, hands over to the login form.
     * This is also the README's start command: the stand-in server, then the app, printing the screen.
     */
    @Test
    public void launcherWithoutTokenOpensLogin() throws Exception {
        BookmarkServer server = Larder.startServer();
        LarderApplication app = Larder.app();
        // The Lato font path is already in CalligraphyConfig, so the application's setup ran
        // before any activity was built.
        assertEquals("fonts/Lato-Regular.ttf", CalligraphyConfig.get().getFontPath());

        Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the launch intent by name, so the test starts whatever the manifest
        // launches; the cast below fails unless it is a FolderActivity.
        Class<? extends Activity> activityClass = Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class);
        FolderActivity activity = (FolderActivity) Robolectric.buildActivity(activityClass, main).setup().get();

        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.login).getVisibility());
        assertTrue(login.findViewById(R.id.signup).isShown());
        System.out.println("Larder against " + server.address() + " shows " + login.getLocalClassName());
        // Stopped by hand, as this class has no Larder.Server rule.
        server.stop();
    }
}
