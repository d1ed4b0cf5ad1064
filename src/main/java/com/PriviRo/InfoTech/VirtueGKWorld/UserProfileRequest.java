/*
 * Volley POST string request to a fixed user-profile endpoint. The constructor stores user_id in
 * params, and Volley calls getParams to form-encode that map as the request body. The raw reply
 * text goes to the listener.
 */
package com.PriviRo.InfoTech.VirtueGKWorld;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class UserProfileRequest extends StringRequest{

    private static final String REGISTER_URL = "https://gkquiz.example/quiz/userProfile.php";

    Map<String, String> params = new HashMap<>();
    public UserProfileRequest(String user_id,Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Request.Method.POST, REGISTER_URL, listener, errorListener);
        params.put("user_id", user_id);
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }
}
