/*
 * Volley POST request that submits one finished test to the backend as the form fields user_id,
 * category_name, score, test_datetime and points, all passed in as strings by Test.setScores.
 */
package com.PriviRo.InfoTech.VirtueGKWorld;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class TestResultRequest extends StringRequest {
    private static final String REGISTER_URL = "https://quiz-backend.example/quiz/setScores.php";

    Map<String, String> params = new HashMap<>();

    public TestResultRequest(String user_id, String category_name, String score, String date_time, String points, Response.Listener<String> listener) {
        // Only a success listener is given; no error listener is attached to this request.
        super(Method.POST, REGISTER_URL, listener, null);
        params.put("user_id", user_id);
        params.put("category_name", category_name);
        params.put("score", score);
        params.put("test_datetime", date_time);
        params.put("points", points);

    }

    /**
     * Volley reads this map to build the form body.
     */
    @Override
    public Map<String, String> getParams() {
        return params;
    }
}
