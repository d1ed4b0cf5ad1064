/*
 * Robolectric tests of the home activity against the QuizServer test backend. Each test signs in
 * through ServerTest's loggedIn, builds MainActivity, and checks what HomeFragment and the drawer
 * show and which screens they open. Other tests cover the offline dialog, back-button handling and
 * the failure path when QuizServer.failing is set. The helpers shown, select, settle, waitFor and
 * assertFailureReported come from ServerTest.
 */
package com.PriviRo.InfoTech.VirtueGKWorld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import quizserver.QuizServer;

public class HomeTest extends ServerTest {

    MainActivity main;

    @Before
    public void setUp() throws Exception {
        loggedIn();
    }

    /**
     * Keeps the started activity in main so tests can read the intents it starts.
     */
    private HomeFragment home() throws Exception {
        main = startMain();
        return home(main);
    }

    private static HomeFragment home(MainActivity main) {
        return (HomeFragment) shown(main);
    }

    @org.junit.Test
    public void homeShowsTopThreeAndOpensTheirProfilesAndTheFourScreens() throws Exception {
        HomeFragment home = home();
        // The top three must appear in this rank order, with a line break between first and last
        // name and the points after a space.
        assertEquals("Asha\nPatel 1500", home.tvUserNameNo1.getText() + " " + home.tvUserPointsNo1.getText());
        assertEquals("Ravi\nShah 1420", home.tvUserNameNo2.getText() + " " + home.tvUserPointsNo2.getText());
        assertEquals("Meera\nJoshi 1050", home.tvUserNameNo3.getText() + " " + home.tvUserPointsNo3.getText());

        // Tapping the second topper must start UserProfile with that user's id, name, rank and
        // picture as string extras.
        home.toppers2.performClick();
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(UserProfile.class.getName(), profile.getComponent().getClassName());
        assertEquals("2 Ravi Shah 2 https://gkquiz.example/pic/2.png", profile.getStringExtra("user_id") + " " + profile.getStringExtra("full_name")
                + " " + profile.getStringExtra("rank") + " " + profile.getStringExtra("profile_pic"));

        Class<?>[] opened = {ResultFragment.class, OnlineTestFragment.class, EditProfileFragment.class, MaterialFragment.class};
        int[] buttons = {R.id.btn_goto, R.id.btn_start_quiz, R.id.btn_goto_edit_profile, R.id.btn_matirial};
        for (int i = 0; i < buttons.length; i++) {
            // Home is replaced before each click, so every button is pressed on a fresh
            // HomeFragment and not on the screen the previous click opened.
            main.getSupportFragmentManager().beginTransaction().replace(R.id.main_container, new HomeFragment()).commitNow();
            settle();
            shown(main).getView().findViewById(buttons[i]).performClick();
            settle();
            assertEquals(opened[i], shown(main).getClass());
        }
        // After the loop the material screen is shown, and its first child's text is checked.
        assertTrue(((TextView) ((android.view.ViewGroup) shown(main).getView()).getChildAt(0)).getText().toString().startsWith("Study material"));
    }

    @org.junit.Test
    public void offlineHomeAsksToConnectAndRetryStartsMain() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the app see no connection, so an offline dialog is
        // expected in place of loaded data.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> true);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please Connect to Internet . . .", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // While offline, HomeFragment's user_id is expected to stay null.
        assertEquals(null, home(main).user_id);
        // The positive button is expected to start MainActivity again.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @org.junit.Test
    public void drawerShowsUserOpensScreensSharesRatesAndLogsOut() throws Exception {
        home();
        // The drawer header is expected to show the signed-in user's name and email.
        assertEquals("Asha Patel", main.tv_full_name.getText().toString());
        assertEquals("asha@example.com", main.tv_email.getText().toString());

        int[] items = {R.id.online_test_id, R.id.edit_profile_id, R.id.result_id, R.id.feedback_id, R.id.about_us_id, R.id.home_id};
        Class<?>[] opened = {OnlineTestFragment.class, EditProfileFragment.class, ResultFragment.class, FeedbackFragment.class,
                AboutUsFragment.class, HomeFragment.class};
        String[] titles = {"SELECT CATEGORY", "EDIT PROFILE", "SCORE BOARD", "FEEDBACK", "ABOUT US", "HOME"};
        // The item, fragment and title arrays are indexed together; each item must both swap the
        // fragment and set the matching title.
        for (int i = 0; i < items.length; i++) {
            select(main, items[i]);
            assertEquals(opened[i], shown(main).getClass());
            assertEquals(titles[i], main.getTitle());
        }

        // Share must open a chooser that wraps a send intent, and rate a view intent for the app's
        // store page.
        select(main, R.id.share_app_id);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        select(main, R.id.rate_id);
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " market://details?id=com.PriviRo.InfoTech.VirtueGKWorld", rate.getAction() + " " + rate.getData());

        // Logout must clear every "user_detail" entry, start Login and finish this activity.
        select(main, R.id.logout_id);
        assertTrue(main.getSharedPreferences("user_detail", Context.MODE_PRIVATE).getAll().isEmpty());
        assertEquals(Login.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @org.junit.Test
    public void backReturnsHomeThenAsksBeforeExit() throws Exception {
        home();
        select(main, R.id.about_us_id);
        // From any other screen, back returns to home first and restores its title.
        main.onBackPressed();
        assertEquals(HomeFragment.class, shown(main).getClass());
        assertEquals("HOME", main.getTitle());

        // On home, back needs two presses: the first only shows a toast and the second asks to
        // confirm. The activity finishes only after the positive button.
        main.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to exit?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(main.isFinishing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        assertTrue(main.isFinishing());
    }

    @org.junit.Test
    public void serverErrorClosesTheHomeDialog() throws Exception {
        // With QuizServer.failing set, building MainActivity alone must bring home's request to
        // the reported failure.
        QuizServer.failing = true;
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFailureReported();
    }
}
