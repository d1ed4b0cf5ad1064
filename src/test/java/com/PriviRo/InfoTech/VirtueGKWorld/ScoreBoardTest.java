/*
 * Robolectric tests of the score board in ResultFragment and of UserProfile, driven against the
 * local QuizServer. The tests cover pages of ten, the category filter, how rows are shown, opening
 * a profile with its whole-board rank, a user without a test, an empty board, an unusual date and
 * server failure. setUp logs in, opens the board from the drawer and waits for both of its
 * requests. row renders one list row as text, and pick taps a button and chooses an item from its
 * popup menu. After pick, each test waits on the adapter count or a field, since the answer comes
 * later.
 */
package com.PriviRo.InfoTech.VirtueGKWorld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.PopupMenu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import quizserver.QuizServer;

public class ScoreBoardTest extends ServerTest {

    MainActivity main;
    ResultFragment board;

    @Before
    public void setUp() throws Exception {
        loggedIn();
        main = startMain();
        board = (ResultFragment) select(main, R.id.result_id);
        // categorylist is filled by its own request; waiting for it makes sure the category menu
        // has items to pick.
        waitFor(() -> board.listView.getAdapter() != null && board.categorylist != null);
    }

    /**
     * Renders the row at position through the adapter with no view to reuse. Its five fields are
     * joined with ", ", with none after the last, e.g. "1, name, date time, 3 / 20, 1500".
     */
    private String row(int position) {
        ListView list = board.listView;
        View row = list.getAdapter().getView(position, null, list);
        int[] ids = {R.id.tv_no, R.id.tv_leader_full_name, R.id.tv_datetime, R.id.tv_correct_ans, R.id.tv_max_score};
        StringBuilder text = new StringBuilder();
        for (int id : ids) {
            text.append(((TextView) row.findViewById(id)).getText()).append(id == R.id.tv_max_score ? "" : ", ");
        }
        return text.toString();
    }

    /**
     * The menu is read through a supplier so it is fetched after the click has made it, not when
     * pick is called. Every item whose title matches is performed.
     */
    private void pick(View button, java.util.function.Supplier<PopupMenu> menu, String title) throws Exception {
        button.performClick();
        MenuBuilder items = (MenuBuilder) menu.get().getMenu();
        for (int i = 0; i < items.size(); i++) {
            if (items.getItem(i).getTitle().toString().equals(title)) {
                items.performItemAction(items.getItem(i), 0);
            }
        }
        // The condition holds at once, so this only idles the main looper one time to run the
        // click's work; callers wait for the server's answer themselves.
        waitFor(() -> true);
    }

    @org.junit.Test
    public void boardPagesAndCategoryFilter() throws Exception {
        // The whole board's first page holds ten users' best tests, most points first, numbered
        // from 1.
        assertEquals(10, board.listView.getAdapter().getCount());
        assertEquals("1, Asha Patel, 01-12-2026 10:00, 3 / 20, 1500", row(0));

        // Page 2 holds the last two rows: 12 ranked users in pages of ten give (12 + 9) / 10 = 2
        // pages, and numbering goes on at 11.
        pick(board.btngotoPage, () -> board.pageMenu, "Page : 2");
        waitFor(() -> board.listView.getAdapter().getCount() == 2);
        assertEquals("Page : 2", board.btngotoPage.getText().toString());
        assertEquals("11, Leela Dave, 08-12-2026 07:50, 1 / 20, 420", row(0));
        assertEquals("12, Nirav Soni, 08-12-2026 13:25, 0 / 20, -300", row(1));

        // Choosing a category reloads the board from page 1.
        pick(board.btnSortByCategory, () -> board.categoryMenu, "History");
        waitFor(() -> board.listView.getAdapter().getCount() == 5);
        assertEquals("Page : 1", board.btngotoPage.getText().toString());
        assertEquals("1, Meera Joshi, 02-12-2026 18:40, 2 / 20, 1050", row(0));
        assertEquals("5, Asha Patel, 03-12-2026 09:30, 1 / 20, 380", row(4));
    }

    @org.junit.Test
    public void rowOpensProfileWithItsRankOnTheWholeBoard() throws Exception {
        pick(board.btnSortByCategory, () -> board.categoryMenu, "History");
        waitFor(() -> board.listView.getAdapter().getCount() == 5);
        // Row 4 of the History board is user 1. The rank passed is 1, the user's place on the
        // whole board where their 1500 leads, not fifth place on History.
        board.listView.performItemClick(null, 4, 4);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("1 Asha Patel 1", intent.getStringExtra("user_id") + " " + intent.getStringExtra("full_name") + " " + intent.getStringExtra("rank"));

        UserProfile profile = Robolectric.buildActivity(UserProfile.class, intent).setup().get();
        waitFor(() -> profile.lv_user_result.getAdapter() != null);
        assertEquals("Asha Patel 1", profile.tv_UserFullName.getText() + " " + profile.tv_UserRank.getText());
        // High score and games played count all of the user's tests. The list shows the newest
        // first, so row 0 is the History test worth 380.
        assertEquals("1500 2", profile.tv_HighScore.getText() + " " + profile.tv_UserGamePlayed.getText());
        View newest = profile.lv_user_result.getAdapter().getView(0, null, profile.lv_user_result);
        assertEquals("History 03-12-2026 09:30 1 / 20 380", ((TextView) newest.findViewById(R.id.tv_category_name)).getText() + " "
                + ((TextView) newest.findViewById(R.id.tv_datetime)).getText() + " " + ((TextView) newest.findViewById(R.id.tv_correct_ans)).getText()
                + " " + ((TextView) newest.findViewById(R.id.tv_max_score)).getText());

        // The Up button finishes the profile.
        shadowOf(profile).clickMenuItem(android.R.id.home);
        assertTrue(profile.isFinishing());
    }

    @org.junit.Test
    public void userWithoutTestHasNoRankAndOpensNothing() throws Exception {
        // Rewrites the first row's user id to 13, a user with no test, so the rank lookup finds
        // nothing and no profile opens. There is no state to wait on, so a fixed second passes
        // instead.
        board.user_id[0] = 13;
        board.listView.performItemClick(null, 0, 0);
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @org.junit.Test
    public void emptyBoardOffersTheQuiz() throws Exception {
        // Science has no test, so the board stays empty.
        pick(board.btnSortByCategory, () -> board.categoryMenu, "Science");
        waitFor(() -> board.button.getVisibility() == View.VISIBLE);
        // An empty board leaves no adapter at all rather than an empty one.
        assertNull(board.listView.getAdapter());
        assertEquals("You have not given any test today . . .", ShadowToast.getTextOfLatestToast());
        board.button.performClick();
        assertEquals(OnlineTestFragment.class, shown(main).getClass());
    }

    @org.junit.Test
    public void dateInAnotherFormIsShownAsItIs() throws Exception {
        // Adds a test straight to the server's list. Its 1600 beats the top 1500, so it takes row
        // 1 once ALL reloads the board. The page count stays 10, so the wait is on the first row's
        // name instead.
        QuizServer.Played played = new QuizServer.Played();
        played.userId = 13;
        played.category = "History";
        played.score = 4;
        played.points = 1600;
        played.datetime = "15-12-2026";
        QuizServer.tests.add(played);
        pick(board.btnSortByCategory, () -> board.categoryMenu, "ALL");
        waitFor(() -> "Tara".equals(board.fname[0]));
        // A date without a time is shown exactly as sent, while full dates appear as
        // day-month-year with hours and minutes.
        assertEquals("1, Tara Pandya, 15-12-2026, 4 / 20, 1600", row(0));
    }

    @org.junit.Test
    public void serverErrorClosesTheBoardAndProfileDialogs() throws Exception {
        QuizServer.failing = true;
        // From here every request fails, first the page change and then the profile's own request.
        pick(board.btngotoPage, () -> board.pageMenu, "Page : 2");
        assertFailureReported();

        Robolectric.buildActivity(UserProfile.class, new Intent().putExtra("user_id", "1")).setup();
        assertFailureReported();
    }
}
