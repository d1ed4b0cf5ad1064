/*
 * Lets the signed-in user change their first and last name. The form is prefilled from the
 * "user_detail" preferences. A click checks both fields, then editProfile POSTs them with the
 * stored user_id through EditProfileRequest under a blocking dialog. Only a reply whose "success"
 * is true writes the names to the preferences and the host's header, and RequestFailedListener
 * closes the dialog on network errors.
 */
package com.PriviRo.InfoTech.VirtueGKWorld;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

/**
 * Edits the stored first and last name; on success the preferences and the drawer header hold the
 * new names.
 */
public class EditProfileFragment extends Fragment {

    EditText et_fname, et_lname;
    Button button;
    SharedPreferences sharedPreferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        getActivity().setTitle("EDIT PROFILE");
        sharedPreferences = getActivity().getSharedPreferences("user_detail", Context.MODE_PRIVATE);
        et_fname = view.findViewById(R.id.et_fname);
        et_lname = view.findViewById(R.id.et_lname);
        // The empty-string default leaves a field blank when no name has been stored.
        et_fname.setText(sharedPreferences.getString("fname", ""));
        et_lname.setText(sharedPreferences.getString("lname", ""));
        button = view.findViewById(R.id.btn_update_profile);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both names are checked after trimming, so a field of spaces is refused; the
                // first name is checked first, so one click shows at most one error.
                if (et_fname.getText().toString().trim().equals("")) {
                    et_fname.setError("Please Enter First Name ");
                } else if (et_lname.getText().toString().trim().equals("")) {
                    et_lname.setError("Please Enter Last Name ");
                } else {
                    editProfile(et_fname.getText().toString().trim(), et_lname.getText().toString().trim());
                }
            }
        });
        return view;
    }

    private void editProfile(final String fname, final String lname) {
        // Read with getInt to match how Login stored it; a missing entry is sent as "0".
        String user_id = String.valueOf(sharedPreferences.getInt("user_id", 0));
        // Not cancelable, so the form stays blocked until the response or error listener dismisses
        // it.
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "Loading . . .", "Please wait...", false, false);

        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    // A reply whose "success" is not true changes nothing and shows nothing; the
                    // dialog is already closed.
                    if (new JSONObject(response).getBoolean("success")) {
                        // commit writes synchronously before the header and toast update. The cast
                        // on the next line needs a host that is a TestResult, as MainActivity is.
                        sharedPreferences.edit().putString("fname", fname).putString("lname", lname).commit();
                        ((TestResult) getActivity()).tv_full_name.setText(fname + " " + lname);
                        Toast.makeText(getActivity(), "Profile Updated Successfully . . .", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                }
            }
        };

        EditProfileRequest editProfileRequest = new EditProfileRequest(user_id, fname, lname, responseListener, new RequestFailedListener(progressDialog));
        // Caching is off, so every update reaches the server instead of reusing a stored reply.
        editProfileRequest.setShouldCache(false);
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(editProfileRequest);
    }
}
