/*
 * Volley POST for signing in; Login supplies the trimmed email and the raw password and handles
 * both the reply and errors.
 */
package com.PriviRo.InfoTech.VirtueGKWorld;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * POSTs the form fields "email" and "password" to the login endpoint.
 */
public class LoginRequest extends StringRequest {

    private static final String REGISTER_URL = "https://app.example/quiz/login.php";

    Map<String, String> params = new HashMap<>();

    /**
     * The credentials go into the form map that Volley encodes as the request body when it calls
     * getParams.
     */
    public LoginRequest(String email, String password, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, REGISTER_URL, listener, errorListener);
        params.put("email", email);
        params.put("password", password);
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }
}
