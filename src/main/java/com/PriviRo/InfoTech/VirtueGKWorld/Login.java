/*
 * Sign-in screen. A login click checks that neither field is empty, then login() shows a blocking
 * dialog and queues a LoginRequest. The response listener closes the dialog and, on a true
 * "success", stores the user's id, names, email and picture link before replacing itself with
 * MainActivity. A false "success" shows a toast, and network errors go to RequestFailedListener,
 * which closes the same dialog.
 */
package com.PriviRo.InfoTech.VirtueGKWorld;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

/**
 * Launcher. Sends email and password to the login endpoint; on success the user's details go to
 * the "user_detail" preferences that the other screens read, and MainActivity opens.
 */
public class Login extends AppCompatActivity {

    EditText et_email, et_password;
    Button btn_login, btn_forget_password;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        et_email = findViewById(R.id.et_email);
        et_password = findViewById(R.id.et_password);
        btn_login = findViewById(R.id.btn_login);
        btn_forget_password = findViewById(R.id.btn_forget_password);

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email is trimmed before the empty check and before sending, but the password
                // is checked and sent untrimmed, so its spaces count.
                if (et_email.getText().toString().trim().equals("")) {
                    et_email.setError("Please Enter email ");
                } else if (et_password.getText().toString().equals("")) {
                    et_password.setError("Please Enter Password ");
                } else {
                    login();
                }
            }
        });

        btn_forget_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Login.this, ForgetPassword.class));
            }
        });
    }

    private void login() {
        // Kept in a field so the response listener and RequestFailedListener both close this same
        // dialog; it cannot be cancelled by the user.
        progressDialog = ProgressDialog.show(Login.this, "Login . . .", "Please wait...", false, false);

        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Closed before parsing, so the dialog goes away even when the reply is not valid
                // JSON.
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")) {
                        // Every key is read before commit, so a reply missing any of them throws
                        // first: nothing is stored and MainActivity is not started.
                        SharedPreferences.Editor editor = getSharedPreferences("user_detail", Context.MODE_PRIVATE).edit();
                        editor.putInt("user_id", jsonObject.getInt("user_id"));
                        editor.putString("fname", jsonObject.getString("fname"));
                        editor.putString("lname", jsonObject.getString("lname"));
                        editor.putString("email", jsonObject.getString("email"));
                        editor.putString("profile_picture", jsonObject.getString("profile_picture"));
                        editor.commit();
                        // finish removes Login, so pressing back in MainActivity does not return
                        // to the sign-in form.
                        startActivity(new Intent(Login.this, MainActivity.class));
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), "Wrong email or password . . .", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                }
            }
        };

        LoginRequest loginRequest = new LoginRequest(et_email.getText().toString().trim(), et_password.getText().toString(), responseListener, new RequestFailedListener(progressDialog));
        // Caching is off, so each attempt reaches the server.
        loginRequest.setShouldCache(false);
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(loginRequest);
    }
}
