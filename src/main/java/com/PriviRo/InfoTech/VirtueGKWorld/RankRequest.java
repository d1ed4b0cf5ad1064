/*
 * Volley POST that asks for one user's rank; the caller's listener gets the raw reply string.
 */
package com.PriviRo.InfoTech.VirtueGKWorld;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts user_id as a form field to ask for that user's place on the "ALL" board.
 */
public class RankRequest extends StringRequest {

    private static final String REGISTER_URL = "https://gkquiz.example/quiz/getRank.php";

    Map<String, String> params = new HashMap<>();

    /**
     * Only a success listener is taken, and the user_id string becomes the only form field.
     */
    public RankRequest(String user_id, Response.Listener<String> listener) {
        super(Request.Method.POST, REGISTER_URL, listener, null);
        params.put("user_id", user_id);
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }
}
