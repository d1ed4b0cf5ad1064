/*
 * Volley POST that carries one profile update; the constructor's values become the form body
 * Volley builds from getParams.
 */
package com.PriviRo.InfoTech.VirtueGKWorld;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * POSTs user_id with the new first and last name.
 */
public class EditProfileRequest extends StringRequest {

    private static final String REGISTER_URL = "https://app.example/quiz/editProfile.php";

    Map<String, String> params = new HashMap<>();

    /**
     * The three keys are the form field names sent on the wire; EditProfileFragment passes names
     * it has already trimmed.
     */
    public EditProfileRequest(String user_id, String fname, String lname, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, REGISTER_URL, listener, errorListener);
        params.put("user_id", user_id);
        params.put("fname", fname);
        params.put("lname", lname);
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }
}
