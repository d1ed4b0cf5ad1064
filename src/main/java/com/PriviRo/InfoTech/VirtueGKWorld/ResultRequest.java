/*
 * POST request for one leaderboard page, sending the page number and category as form fields; the
 * reply reaches the caller's listener as raw text and failures reach its error listener.
 */
package com.PriviRo.InfoTech.VirtueGKWorld;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class ResultRequest extends StringRequest {
    private static final String REGISTER_URL = "https://quiz-server.example/quiz/getResults.php";
    /**
     * Filled once in the constructor, and getParams returns this same map whenever the body is
     * built.
     */
    Map<String, String> params = new HashMap<>();

    public ResultRequest(String page_no,String category, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, REGISTER_URL, listener, errorListener);

        params.put("page_no", page_no);
        params.put("category", category);
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }
}
