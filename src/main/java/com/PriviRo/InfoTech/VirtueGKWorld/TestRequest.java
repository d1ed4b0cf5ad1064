/*
 * Volley POST request that asks the quiz backend for one category's questions, sending
 * category_name as its only form field; Test parses the string reply.
 */
package com.PriviRo.InfoTech.VirtueGKWorld;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class TestRequest extends StringRequest {
    private static final String REGISTER_URL = "https://quiz-backend.example/quiz/getQuestion2.php";

    Map<String, String> params = new HashMap<>();
    public TestRequest(String category_name,Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, REGISTER_URL, listener, errorListener);
        params.put("category_name",category_name);

    }

    /**
     * Volley reads this map to build the form body.
     */
    @Override
    public Map<String, String> getParams() {
        return params;
    }
}
