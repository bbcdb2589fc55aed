/*
 * Test helpers that play the user's part. They log in through the form, open the folder screen,
 * tap popup items and pull to refresh, and they wait for answers by pumping the main looper. The
 * Server rule starts a BookmarkServer before each test and publishes its address in the
 * larder.server system property. It stops the server after the test, so each test sees fresh data.
 */
package co.seltanor.larder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.BookmarkServer;

/** Starts the stand-in server for a test, and drives the app the way a user does. */
final class Larder {

    private Larder() {
    }

    /** The stand-in server for one test, and the app's setting pointed at it. */
    static final class Server extends ExternalResource {
        BookmarkServer server;

        @Override
        protected void before() throws Exception {
            // Runs before the test's @Before methods, so setUp can already log in.
            server = startServer();
        }

        @Override
        protected void after() {
            server.stop();
        }
    }

    static BookmarkServer startServer() throws Exception {
        BookmarkServer server = BookmarkServer.start(0, BookmarkServer.DATA_FILE);
        // Set before any activity is built in the test, so whatever reads larder.server gets this
        // run's address.
        System.setProperty("larder.server", server.address());
        return server;
    }

    /** Whether a view under root shows this text. */
    static boolean shows(View root, String text) {
        // isShown needs the view and every ancestor to be visible, so text in a hidden view does
        // not count.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return true;
        }
        // Depth first over the children, and the first match ends the walk.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Pulls the list down, as a user does to refresh it: the spinner shows, then the listener runs. */
    static void pullToRefresh(SwipeRefreshLayout refresher) throws ReflectiveOperationException {
        // Shows the spinner first, as a real drag does, so code that checks or clears it sees the
        // same state.
        refresher.setRefreshing(true);
        // SwipeRefreshLayout only calls its listener after a touch drag, so the private field is
        // read and called directly. With no listener set, this throws NullPointerException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresher)).onRefresh();
    }

    /** Taps the item of the popup menu that the last tap opened. */
    static void tapPopupItem(String title) {
        // A popup menu shows as a ListView inside the latest popup window that the shadow
        // application records.
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (title.equals(items.getAdapter().getItem(i).toString())) {
                // Clicks with no row view, then idles the looper so whatever the click posted has
                // run before returning.
                items.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no popup item " + title);
    }

    static LarderApplication app() {
        return (LarderApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the main looper, where the HTTP answers arrive, until the condition holds. Its clock
     * moves on with the wait, so that delayed tasks run too.
     */
    static void waitFor(BooleanSupplier condition) {
        // Fails the test after 15000 ms of real time.
        if (!waitUntil(condition, 15000)) {
            fail("timed out");
        }
    }

    static boolean waitUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        // The deadline is wall-clock time. Each round idles the looper 20 ms of its own clock,
        // checks the condition, then sleeps 20 real ms so the HTTP threads can post answers. A
        // 5000 ms wait is therefore at most about 250 rounds.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        return false;
    }

    /** The login form, submitted with these details; returns the activity once it has an answer. */
    static LoginActivity submitLogin(String username, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.username)).setText(username);
        ((TextView) login.findViewById(R.id.password)).setText(password);
        // Returns right after the click, without waiting for the answer.
        login.findViewById(R.id.login).performClick();
        return login;
    }

    /** Logs in through the login form and returns the activity that it starts. */
    static Intent logIn(String username, String password) {
        LoginActivity login = submitLogin(username, password);
        waitFor(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        // Asserts the login led to the folder screen, not just away from the form.
        assertEquals(FolderActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** FolderActivity after a login, with the folders in its drawer and the user loaded. */
    static ActivityController<FolderActivity> folders(String username, String password) {
        logIn(username, password);
        ActivityController<FolderActivity> controller = Robolectric.buildActivity(FolderActivity.class).setup();
        // Both the folders and the user must arrive, since they come from separate requests.
        if (!waitUntil(() -> controller.get().folderAdapter.getCount() > 0 && app().currentUser != null, 5000)) {
            // Now and then one of the two requests that FolderActivity starts together fails
            // inside android-async-http ("Connection has been shut down"): open the screen again,
            // which asks for what is missing.
            controller.pause().stop().destroy();
            ActivityController<FolderActivity> again = Robolectric.buildActivity(FolderActivity.class).setup();
            // With folders stored, the screen selects the first one 200 ms later and fetches its
            // bookmarks: let that finish before a test taps a folder of its own.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            SwipeRefreshLayout refresher = (SwipeRefreshLayout) again.get().findViewById(R.id.refresher);
            // Also waits for the spinner to stop, so that folder's fetch is done.
            waitFor(() -> again.get().folderAdapter.getCount() > 0 && app().currentUser != null && !refresher.isRefreshing());
            return again;
        }
        return controller;
    }

    static ActivityController<FolderActivity> folders() {
        // The default account most tests use.
        return folders("alice", "larder123");
    }
}
