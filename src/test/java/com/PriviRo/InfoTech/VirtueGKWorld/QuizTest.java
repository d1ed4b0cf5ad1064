/*
 * Robolectric tests that play the quiz against the local QuizServer and check each step of it. The
 * steps covered are the category list, StartQuiz, the per-question Test screens, scoring, the
 * TestResult screen, keeping a score offline and sending it later, an empty category, a time-out
 * and server failure. Each question is a separate Test activity, started by Next. Because
 * Robolectric only records started activities, every hop is taken from the shadow's next started
 * intent and built by hand. Scores travel across these activities in Test's static counters, which
 * setUp zeroes. The server's list of played tests is what proves a score was sent.
 */
package com.PriviRo.InfoTech.VirtueGKWorld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import quizserver.QuizServer;

public class QuizTest extends ServerTest {

    /**
     * Logged-in user's "user_detail" preferences; the app also keeps an unsent score here under
     * the "notsave" flag and its category, score and points keys.
     */
    SharedPreferences pref;
    /**
     * Set by playHistory to 5 points per second left on question 1's timer, so expected totals can
     * add it whatever the timer read.
     */
    int bonus;

    @Before
    public void setUp() throws Exception {
        pref = loggedIn();
        // Test keeps these as static fields, so they are zeroed here lest one test's values carry
        // into the next.
        Test.i = 0;
        Test.score = 0;
        Test.toal_points = 0;
    }

    private static Test open(Intent intent) throws Exception {
        Test test = Robolectric.buildActivity(Test.class, intent).setup().get();
        // Returns once the question has loaded (ans set) or Test has already started another
        // screen, as it does for an empty category; both cases are then checked by the caller.
        waitFor(() -> test.ans != null || shadowOf(test).peekNextStartedActivity() != null);
        return test;
    }

    /** Plays History (two questions): the first answered right, the second wrong; returns the intent that opens TestResult. */
    private Intent playHistory() throws Exception {
        Test test = open(new Intent().putExtra("category", "History"));
        assertEquals("Who was the first Prime Minister of India? Q 1 / 2", test.tv_Question.getText() + " " + test.tv_Q_status.getText());
        // Read just before the click; the main looper is not run in between, so the timer cannot
        // tick and change it. Example: 20 s left gives 100, so the right answer shows 500.
        bonus = 5 * test.seconds;
        test.btn_opt2.performClick();
        assertEquals(String.valueOf(400 + bonus), test.tv_display_points.getText().toString());
        assertEquals(View.VISIBLE, test.btn_next.getVisibility());
        test.btn_next.performClick();

        // Next only records the start of a fresh Test for question 2; the points shown there
        // continue from question 1.
        test = open(shadowOf(test).getNextStartedActivity());
        assertEquals("In which year did India become independent? Q 2 / 2", test.tv_Question.getText() + " " + test.tv_Q_status.getText());
        // Option 1 is wrong: it costs 100 and earns no time bonus, 400 + bonus − 100 = 300 +
        // bonus, and once answered the other options take no clicks.
        test.btn_opt1.performClick();
        assertEquals(String.valueOf(300 + bonus), test.tv_display_points.getText().toString());
        assertFalse(test.btn_opt3.isClickable());
        test.btn_next.performClick();
        // After the last question Next starts TestResult; its intent is returned for the caller to
        // check.
        return shadowOf(test).getNextStartedActivity();
    }

    @org.junit.Test
    public void categoryListOpensStartQuizWhichStartsTheTest() throws Exception {
        MainActivity main = startMain();
        ListView list = ((OnlineTestFragment) select(main, R.id.online_test_id)).listView;
        // The category list fills from a server answer, so the adapter is awaited; the three
        // categories keep the seed's order, with Science at position 2.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Science", list.getAdapter().getItem(2));

        // Position 1 is History; the click only records the StartQuiz intent, which is built by
        // hand below.
        list.performItemClick(null, 1, 1);
        Intent startQuiz = shadowOf(main).getNextStartedActivity();
        StartQuiz start = Robolectric.buildActivity(StartQuiz.class, startQuiz).setup().get();
        assertEquals("History", start.tv_selected_category.getText().toString());
        start.btn_start.performClick();
        Intent test = shadowOf(start).getNextStartedActivity();
        assertEquals(Test.class.getName() + " History", test.getComponent().getClassName() + " " + test.getStringExtra("category"));
    }

    @org.junit.Test
    public void wholeTestScoresAndSendsTheResult() throws Exception {
        // The list already holds seeded tests, so the score sent by this play is found at the size
        // taken before it.
        int before = QuizServer.tests.size();
        Intent result = playHistory();
        assertEquals(TestResult.class.getName(), result.getComponent().getClassName());
        assertEquals("2 1 " + (300 + bonus) + " History", result.getIntExtra("totalQ", 0) + " " + result.getIntExtra("score", 0)
                + " " + result.getIntExtra("toal_points", 0) + " " + result.getStringExtra("category_name"));

        // The score is posted by a request that answers later, so wait until the server's list
        // grows.
        waitFor(() -> QuizServer.tests.size() > before);
        QuizServer.Played sent = QuizServer.tests.get(before);
        assertEquals("1 History 1 " + (300 + bonus), sent.userId + " " + sent.category + " " + sent.score + " " + sent.points);
        // Default true, so only a stored false (score sent online) passes.
        assertFalse(pref.getBoolean("notsave", true));

        // TestResult puts its result views inside main_container, so they are looked up there.
        TestResult screen = Robolectric.buildActivity(TestResult.class, result).setup().get();
        View shown = screen.findViewById(R.id.main_container);
        assertEquals("History", ((TextView) shown.findViewById(R.id.tv_result_category)).getText().toString());
        assertEquals("Score : 1 / 2", ((TextView) shown.findViewById(R.id.tv_result_score)).getText().toString());
        assertEquals("Points : " + (300 + bonus), ((TextView) shown.findViewById(R.id.tv_result_points)).getText().toString());
        assertEquals("Score", screen.getTitle());
    }

    @org.junit.Test
    public void offlineScoreIsKeptAndSentAtTheNextStart() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept to restore the connection later; a null active network makes the app see itself
        // offline.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        playHistory();
        // Default false, so only a stored true (score kept for later) passes; the values are
        // stored as strings.
        assertTrue(pref.getBoolean("notsave", false));
        assertEquals("History 1 " + (300 + bonus), pref.getString("category", "") + " " + pref.getString("score", "") + " " + pref.getString("toal_points", ""));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        int before = QuizServer.tests.size();
        // Starting MainActivity while online is what sends the kept score. The wait uses default
        // true, so only a stored false ends it.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> !pref.getBoolean("notsave", true));
        QuizServer.Played sent = QuizServer.tests.get(before);
        assertEquals("1 History 1 " + (300 + bonus), sent.userId + " " + sent.category + " " + sent.score + " " + sent.points);
    }

    @org.junit.Test
    public void emptyCategoryOpensEmotyCategoryAndStopsTheTimer() throws Exception {
        // Science has no questions, so Test opens EmotyCategory and finishes itself instead of
        // showing one.
        Test test = open(new Intent().putExtra("category", "Science"));
        assertEquals(EmotyCategory.class.getName(), shadowOf(test).getNextStartedActivity().getComponent().getClassName());
        assertTrue(test.isFinishing());
        // Builds EmotyCategory on its own, checking it starts without extras.
        Robolectric.buildActivity(EmotyCategory.class).setup();

        // If the finished Test's timer still ran, zero seconds would time out within the 1.5 s
        // wait and leave toal_points at -100 instead of 0.
        test.seconds = 0;
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals("its timer no longer costs points", 0, Test.toal_points);
    }

    @org.junit.Test
    public void timeOutCostsOneHundredAndShowsTheRightAnswer() throws Exception {
        Test test = open(new Intent().putExtra("category", "General Knowledge"));
        // With zero seconds left the next tick times out; the wait ends once the counter goes
        // below zero.
        test.seconds = 0;
        waitFor(() -> test.seconds < 0);
        assertEquals("0 s", ((TextView) test.findViewById(R.id.tv_sec_status)).getText().toString());
        // A time-out costs 100, like a wrong answer.
        assertEquals("-100", test.tv_display_points.getText().toString());
        assertEquals(View.VISIBLE, test.btn_next.getVisibility());
        assertFalse(test.btn_opt2.isClickable());
        // A time-out does not move on by itself; Next must still be pressed.
        assertNull(shadowOf(test).getNextStartedActivity());
    }

    @org.junit.Test
    public void serverErrorClosesTheCategoryAndQuestionDialogs() throws Exception {
        MainActivity main = startMain();
        // Set after MainActivity has loaded, so only the requests made from here on fail.
        QuizServer.failing = true;
        select(main, R.id.online_test_id);
        assertFailureReported();

        // Built directly rather than through open, because its questions never load and open would
        // wait the full 10 s for ans.
        Test test = Robolectric.buildActivity(Test.class, new Intent().putExtra("category", "History")).setup().get();
        assertFailureReported();
        test.onBackPressed();
        assertTrue(test.isFinishing());
    }
}
