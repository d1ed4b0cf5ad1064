/*
 * Base class of the app's Robolectric tests. It reseeds the local QuizServer before each test and,
 * after each test, waits until Volley's dispatcher threads have been idle for a while. It also
 * gives helpers that store a logged-in user, start MainActivity, open a drawer item, find the
 * fragment shown and check that a failed request was reported. All waiting goes through waitFor,
 * which runs the main looper where Volley delivers answers, because Robolectric does not run it on
 * its own. Subclasses call startMain or select before looking at screens, so that the first
 * requests have answered.
 */
package com.PriviRo.InfoTech.VirtueGKWorld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.android.volley.NetworkDispatcher;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import quizserver.QuizServer;

/** Base of the job tests: the server stand-in with its seed data, a logged-in user, and waiting for Volley's answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    @Before
    public void startServer() throws Exception {
        // Binds the server once per JVM but reloads its seed data before every test, so data sent
        // by one test is gone in the next.
        QuizServer.start();
    }

    /** Lets every request answer, so that none reaches a screen that is gone or a later test. */
    @After
    public void settle() throws InterruptedException {
        // A one-element array so the lambda can move the start of the quiet time.
        long[] quietSince = {System.currentTimeMillis()};
        waitFor(() -> {
            // A NetworkDispatcher in any state but WAITING is handling a request, so the quiet
            // time starts again.
            if (Thread.getAllStackTraces().keySet().stream().anyMatch(
                    t -> t instanceof NetworkDispatcher && t.getState() != Thread.State.WAITING)) {
                quietSince[0] = System.currentTimeMillis();
            }
            // Ends after 200 ms with no busy dispatcher, or when waitFor gives up after 10 s.
            return System.currentTimeMillis() - quietSince[0] > 200;
        });
    }

    /** Starts MainActivity and lets Home's request answer. */
    MainActivity startMain() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return main;
    }

    /** Opens a drawer item of MainActivity, lets its requests answer, and returns the fragment it shows. */
    Fragment select(MainActivity main, int itemId) throws InterruptedException {
        // Runs the drawer item's handler as a tap would.
        main.navigationView.getMenu().performIdentifierAction(itemId, 0);
        settle();
        return shown(main);
    }

    static Fragment shown(MainActivity main) {
        // Applies a just-committed fragment change, so findFragmentById sees the new fragment
        // rather than the old one.
        main.getSupportFragmentManager().executePendingTransactions();
        return main.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    /** Stores seed user 1 (Asha Patel) as Login does. */
    static SharedPreferences loggedIn() {
        SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("user_detail", Context.MODE_PRIVATE);
        // commit writes at once rather than in the background as apply does, so the app's first
        // read already finds the user.
        pref.edit().putInt("user_id", 1).putString("fname", "Asha").putString("lname", "Patel")
                .putString("email", "asha@example.com").putString("profile_picture", "https://gkquiz.example/pic/1.png").commit();
        return pref;
    }

    /** Waits for the latest dialog, a request's "Loading" one, to close on the failed request, with its message shown. */
    static void assertFailureReported() throws InterruptedException {
        // waitFor gives up silently after 10 s, so the assertion below repeats the condition to
        // make the test fail.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Request failed, please try again . . .", ShadowToast.getTextOfLatestToast());
    }

    /** Runs the main looper, where Volley delivers its answers, until the condition holds (at most 10 s). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 20 ms, about 10 s. Each round delivers what Volley posted, and the
        // sleep gives its threads time to answer.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Idles once more even when the condition held at once or time ran out; waitFor never
        // throws on a timeout.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
