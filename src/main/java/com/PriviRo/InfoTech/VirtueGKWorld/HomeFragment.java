/*
 * Builds the home screen: it binds the views, loads a banner ad, and then either shows a
 * non-cancelable offline dialog or fetches the leader list from the server. Each parsed entry
 * fills one of three leader tiles and is also stored in three parallel arrays of names, picture
 * URLs and ids. onClick later reads these arrays to open UserProfile for a tapped tile. The four
 * buttons each swap another fragment into main_container. Because the arrays are written by the
 * response callback and read by clicks, every tile case checks the array length first.
 */
package com.PriviRo.InfoTech.VirtueGKWorld;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements View.OnClickListener {

    Button btnStartQuiz,btnGoto,btnMaterial,btnEditProfile;
    ImageView ivProfilePicNo1,ivProfilePicNo2,ivProfilePicNo3;
    TextView tvUserNameNo1,tvUserNameNo2,tvUserNameNo3,
            tvUserPointsNo1,tvUserPointsNo2,tvUserPointsNo3;
    RelativeLayout toppers1,toppers2,toppers3;
    private AdView adView;
    /**
     * These are parallel arrays: index i of full_name, profile_pic and user_id describes the same
     * list entry. They stay null until a response is parsed.
     */
    String[] full_name,profile_pic;
    int[] user_id;

    /**
     * This is reused by every navigation case, and each case begins and commits a new transaction.
     */
    FragmentTransaction fragmentTransaction;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_home, container, false);

        getActivity().setTitle("HOME");
        // initWidget must run before loadAds, because loadAds uses the adView assigned there.
        initWidget(view);
        loadAds();

        // When offline, no request is made, and the dialog can only be left through Retry, which
        // starts MainActivity.
        if(!isNetworkAvailable()){
            new AlertDialog.Builder(getActivity())
                    .setMessage("Please Connect to Internet . . .")
                    .setCancelable(false)
                    .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            startActivity(new Intent(getActivity(),MainActivity.class));
                        }
                    }).show();
        }else {
            getTop3Leader();
        }
        // Listeners are attached in both branches, so taps can arrive before any leader is loaded;
        // the length checks in onClick cover that.
        initListener();
        return view;
    }

    private void initWidget(View view){
        adView = view.findViewById(R.id.adView);
        toppers1 = view.findViewById(R.id.r1);
        toppers2 = view.findViewById(R.id.r2);
        toppers3 = view.findViewById(R.id.r3);
        btnGoto = view.findViewById(R.id.btn_goto);
        btnStartQuiz = view.findViewById(R.id.btn_start_quiz);
        btnMaterial = view.findViewById(R.id.btn_matirial);
        btnEditProfile = view.findViewById(R.id.btn_goto_edit_profile);

        ivProfilePicNo1 = view.findViewById(R.id.cim_Profile_Pic_no_1);
        ivProfilePicNo2 = view.findViewById(R.id.cim_Profile_Pic_no_2);
        ivProfilePicNo3 = view.findViewById(R.id.cim_Profile_Pic_no_3);
        tvUserNameNo1 = view.findViewById(R.id.tv_user_name_no_1);
        tvUserNameNo2 = view.findViewById(R.id.tv_user_name_no_2);
        tvUserNameNo3 = view.findViewById(R.id.tv_user_name_no_3);
        tvUserPointsNo1 = view.findViewById(R.id.tv_user_points_no_1);
        tvUserPointsNo2 = view.findViewById(R.id.tv_user_points_no_2);
        tvUserPointsNo3 = view.findViewById(R.id.tv_user_points_no_3);

    }

    private void initListener(){
        btnGoto.setOnClickListener(this);
        btnStartQuiz.setOnClickListener(this);
        btnMaterial.setOnClickListener(this);
        btnEditProfile.setOnClickListener(this);
        toppers1.setOnClickListener(this);
        toppers2.setOnClickListener(this);
        toppers3.setOnClickListener(this);

    }

    private void loadAds(){
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Returns false both when there is no active network (getActiveNetworkInfo gives null) and
     * when one exists but is not connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void getTop3Leader(){
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "Loading . . .",
                "Please wait...", false, false);
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("list");

                    // The arrays are sized to the whole list, not capped at three: a list of 5
                    // entries gives arrays of length 5, though only three tiles are filled.
                    full_name = new String[jsonArray.length()];
                    profile_pic = new String[jsonArray.length()];
                    user_id = new int[jsonArray.length()];

                    for(int i=0; i<jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        // The tile shows first and last name on separate lines, while the line
                        // below stores them joined by a space. For example, fname "A" and lname
                        // "B" appear as "A\nB" on the tile but are passed to UserProfile as "A B".
                        setTop3Leader(i, object.getString("profile_picture"), object.getString("fname") + "\n" + object.getString("lname"),
                                String.valueOf(object.getInt("points")));

                        full_name[i] = object.getString("fname") + " " + object.getString("lname");
                        profile_pic[i]= object.getString("profile_picture");
                        user_id[i]= object.getInt("user_id");

                    }

                }catch (Exception e){
                    // Any parse error or missing key lands here. Since the arrays were allocated
                    // before the loop, a failure at entry k leaves tiles before k already updated
                    // and slots from k onward null or 0.
                    Toast.makeText(getActivity(),""+e, Toast.LENGTH_SHORT).show();
                }
            }
        };

        // The error path gets the same dialog, Volley caching is off, and a fresh queue is built
        // on each call.
        Top3LeaderRequest top3LeaderRequest = new Top3LeaderRequest(responseListener, new RequestFailedListener(progressDialog));
        top3LeaderRequest.setShouldCache(false);
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(top3LeaderRequest);
    }

    @Override
    public void onClick(View v) {
        // The intent is created on every click but is used only by the three tile cases.
        Intent intent = new Intent(getActivity(), UserProfile.class);
        switch (v.getId()){
            case R.id.btn_goto:
                fragmentTransaction =
                        getActivity().getSupportFragmentManager().beginTransaction();
                // No addToBackStack call is made, so the replaced home fragment is not kept on the
                // fragment back stack.
                fragmentTransaction.replace(R.id.main_container,new ResultFragment());
                fragmentTransaction.commit();
                break;

            case R.id.btn_start_quiz:
                fragmentTransaction =
                        getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.main_container,new OnlineTestFragment());
                fragmentTransaction.commit();
                break;

            case R.id.btn_goto_edit_profile:
                fragmentTransaction =
                        getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.main_container,new EditProfileFragment());
                fragmentTransaction.commit();
                break;

            case R.id.btn_matirial:
                fragmentTransaction =
                        getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.main_container,new MaterialFragment());
                fragmentTransaction.commit();
                break;

            case R.id.r1:
                // leaders not loaded (yet)
                if (user_id == null || user_id.length < 1) break;
                // The numeric id and the rank are both passed as strings.
                intent.putExtra("user_id",String.valueOf(user_id[0]));
                intent.putExtra("profile_pic",profile_pic[0]);
                intent.putExtra("full_name",full_name[0]);
                intent.putExtra("rank","1");

                startActivity(intent);
                break;

            case R.id.r2:
                if (user_id == null || user_id.length < 2) break;
                intent.putExtra("user_id",String.valueOf(user_id[1]));
                intent.putExtra("profile_pic",profile_pic[1]);
                intent.putExtra("full_name",full_name[1]);
                intent.putExtra("rank","2");
                startActivity(intent);
                break;

            case R.id.r3:
                if (user_id == null || user_id.length < 3) break;
                intent.putExtra("user_id",String.valueOf(user_id[2]));
                intent.putExtra("profile_pic",profile_pic[2]);
                intent.putExtra("full_name",full_name[2]);
                intent.putExtra("rank","3");
                startActivity(intent);
                break;
        }
    }

    /**
     * Maps a list index to its tile, and indexes above 2 match no case and are ignored. Both cache
     * policies make Picasso skip the memory cache and the network cache, so the picture is fetched
     * again each time. fit().centerCrop() scales the image to the measured ImageView, and the
     * profile_pic drawable is shown if loading fails.
     */
    private void setTop3Leader(int i,String userProfilePic, String userFullName , String userPoints) {
        switch (i) {
            case 0:
                Picasso.with(getActivity()).load(userProfilePic).
                        memoryPolicy(MemoryPolicy.NO_CACHE).
                        networkPolicy(NetworkPolicy.NO_CACHE).
                        fit().
                        centerCrop().
                        error(R.drawable.profile_pic).
                        into(ivProfilePicNo1);
                tvUserNameNo1.setText(userFullName);
                tvUserPointsNo1.setText(userPoints);
                break;

            case 1:
                Picasso.with(getActivity()).load(userProfilePic).
                        memoryPolicy(MemoryPolicy.NO_CACHE).
                        networkPolicy(NetworkPolicy.NO_CACHE).
                        fit().
                        centerCrop().
                        error(R.drawable.profile_pic).
                        into(ivProfilePicNo2);
                tvUserNameNo2.setText(userFullName);
                tvUserPointsNo2.setText(userPoints);
                break;

            case 2:
                Picasso.with(getActivity()).load(userProfilePic).
                        memoryPolicy(MemoryPolicy.NO_CACHE).
                        networkPolicy(NetworkPolicy.NO_CACHE).
                        fit().
                        centerCrop().
                        error(R.drawable.profile_pic).
                        into(ivProfilePicNo3);
                tvUserNameNo3.setText(userFullName);
                tvUserPointsNo3.setText(userPoints);
                break;
        }
    }


}
