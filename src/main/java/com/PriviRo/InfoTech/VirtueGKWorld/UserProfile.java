/*
 * Shows one user's profile. Name, rank and picture come from the launching intent, while games
 * played, high score and a list of past quiz results are fetched from the server. onCreate wires
 * the views, starts an ad load and then calls getUserProfile. That method posts a
 * UserProfileRequest and, on reply, fills four parallel arrays from the JSON list. CustomAdapter
 * reads those arrays by position to build each row, passing each date through dateFormate, and any
 * menu item closes the screen.
 */
package com.PriviRo.InfoTech.VirtueGKWorld;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserProfile extends AppCompatActivity {

    Toolbar toolbar;
    String user_id, full_name, profile_pic, rank, userGamePlayed;
    ListView lv_user_result;
    ImageView iv_UserProfilePic;
    TextView tv_UserRank, tv_UserFullName, tv_UserGamePlayed, tv_HighScore;
    /**
     * Parallel arrays filled in onResponse: index i of each array belongs to the same entry of the
     * server list, and the adapter reads all four with one position.
     */
    String category[], datetime[], score[], points[];
    CollapsingToolbarLayout collapsingToolbarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);


        toolbar = findViewById(R.id.toolbar1);
        collapsingToolbarLayout = findViewById(R.id.CollapsingToolbarLayout1);
        setSupportActionBar(toolbar);
        final AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // The launching intent must carry extras, or getExtras() returns null and this line
        // throws; a missing key only yields null.
        user_id = getIntent().getExtras().getString("user_id");
        full_name = getIntent().getExtras().getString("full_name");
        profile_pic = getIntent().getExtras().getString("profile_pic");
        rank = getIntent().getExtras().getString("rank");

        lv_user_result = findViewById(R.id.lv_user_result);
        iv_UserProfilePic = findViewById(R.id.iv_user_profile_pic);
        tv_UserRank = findViewById(R.id.tv_user_rank);
        tv_UserFullName = findViewById(R.id.tv_user_name);
        tv_UserGamePlayed = findViewById(R.id.tv_user_game_played);
        tv_HighScore = findViewById(R.id.tv_user_high_score);

        // If the picture cannot be loaded, the bundled profile_pic drawable is shown instead.
        Picasso.with(this).load(profile_pic).fit().centerCrop().error(R.drawable.profile_pic).into(iv_UserProfilePic);
        tv_UserRank.setText(rank);
        tv_UserFullName.setText(full_name);
        // Called after the header views are filled, so name and rank are visible while the request
        // is in flight.
        getUserProfile();

    }

    private void getUserProfile() {
        // The dialog cannot be cancelled; the answer or the error listener dismisses it.
        final ProgressDialog progressDialog = ProgressDialog.show(UserProfile.this, "Loading . . .", "Please wait...", false, false);
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Dismissed before parsing so the dialog closes even when the reply cannot be
                // read.
                progressDialog.dismiss();
                try {
                    // Expects an object holding a list array; each entry carries category_name,
                    // test_datetime, score and points, while max_points and game_played are read
                    // from the first entry only.
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                    category = new String[jsonArray.length()];
                    datetime = new String[jsonArray.length()];
                    score = new String[jsonArray.length()];
                    points = new String[jsonArray.length()];

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                        category[i] = jsonObject1.getString("category_name");
                        datetime[i] = jsonObject1.getString("test_datetime");
                        // getInt accepts JSON numbers or numeric strings; the values are kept as
                        // text for display.
                        score[i] = String.valueOf(jsonObject1.getInt("score"));
                        points[i] = String.valueOf(jsonObject1.getInt("points"));
                    }

                    // With an empty list the arrays get length 0 and getJSONObject(0) throws here,
                    // so the list and games-played count stay unset and the catch block leaves the
                    // screen as it was.
                    tv_HighScore.setText("" + jsonArray.getJSONObject(0).getInt("max_points"));

                    CustomAdapter customAdapter = new CustomAdapter(UserProfile.this, category, datetime, score, points);
                    lv_user_result.setAdapter(customAdapter);

                    // Set after the adapter, so a missing game_played key still leaves the list
                    // shown.
                    tv_UserGamePlayed.setText("" + jsonArray.getJSONObject(0).getInt("game_played"));
                } catch (Exception e) {
                }

            }
        };
        UserProfileRequest userProfileRequest = new UserProfileRequest(user_id, responseListener, new RequestFailedListener(progressDialog));
        // Caching is off so each visit fetches current results.
        userProfileRequest.setShouldCache(false);

        // A new queue is built on each call, tied to the application context rather than the
        // activity.
        RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
        queue.add(userProfileRequest);

    }

    /**
     * Converts yyyy-MM-dd HH:mm:ss to dd-MM-yyyy HH:mm, dropping the seconds. The pattern is
     * swapped only after a successful parse, so one formatter both reads and writes. Text in another
     * form is shown as it is.
     */
    private String dateFormate(String datetime) {
        // SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of
        // failing the parse.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = inputFormat.parse(datetime);
            inputFormat.applyPattern("dd-MM-yyyy HH:mm");
        } catch (ParseException e) {
            return datetime;
        }
        return inputFormat.format(date);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No item is told apart: any selected menu item closes this screen.
        finish();
        return true;
    }

    /**
     * Adapter over the parallel arrays; the super call passes category, so the row count equals
     * category.length.
     */
    private class CustomAdapter extends ArrayAdapter<String> {
        Activity context;
        String category[], score[], datetime[], points[];

        public CustomAdapter(@NonNull Activity context, String category[], String datetime[], String score[], String points[]) {
            super(context, R.layout.leaderboard_row, category);
            this.context = context;
            this.category = category;
            this.datetime = datetime;
            this.score = score;
            this.points = points;
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            LayoutInflater inflater = context.getLayoutInflater();
            // Each call inflates a fresh row with no parent, so convertView plays no part.
            View row = inflater.inflate(R.layout.user_game_played_row, null, true);

            TextView tv_Category = row.findViewById(R.id.tv_category_name);
            TextView tv_No = row.findViewById(R.id.tv_no);
            TextView tv_DateTime = row.findViewById(R.id.tv_datetime);
            TextView tv_MaxScore = row.findViewById(R.id.tv_max_score);
            TextView tv_CorrectAnswer = row.findViewById(R.id.tv_correct_ans);

            tv_Category.setText(category[position]);
            // Rows are numbered from 1: position 0 shows 1.
            tv_No.setText("" + (position + 1));
            tv_DateTime.setText(dateFormate(datetime[position]));
            // The score is shown out of a fixed total of 20, so a score of 14 displays as "14 /
            // 20".
            tv_CorrectAnswer.setText(score[position] + " / 20");
            tv_MaxScore.setText(points[position]);
            return row;
        }
    }
}
