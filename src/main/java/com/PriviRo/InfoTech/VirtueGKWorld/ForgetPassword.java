/*
 * Lets a user ask the server to email their password. A non-blank email from the form is sent as a
 * ForgetPasswordRequest while a blocking progress dialog is shown. The response listener closes
 * the dialog, reads a boolean flag from the JSON, and either opens Login and finishes this screen
 * or shows an error toast. Network errors go to a RequestFailedListener holding the same dialog.
 */
package com.PriviRo.InfoTech.VirtueGKWorld;

import android.app.ProgressDialog;
import android.content.Intent;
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

public class ForgetPassword extends AppCompatActivity {

    EditText et_email;
    Button btn_getPassword;
    /**
     * This is kept as a field so the listener created in getPassword can dismiss it, and each call
     * to getPassword replaces it with a new dialog.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);

        et_email = findViewById(R.id.tv_email_id);
        btn_getPassword = findViewById(R.id.btn_get_password);

        btn_getPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input that is blank or only whitespace shows an inline error on the field, and
                // no request is sent.
                if(et_email.getText().toString().trim().equals("")){
                    et_email.setError("Please Enter Registered email ");
                }else {
                    getPassword();
                }

            }
        });
    }

    private void getPassword(){

        progressDialog = ProgressDialog.show(ForgetPassword.this, "Sending Password . . .",
                "Please wait...", false, false);
        // Leading and trailing spaces are removed before sending, which matches the blank check
        // above.
        String email = et_email.getText().toString().trim();

        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                progressDialog.dismiss();

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // the server reports success under the "list" key
                    boolean success = jsonObject.getBoolean("list");

                    if (success){
                        Toast.makeText(getApplicationContext(),
                                "You will get Password in Email . . .",
                                Toast.LENGTH_LONG).show();
                        // finish() removes this screen, so pressing Back from Login does not
                        // return to it.
                        startActivity(new Intent(ForgetPassword.this, Login.class));
                        finish();
                    }
                    else {
                        Toast.makeText(getApplicationContext(),
                                "Your email not exist or some other error. Contact at hr@app.example",
                                5000).show();
                    }

                }catch (Exception e){
                    Toast.makeText(getApplicationContext(), "Failiar = " + e, Toast.LENGTH_LONG).show();
                }
            }
        };

        ForgetPasswordRequest forgetPasswordRequest = new ForgetPasswordRequest(email, responseListener, new RequestFailedListener(progressDialog));
        forgetPasswordRequest.setShouldCache(false);
        // The queue is built on the application context, and a new queue is created for each
        // request.
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(forgetPasswordRequest);
    }
}
