/*
 * Shows a feedback form with a banner ad, and when the button is pressed with non-empty text,
 * posts that text to the server. setFeedback gathers the stored user id, the text and a local
 * timestamp, then shows a blocking progress dialog. It then queues a FeedbackRequest whose
 * listener closes the dialog and reports the JSON "success" flag in a toast. Network errors go to
 * a RequestFailedListener built with the same dialog. The text box is cleared after every press,
 * whether or not anything was sent.
 */
package com.PriviRo.InfoTech.VirtueGKWorld;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FeedbackFragment extends Fragment {

    EditText editText;
    Button button;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback, container, false);
        editText = view.findViewById(R.id.et_feedback);
        getActivity().setTitle("FEEDBACK");
        AdView adView = view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        button = view.findViewById(R.id.btn_feedback);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty string is rejected, because the text is not trimmed, so
                // text made only of spaces passes and is sent.
                if(editText.getText().toString().equals("")){
                    Toast.makeText(getActivity(),"Please insert Feedback . . .",Toast.LENGTH_LONG).show();
                    editText.setText("");
                }else{
                    // setFeedback reads the field synchronously before queuing the request, so the
                    // field must be cleared only afterwards; clearing first would post an empty
                    // string.
                    setFeedback();
                    editText.setText("");
                }
            }
        });
        return view;
    }

    private void setFeedback(){
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("user_detail", Context.MODE_PRIVATE);
        // If no user_id was ever saved, getInt returns the default 0, so the string "0" is posted.
        String user_id = String.valueOf(sharedPreferences.getInt("user_id",0));
        String feedback = editText.getText().toString();
        String current_date_time = currentDateTime();

        // The non-cancelable dialog blocks the screen until the answer or an error arrives.
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "Loading . . .",
                "Please wait...", false, false);

        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is closed before parsing, so it goes away even when the body is not
                // valid JSON.
                progressDialog.dismiss();

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getBoolean throws if the key is missing or not a boolean, and the catch
                    // below handles that.
                    boolean success = jsonObject.getBoolean("success");

                    if (success){
                        Toast.makeText(getActivity(),"Feedback Send Successfully . . .",Toast.LENGTH_LONG).show();
                    }
                    else {
                        Toast.makeText(getActivity(),"Failiar = ",Toast.LENGTH_LONG).show();
                    }
                }catch (Exception e){
                    // Reached on malformed JSON or a missing or non-boolean success key, and the
                    // exception text is shown to the user.
                    Toast.makeText(getActivity(),"Failiar = " + e,Toast.LENGTH_LONG).show();
                }
            }
        };

        // The error path receives the same dialog instance that the success listener dismisses.
        FeedbackRequest feedbackRequest = new FeedbackRequest(user_id, feedback, current_date_time, responseListener, new RequestFailedListener(progressDialog));
        // Disables Volley's response cache for this request, so every submission goes to the
        // server.
        feedbackRequest.setShouldCache(false);
        // A new request queue is created for each submission rather than reusing one.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(feedbackRequest);
    }

    /**
     * Formats the current time in the device's default time zone with a 24-hour clock, so 9:05:03
     * in the evening becomes 21:05:03 after the year-month-day part.
     */
    private String currentDateTime(){
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return df.format(c.getTime());
    }

    /**
     * The POST fields are fixed when the request is built, and Volley form-encodes the map
     * returned by getParams into the request body under the keys feedback, user_id and
     * feedback_datetime.
     */
    private class FeedbackRequest extends StringRequest {

        private static final String REGISTER_URL = "https://app.example/quiz/feedback.php";
        Map<String, String> params;

        public FeedbackRequest(String user_id, String feedback, String current_date_time, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(Method.POST, REGISTER_URL, listener, errorListener);
            params = new HashMap<>();
            params.put("feedback", feedback);
            params.put("user_id", user_id);
            params.put("feedback_datetime", current_date_time);
        }

        @Override
        public Map<String, String> getParams() {
            return params;
        }
    }

}
