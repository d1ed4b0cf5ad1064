/*
 * Robolectric tests of the feedback, edit-profile and about-us screens reached from MainActivity's
 * drawer. setUp signs in through loggedIn, keeps the preferences it returns and starts
 * MainActivity. Each test then selects a drawer item and drives that fragment's fields.
 * QuizServer's recorded feedback and user data confirm what reached the server.
 */
package com.PriviRo.InfoTech.VirtueGKWorld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import quizserver.QuizServer;

public class ProfileTest extends ServerTest {

    SharedPreferences pref;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        pref = loggedIn();
        main = startMain();
    }

    @org.junit.Test
    public void feedbackIsSentAndEmptyFeedbackRefused() throws Exception {
        FeedbackFragment feedback = (FeedbackFragment) select(main, R.id.feedback_id);
        feedback.button.performClick();
        assertEquals("Please insert Feedback . . .", ShadowToast.getTextOfLatestToast());
        // Empty feedback must be refused locally, so QuizServer records nothing.
        assertTrue(QuizServer.feedback.isEmpty());

        feedback.editText.setText("More history questions, please");
        feedback.button.performClick();
        waitFor(() -> "Feedback Send Successfully . . .".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Feedback Send Successfully . . .", ShadowToast.getTextOfLatestToast());
        String[] sent = QuizServer.feedback.get(0);
        // Each recorded entry holds the sender's user_id, the text and a timestamp; the signed-in
        // user here has id 1.
        assertEquals("1 More history questions, please", sent[0] + " " + sent[1]);
        // The timestamp must have the form year-month-day hours:minutes:seconds.
        assertTrue(sent[2].matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @org.junit.Test
    public void editProfileStoresNewNamesAndRefusesEmptyOnes() throws Exception {
        EditProfileFragment edit = (EditProfileFragment) select(main, R.id.edit_profile_id);
        assertEquals("Asha Patel", edit.et_fname.getText() + " " + edit.et_lname.getText());
        // A last name made only of a space counts as empty after trimming.
        edit.et_lname.setText(" ");
        edit.button.performClick();
        assertEquals("Please Enter Last Name ", edit.et_lname.getError().toString());

        edit.et_lname.setText("Rao");
        edit.button.performClick();
        // Waits on the stored preference, which changes only after a reply whose success is true.
        waitFor(() -> "Rao".equals(pref.getString("lname", "")));
        assertEquals("Asha Rao", pref.getString("fname", "") + " " + pref.getString("lname", ""));
        assertEquals("Asha Rao", main.tv_full_name.getText().toString());
        // The server's copy of user 1 must hold the new last name as well.
        assertEquals("Rao", QuizServer.user(1).lname);
    }

    @org.junit.Test
    public void aboutUsShowsItsText() throws Exception {
        Fragment about = select(main, R.id.about_us_id);
        // The about-us layout's root view is itself a TextView.
        assertTrue(((TextView) about.getView()).getText().toString().startsWith("Virtue GK World is a GK quiz"));
    }

    @org.junit.Test
    public void serverErrorClosesTheFeedbackAndEditProfileDialogs() throws Exception {
        QuizServer.failing = true;
        FeedbackFragment feedback = (FeedbackFragment) select(main, R.id.feedback_id);
        feedback.editText.setText("More history questions, please");
        feedback.button.performClick();
        assertFailureReported();

        EditProfileFragment edit = (EditProfileFragment) select(main, R.id.edit_profile_id);
        edit.et_lname.setText("Rao");
        edit.button.performClick();
        assertFailureReported();
        // After the failed update the stored last name must be unchanged.
        assertEquals("Patel", pref.getString("lname", ""));
    }
}
