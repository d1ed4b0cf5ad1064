package com.PriviRo.InfoTech.VirtueGKWorld;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import quizserver.QuizServer;

/** Test helper: the server stand-in with its seed data, a logged-in user, and waiting for Volley's answers. */
class Server {

    static void start() throws Exception {
        QuizServer.start();
    }

    /** Stores seed user 1 (Asha Patel) as Login does. */
    static SharedPreferences loggedIn() {
        SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("user_detail", 0);
        pref.edit().putInt("user_id", 1).putString("fname", "Asha").putString("lname", "Patel")
                .putString("email", "asha@example.com").putString("profile_picture", "https://gkquiz.example/pic/1.png").commit();
        return pref;
    }

    /** Runs the main looper, where Volley delivers its answers, until the condition holds (at most 10 s). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
