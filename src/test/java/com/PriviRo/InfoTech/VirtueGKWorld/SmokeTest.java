package com.PriviRo.InfoTech.VirtueGKWorld;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {

    @org.junit.Test
    public void everyScreenOpens() {
        RuntimeEnvironment.getApplication().getSharedPreferences("user_detail", 0).edit()
                .putInt("user_id", 1).putString("profile_picture", "https://gkquiz.example/pic/1.png").commit();
        Robolectric.buildActivity(Login.class).setup();
        Robolectric.buildActivity(ForgetPassword.class).setup();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("HOME", main.getTitle());
        for (Fragment f : new Fragment[]{new ResultFragment(), new OnlineTestFragment(), new EditProfileFragment(),
                new FeedbackFragment(), new MaterialFragment(), new AboutUsFragment()}) {
            main.getSupportFragmentManager().beginTransaction().replace(R.id.main_container, f).commitNow();
        }
        Robolectric.buildActivity(StartQuiz.class, new Intent().putExtra("category", "History")).setup();
        Robolectric.buildActivity(Test.class, new Intent().putExtra("category", "History")).setup();
        Robolectric.buildActivity(EmotyCategory.class).setup();
        Robolectric.buildActivity(TestResult.class, new Intent().putExtra("score", 1).putExtra("totalQ", 2)).setup();
        Robolectric.buildActivity(UserProfile.class, new Intent().putExtra("user_id", "1")).setup();
    }
}
