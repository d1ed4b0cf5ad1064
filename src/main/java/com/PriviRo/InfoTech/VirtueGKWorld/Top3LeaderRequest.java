/*
 * Volley POST string request to a fixed leader endpoint. The constructor adds no form fields, so
 * getParams supplies no body fields unless a caller fills params before the queue sends it.
 */
package com.PriviRo.InfoTech.VirtueGKWorld;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class Top3LeaderRequest extends StringRequest{
    private static final String REGISTER_URL = "https://gkquiz.example/quiz/getTop3Leader.php";
    Map<String, String> params = new HashMap<>();
    public Top3LeaderRequest( Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Request.Method.POST, REGISTER_URL, listener, errorListener);

    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }
}
