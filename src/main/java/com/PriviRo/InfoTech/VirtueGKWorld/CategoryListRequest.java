/*
 * Volley string request for the category list; OnlineTestFragment queues it and parses the JSON
 * reply itself.
 */
package com.PriviRo.InfoTech.VirtueGKWorld;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts to the category endpoint without form fields.
 */
public class CategoryListRequest extends StringRequest {
    private static final String REGISTER_URL = "https://quiz-server.example/quiz/getCategory.php";
    /**
     * Never filled, so the POST carries no form fields and the server gets the same request every
     * time.
     */
    Map<String, String> params = new HashMap<>();

    public CategoryListRequest(Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Request.Method.POST, REGISTER_URL, listener, errorListener);
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }
}
