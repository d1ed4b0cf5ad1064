/*
 * Home activity reached after sign-in. It reuses TestResult's drawer screen, puts HomeFragment in
 * main_container, and then tries to resend one pending score kept in the "user_detail"
 * preferences. The resend happens only when the "notsave" flag is set and a network is connected.
 * A true "success" clears the flag; otherwise the flag stays set for the next start.
 */
package com.PriviRo.InfoTech.VirtueGKWorld;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

/**
 * The drawer screen of TestResult showing HomeFragment. At start it sends a score that Test kept
 * offline ("notsave").
 */
public class MainActivity extends TestResult {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // navigationView and fragmentTransaction are inherited from TestResult.
        super.onCreate(savedInstanceState);

        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.main_container, new HomeFragment());
        fragmentTransaction.commit();
        setTitle("HOME");
        // The first drawer item is marked as current to match the home screen just shown.
        navigationView.getMenu().getItem(0).setChecked(true);

        sendNotSavedScore();
    }

    private void sendNotSavedScore() {
        final SharedPreferences pref = getSharedPreferences("user_detail", Context.MODE_PRIVATE);
        // With no pending score or no connection nothing is sent, and the flag stays set for a
        // later start.
        if (!pref.getBoolean("notsave", false) || !isNetworkAvailable()) {
            return;
        }
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if (new JSONObject(response).getBoolean("success")) {
                        pref.edit().putBoolean("notsave", false).commit();
                    }
                } catch (Exception e) {
                }
            }
        };
        // Score and points are read as strings with "0" as default, and a missing category is sent
        // as an empty string.
        TestResultRequest testResultRequest = new TestResultRequest(String.valueOf(pref.getInt("user_id", 0)),
                pref.getString("category", ""), pref.getString("score", "0"), Test.currentDateTime(),
                pref.getString("toal_points", "0"), responseListener);
        testResultRequest.setShouldCache(false);
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(testResultRequest);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A network has to be connected, not just present: an interface that is still connecting
        // counts as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
