/*
 * Robolectric tests of sign-in and password recovery against QuizServer. launch builds Login from
 * the package's launch intent, so the tests also require Login to be the launcher. They cover a
 * valid sign-in and what it stores, field checks, a wrong password, ForgetPassword with an empty,
 * an unknown and a registered email, and the failure path of both screens.
 */
package com.PriviRo.InfoTech.VirtueGKWorld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import quizserver.QuizServer;

public class LoginTest extends ServerTest {


    private Login launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(Login.class.getName(), launcher.getComponent().getClassName());
        // setup takes the activity through create, start and resume, so its views and listeners
        // exist before the test uses them.
        return (Login) Robolectric.buildActivity(Login.class, launcher).setup().get();
    }

    @org.junit.Test
    public void logInStoresTheUserAndOpensMain() throws Exception {
        Login login = launch();
        login.et_email.setText("meera@example.com");
        login.et_password.setText("meera123");
        login.btn_login.performClick();
        // The reply arrives asynchronously, so the test waits until Login has started another
        // activity.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        SharedPreferences pref = login.getSharedPreferences("user_detail", Context.MODE_PRIVATE);
        // user_id must come back as an int, matching Login's putInt.
        assertEquals(3, pref.getInt("user_id", 0));
        assertEquals("Meera Joshi meera@example.com", pref.getString("fname", "") + " " + pref.getString("lname", "") + " " + pref.getString("email", ""));
        assertEquals("https://gkquiz.example/pic/3.png", pref.getString("profile_picture", ""));
    }

    @org.junit.Test
    public void wrongPasswordShowsToastAndEmptyFieldIsRefused() throws Exception {
        Login login = launch();
        login.et_email.setText("meera@example.com");
        // The empty password is refused before login runs, so no request is sent by this click.
        login.btn_login.performClick();
        assertEquals("Please Enter Password ", login.et_password.getError().toString());

        login.et_password.setText("wrong");
        login.btn_login.performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Wrong email or password . . .", ShadowToast.getTextOfLatestToast());
        // After a wrong password Login must start nothing and stay on screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @org.junit.Test
    public void forgotPasswordForKnownUnknownAndEmptyEmail() throws Exception {
        Login login = launch();
        login.btn_forget_password.performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        // ForgetPassword is built from the intent Login started, so it runs with what that button
        // supplies.
        ForgetPassword forget = Robolectric.buildActivity(ForgetPassword.class, intent).setup().get();
        EditText email = forget.et_email;

        forget.btn_getPassword.performClick();
        assertEquals("Please Enter Registered email ", email.getError().toString());

        email.setText("nobody@example.com");
        forget.btn_getPassword.performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Your email not exist or some other error. Contact at hr@app.example", ShadowToast.getTextOfLatestToast());

        // Padded with spaces, the registered email is still expected to succeed and lead back to
        // Login.
        email.setText(" ravi@example.com ");
        forget.btn_getPassword.performClick();
        waitFor(() -> shadowOf(forget).peekNextStartedActivity() != null);
        assertEquals("You will get Password in Email . . .", ShadowToast.getTextOfLatestToast());
        assertEquals(Login.class.getName(), shadowOf(forget).getNextStartedActivity().getComponent().getClassName());
    }

    @org.junit.Test
    public void serverErrorClosesTheLoginAndPasswordDialogs() throws Exception {
        // With QuizServer.failing set, each screen's request must reach its error path, which
        // assertFailureReported checks.
        QuizServer.failing = true;
        Login login = launch();
        login.et_email.setText("meera@example.com");
        login.et_password.setText("meera123");
        login.btn_login.performClick();
        assertFailureReported();
        assertNull(shadowOf(login).getNextStartedActivity());

        // Built without a starting intent this time, to check its error path on its own.
        ForgetPassword forget = Robolectric.buildActivity(ForgetPassword.class).setup().get();
        forget.et_email.setText("ravi@example.com");
        forget.btn_getPassword.performClick();
        assertFailureReported();
    }
}
