/*
 * Runs one timed multiple-choice question per activity instance. It posts the category with
 * TestRequest, shows the question at static index i from the returned list, and starts a 30-second
 * countdown. A tap or a timeout scores the answer, reveals the correct option and shows Next. Next
 * either increments i and relaunches this same activity with its own intent, or, on the last
 * question, uploads the totals with TestResultRequest (or stores them in the user_detail
 * preferences when offline) and opens TestResult. Because every question is a fresh instance,
 * progress lives in the static fields toal_points, score and i, which must be zeroed before a new
 * test starts.
 */
package com.PriviRo.InfoTech.VirtueGKWorld;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nhaarman.supertooltips.ToolTip;
import com.nhaarman.supertooltips.ToolTipRelativeLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class Test extends AppCompatActivity implements View.OnClickListener {

    TextView tv_display_points;
    TextView tv_Question, tv_Q_status, tv_score_status, tv_timer;
    RequestQueue requestQueue;
    Button btn_opt1, btn_opt2, btn_opt3, btn_opt4, btn_next;
    Timer t;
    Typeface type;
    /**
     * ans holds the text of the correct option, because answers are compared by button text rather
     * than by position; two options with equal text would both count as correct.
     */
    String category, ans;
    Vibrator vibe;
    private ToolTipRelativeLayout mToolTipFrameLayout;
    /**
     * seconds counts down from 30 and sets the bonus, and totalQ is the length of the fetched
     * list.
     */
    int answerOption, totalQ, seconds, bonus, points;
    String strPoints;
    Animation animShake;
    /**
     * These are static so they survive finish() and the relaunch between questions: toal_points
     * sums awards and penalties, score counts correct answers, and i is the zero-based index of
     * the current question.
     */
    static int toal_points = 0;
    static int score = 0;
    static int i = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_test);
        tv_Question = findViewById(R.id.tv_question);

        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        animShake = AnimationUtils.loadAnimation(this, R.anim.shake);

        type = Typeface.createFromAsset(getAssets(), "shruti.ttf");

        mToolTipFrameLayout = findViewById(R.id.activity_main_tooltipframelayout);
        tv_display_points = findViewById(R.id.tv_display_points);
        btn_opt1 = findViewById(R.id.btn_opt1);
        btn_opt2 = findViewById(R.id.btn_opt2);
        btn_opt3 = findViewById(R.id.btn_opt3);
        btn_opt4 = findViewById(R.id.btn_opt4);
        btn_next = findViewById(R.id.btn_next);
        // Next stays hidden until the question has been answered or has timed out.
        btn_next.setVisibility(View.INVISIBLE);
        seconds = 30;
        tv_Q_status = findViewById(R.id.tv_Q_status);
        tv_score_status = findViewById(R.id.tv_score_status);
        // The category extra is required here; it is used as the POST parameter, as the request
        // tag and in the saved result.
        category = getIntent().getExtras().getString("category");
        vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        btn_opt1.setOnClickListener(this);
        btn_opt2.setOnClickListener(this);
        btn_opt3.setOnClickListener(this);
        btn_opt4.setOnClickListener(this);
        btn_opt1.setTypeface(type);
        btn_opt2.setTypeface(type);
        btn_opt3.setTypeface(type);
        btn_opt4.setTypeface(type);
        tv_Question.setTypeface(type);

        tv_display_points.setText("" + toal_points);
        btn_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The current question is the last one when i + 1 == totalQ; for example, with 10
                // questions this branch runs when i is 9.
                if (i + 1 == totalQ) {
                    SharedPreferences pref = getApplicationContext().getSharedPreferences("user_detail", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    requestQueue.getCache().clear();
                    // When online, the totals are uploaded and notsave is set to false. When
                    // offline, notsave is set to true and category, score and toal_points are
                    // stored as strings in the same preferences.
                    if (isNetworkAvailable()) {
                        setScores(category, String.valueOf(score), String.valueOf(toal_points));
                        editor.putBoolean("notsave", false);
                        editor.commit();
                    } else {
                        editor.putBoolean("notsave", true);
                        editor.putString("category", category);
                        editor.putString("score", String.valueOf(score));
                        editor.putString("toal_points", String.valueOf(toal_points));

                        editor.commit();
                    }

                    // The extras capture the totals before the static counters are zeroed below,
                    // so TestResult receives the finished numbers while the next test starts from
                    // zero.
                    Intent intent = new Intent(Test.this, TestResult.class);
                    intent.putExtra("totalQ", totalQ);
                    intent.putExtra("score", score);
                    intent.putExtra("toal_points", toal_points);
                    intent.putExtra("category_name", category);
                    score = 0;
                    i = 0;
                    toal_points = 0;
                    finish();
                    startActivity(intent);
                } else {
                    // This advances the shared index and restarts this activity with its own
                    // intent, which keeps the category extra; the new instance fetches the list
                    // again and shows item i.
                    i++;
                    finish();

                    startActivity(getIntent());
                }

            }
        });
        // Loading and the countdown start together, so the clock runs while the list is still
        // loading.
        getQuestion();
        getTimer();


    }

    @Override
    public void onClick(View v) {
        // A correct answer earns a flat 400 plus five points per remaining second. Because a timer
        // tick decrements seconds after displaying it, a tap while "12 s" shows finds seconds at
        // 11, giving a bonus of 55 and 455 points.
        if (((Button) v).getText().toString().equals(ans)) {
            ((Button) v).setBackground(ContextCompat.getDrawable(this, R.drawable.true_ans_style));
            enabledFalse();
            btn_next.setVisibility(View.VISIBLE);
            score++;
            t.cancel();
            bonus = seconds * 5;
            points = bonus + 400;
            toal_points = toal_points + points;
            tv_display_points.setText("" + toal_points);
            strPoints = "Points : " + 400 + " , Bonus : " + bonus + " , Total : " + points;

            addToolTipView(strPoints);

        }
        // This is a separate test, not an else; after a correct tap it is false. A wrong tap is
        // painted red, the right option is revealed with a 100-point penalty through trueAns, and
        // the phone vibrates for 200 ms.
        if (!((Button) v).getText().toString().equals(ans)) {
            ((Button) v).setBackground(ContextCompat.getDrawable(this, R.drawable.false_ans_style));
            trueAns();
            enabledFalse();
            vibe.vibrate(200);
            btn_next.setVisibility(View.VISIBLE);
            t.cancel();
        }

    }

    /**
     * Highlights and shakes every option whose text equals ans, then deducts 100 points and shows
     * the penalty tooltip. Wrong taps and timeouts both use it, so each costs 100 and the total
     * can go negative.
     */
    private void trueAns() {
        if (btn_opt1.getText().equals(ans)) {
            btn_opt1.setBackground(ContextCompat.getDrawable(this, R.drawable.true_ans_style));
            btn_opt1.startAnimation(animShake);

        }

        if (btn_opt2.getText().equals(ans)) {
            btn_opt2.setBackground(ContextCompat.getDrawable(this, R.drawable.true_ans_style));
            btn_opt2.startAnimation(animShake);
        }
        if (btn_opt3.getText().equals(ans)) {
            btn_opt3.setBackground(ContextCompat.getDrawable(this, R.drawable.true_ans_style));
            btn_opt3.startAnimation(animShake);
        }
        if (btn_opt4.getText().equals(ans)) {
            btn_opt4.setBackground(ContextCompat.getDrawable(this, R.drawable.true_ans_style));
            btn_opt4.startAnimation(animShake);
        }
        toal_points = toal_points - 100;
        tv_display_points.setText("" + toal_points);

        strPoints = "Points : -100 , Bonus : 0 , Total : -100";

        addToolTipView(strPoints);

    }


    /**
     * Only clicks are turned off, which leaves Next as the only way forward from this question.
     */
    private void enabledFalse() {
        btn_opt1.setClickable(false);
        btn_opt2.setClickable(false);
        btn_opt3.setClickable(false);
        btn_opt4.setClickable(false);

    }

    /**
     * Shows a non-cancelable progress dialog and posts the category. On reply it fills the
     * question and the four options from list[i]. A null or absent list stops the timer and opens
     * EmotyCategory. Any JSON error, including an index beyond the list, only shows a toast.
     */
    private void getQuestion() {
        final ProgressDialog progressDialog = ProgressDialog.show(Test.this, "Loading . . .", "Please wait...", false, false);

        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    if (jsonResponse.isNull("list") ) {
                        t.cancel();
                        finish();
                        requestQueue.getCache().clear();
                        startActivity(new Intent(Test.this, EmotyCategory.class));

                    } else {
                        JSONArray jsonArray = jsonResponse.getJSONArray("list");
                        totalQ = jsonArray.length();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        tv_Question.setText(jsonObject.getString("question"));
                        btn_opt1.setText(jsonObject.getString("option_1"));
                        btn_opt2.setText(jsonObject.getString("option_2"));
                        btn_opt3.setText(jsonObject.getString("option_3"));
                        btn_opt4.setText(jsonObject.getString("option_4"));
                        // answer is a 1-based option number. getAns must run after the option
                        // texts are set, because it reads them back from the buttons.
                        answerOption = jsonObject.getInt("answer");

                        getAns(answerOption);

                        tv_Q_status.setText("Q " + (i + 1) + " / " + totalQ);
                        // Here i counts the questions already answered, so the first question
                        // shows "score 0 / 0".
                        tv_score_status.setText(" score " + score + " / " + i);

                    }


                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Failiar = " + e, Toast.LENGTH_LONG).show();
                }
            }
        };
        // The request is tagged with the category, and failures go to RequestFailedListener
        // together with the dialog.
        TestRequest testRequest = new TestRequest(category, responseListener, new RequestFailedListener(progressDialog));
        testRequest.setTag(category);
        // A new queue is created for each instance; the field keeps it so that Next and back can
        // clear its cache.
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(testRequest);
    }


    /**
     * Copies the text of the numbered option into ans. A value outside 1 to 4 leaves ans
     * unchanged, which on a fresh instance means null, so no tap matches.
     */
    private void getAns(int answerOption) {
        switch (answerOption) {
            case 1:
                ans = btn_opt1.getText().toString();
                break;
            case 2:
                ans = btn_opt2.getText().toString();
                break;
            case 3:
                ans = btn_opt3.getText().toString();
                break;
            case 4:
                ans = btn_opt4.getText().toString();
                break;

        }

    }

    // when click the back button on phone hardware
    @Override
    public void onBackPressed() {
        // Abandons the test: stops the countdown and zeroes the static counters, so the next test
        // starts at question 1 with no points. Nothing is uploaded or saved.
        t.cancel();
        requestQueue.getCache().clear();
        score = 0;
        i = 0;
        toal_points = 0;

        finish();
        super.onBackPressed();
    }


    /**
     * Fires every 1000 ms starting immediately, and posts each tick to the UI thread because it
     * changes views. Starting at 30, it shows 30 down to 0. At 0 it cancels itself and treats the
     * question as missed. seconds then becomes -1.
     */
    void getTimer() {
        t = new Timer();

//Set the schedule function and rate
        t.scheduleAtFixedRate(new TimerTask() {

                                  @Override
                                  public void run() {
                                      //Called each time when 1000 milliseconds (1 second) (the period parameter)
                                      Test.this.runOnUiThread(new Runnable() {

                                          public void run() {
                                              // Ignores any tick that runs after the count has
                                              // passed zero.
                                              if (seconds < 0) {
                                                  return;
                                              } else {
                                                  tv_timer = findViewById(R.id.tv_sec_status);


                                                  tv_timer.setText(String.valueOf(seconds) + " s");

                                                  if (seconds == 0) {
                                                      t.cancel();
                                                      trueAns();
                                                      enabledFalse();
                                                      btn_next.setVisibility(View.VISIBLE);

                                                  }
                                                  seconds--;
                                              }

                                          }

                                      });

                                  }

                              },
//Set how long before to start calling the TimerTask (in milliseconds)
                0,
//Set the amount of time between each execution (in milliseconds)
                1000);
    }

    /**
     * Shows the points breakdown in a tooltip that drops from the top, anchored to the running
     * points counter.
     */
    private void addToolTipView(String strPoints) {


        ToolTip toolTip = new ToolTip()
                .withText(strPoints)
                .withColor(getResources().getColor(R.color.tooltip))
                .withShadow()
                .withAnimationType(ToolTip.AnimationType.FROM_TOP);

        mToolTipFrameLayout.showToolTipForView(toolTip, findViewById(R.id.tv_display_points));
    }

    /**
     * Posts the user id, category, score, timestamp and points; user_id falls back to "0" when no
     * id is stored. The reply is only parsed, so a non-JSON body or a missing success field just
     * shows a toast. Caching is off for this request.
     */
    private void setScores(final String category_name, final String score, final String toal_points) {
        ProgressDialog progressDialog = ProgressDialog.show(Test.this, "Loading . . .", "Please wait...", false, false);
        SharedPreferences pref = getSharedPreferences("user_detail", Context.MODE_PRIVATE);
        String user_id = String.valueOf(pref.getInt("user_id", 0));
        final String current_date_time = currentDateTime();
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    jsonResponse.getBoolean("success");

                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Failiar = " + e, Toast.LENGTH_LONG).show();
                }
            }
        };

        TestResultRequest testResultRequest = new TestResultRequest(user_id, category_name, score, current_date_time, toal_points, responseListener);
        testResultRequest.setShouldCache(false);

        RequestQueue requestQueue = Volley.newRequestQueue(Test.this);
        requestQueue.add(testResultRequest);
    }


    /**
     * Formats local time as yyyy-MM-dd HH:mm:ss on a 24-hour clock; the result is sent as
     * test_datetime.
     */
    static String currentDateTime() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return df.format(c.getTime());

    }

    /**
     * Returns true only when an active network exists and reports connected; a null network info
     * means offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


}
