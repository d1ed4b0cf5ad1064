/*
 * Volley error callback that links one request to the progress dialog shown while it runs.
 */
package com.PriviRo.InfoTech.VirtueGKWorld;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Error listener of the requests that show a loading dialog: on a network or server error it
 * dismisses the dialog and tells the user the request failed.
 */
public class RequestFailedListener implements Response.ErrorListener {

    ProgressDialog progressDialog;

    public RequestFailedListener(ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        progressDialog.dismiss();
        // The toast uses the dialog's own context, so no separate activity reference is held; the
        // dialog given to the constructor must not be null.
        Toast.makeText(progressDialog.getContext(), "Request failed, please try again . . .", Toast.LENGTH_LONG).show();
    }
}
