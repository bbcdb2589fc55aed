/*
 * Checks logging in under Robolectric against the Larder.Server rule's server: a good login stores
 * a refresh token, a folder screen rebuilt before any folders arrive still opens, form errors
 * block a bad entry before any dialog, and a refused password or a stopped server keeps the login
 * button showing, with a dialog or a snackbar.
 */
package co.seltanor.larder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Rule
    public final Larder.Server stub = new Larder.Server();

    @Test
    public void goodLoginStoresTokensAndOpensFolders() {
        Larder.logIn("alice", "larder123");
        assertTrue(Larder.app().isLoggedIn());
        assertNotNull(Larder.app().getPreferences().getString("refresh_token", null));
    }

    /** The folder screen, turned before any folders are stored, opens again with an empty drawer. */
    @Test
    public void folderScreenTurnedBeforeFoldersArrive() {
        Larder.logIn("alice", "larder123");
        // Stopped after the login, so no folder list can arrive and the screen is built and turned
        // with none stored.
        stub.server.stop();
        ActivityController<FolderActivity> controller = Robolectric.buildActivity(FolderActivity.class).setup();
        // recreate destroys and rebuilds the activity as a rotation would, and controller.get()
        // then gives the new instance.
        controller.recreate();
        assertEquals(0, controller.get().folderAdapter.getCount());
        assertTrue(controller.get().findViewById(R.id.drawer_layout).isShown());
    }

    @Test
    public void formRefusesEmptyUsernameAndShortPasswordTogether() {
        // Both fields fail at once, a blank username and a five-character password, and both
        // errors must show.
        LoginActivity login = Larder.submitLogin("  ", "abc12");
        assertEquals("Username cannot be empty", ((TextView) login.findViewById(R.id.username)).getError().toString());
        assertEquals("Password is too short", ((TextView) login.findViewById(R.id.password)).getError().toString());
        assertTrue(login.findViewById(R.id.login).isShown());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void wrongPasswordShowsLoginFailedDialog() {
        LoginActivity login = Larder.submitLogin("alice", "wrong-password");
        // The dialog follows the server's answer, so the test waits for it instead of checking at
        // once.
        Larder.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Login failed", org.robolectric.Shadows.shadowOf(dialog).getTitle().toString());
        assertTrue(login.findViewById(R.id.login).isShown());
        assertTrue(!Larder.app().isLoggedIn());
    }

    @Test
    public void unreachableServerShowsSnackbar() {
        stub.server.stop();
        LoginActivity login = Larder.submitLogin("alice", "larder123");
        Larder.waitFor(() -> Larder.shows(login.getWindow().getDecorView(),
                "There was an error logging in. Please try again."));
        assertTrue(login.findViewById(R.id.login).isShown());
    }
}
