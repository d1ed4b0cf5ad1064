/*
 * A Volley POST request to the password endpoint whose form body carries a single field, email,
 * fixed at construction.
 */
package com.PriviRo.InfoTech.VirtueGKWorld;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class ForgetPasswordRequest extends StringRequest {

    private static final String REGISTER_URL = "https://app.example/quiz/getPassword.php";

    Map<String,String> params;
    public ForgetPasswordRequest(String email,Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, REGISTER_URL, listener, errorListener);

        params = new HashMap<>();
        params.put("email", email);
    }

    /**
     * Volley calls this to build the form-encoded POST body, and it returns the map filled in by
     * the constructor.
     */
    @Override
    public Map<String, String> getParams() {
        return params;
    }
}
