/*
 * Score screen that Test opens after the last question, built as a navigation-drawer shell. Each
 * drawer item swaps a fragment into main_container and sets the title, and onBackPressed later
 * reads that title to decide between going home and exiting. The drawer header shows the name,
 * email and picture stored in the user_detail preferences. An interstitial ad is shown as soon as
 * it loads. Back closes an open drawer first, then returns to the home fragment, and only on the
 * home screen asks for a second press within two seconds before confirming exit.
 */
package com.PriviRo.InfoTech.VirtueGKWorld;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

public class TestResult extends AppCompatActivity {
    Toolbar toolbar;
    DrawerLayout drawerLayout;
    ActionBarDrawerToggle actionBarDrawerToggle;
    FragmentTransaction fragmentTransaction;
    NavigationView navigationView;
    InterstitialAd interstitialAd;
    private ImageView ivProfilePic;
    TextView tv_full_name, tv_email;
    /**
     * The first back press on the home screen sets this, and it is cleared 2000 ms later; a second
     * press while it is true brings up the exit dialog.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_result);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        drawerLayout = findViewById(R.id.drawer_layout);
        // Links the toolbar's drawer icon to the drawer; registering the toggle as listener lets
        // the icon follow the drawer's open and close state.
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.setDrawerListener(actionBarDrawerToggle);

        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The screen starts with BlankFragment under the title "Score", so the first back press
        // loads the home fragment rather than exiting.
        fragmentTransaction.replace(R.id.main_container, new BlankFragment());
        fragmentTransaction.commit();

        setTitle("Score");

        navigationView = findViewById(R.id.navigation_view);
        // Header view 0 holds the profile name, email and picture.
        View headerLayout = navigationView.getHeaderView(0); // 0-index header

        tv_full_name = headerLayout.findViewById(R.id.tv_full_name);
        tv_email = headerLayout.findViewById(R.id.tv_email);
        ivProfilePic = headerLayout.findViewById(R.id.iv_profile_pic);

        SharedPreferences pref = getSharedPreferences("user_detail", Context.MODE_PRIVATE);
        // Missing names fall back to "Welcome Guest", and a missing email or picture becomes an
        // empty string.
        String fullName = pref.getString("fname", "Welcome") + " " + pref.getString("lname", "Guest");
        String email = pref.getString("email", "");
        String profilePic = pref.getString("profile_picture", "");

        // Picasso loads the stored picture into the header, scaled and cropped to fit; on failure
        // it shows the bundled profile_pic drawable.
        Picasso.with(this).load(profilePic).fit().centerCrop().error(R.drawable.profile_pic).into(ivProfilePic);

        tv_full_name.setText(fullName);
        tv_email.setText(email);


        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        // The ad is shown the moment loading finishes, so it can appear over the score screen at
        // any point after creation.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitial();
            }
        });


        // Fragment items replace main_container without adding to the back stack, set the title
        // that onBackPressed checks, check the item and close the drawer. Returning true marks
        // every item as handled.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {

                switch (item.getItemId()) {

                    case R.id.home_id:
                        fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.main_container, new HomeFragment());
                        fragmentTransaction.commit();
                        setTitle("HOME");
                        item.setChecked(true);
                        drawerLayout.closeDrawers();
                        break;
                    case R.id.online_test_id:
                        drawerLayout.closeDrawers();

                        fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.main_container, new OnlineTestFragment());
                        fragmentTransaction.commit();
                        setTitle("SELECT CATEGORY");
                        item.setChecked(true);
                        drawerLayout.closeDrawers();
                        break;
                    case R.id.edit_profile_id:
                        fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.main_container, new EditProfileFragment());
                        fragmentTransaction.commit();
                        setTitle("EDIT PROFILE");
                        item.setChecked(true);
                        drawerLayout.closeDrawers();
                        break;
                    case R.id.result_id:
                        fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.main_container, new ResultFragment());
                        fragmentTransaction.commit();
                        setTitle("SCORE BOARD");
                        item.setChecked(true);
                        drawerLayout.closeDrawers();
                        break;

                    // Sends a plain-text share of the store link and description through the
                    // system chooser.
                    case R.id.share_app_id:

                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, " https://play.google.com/store/apps/details?id=com.PriviRo.InfoTech.VirtueGKWorld Virtue GK World is the application for GK Quiz. It is useful for preparation of examination of GPSC, UPSC, Clerk, Talati Mantri, other competitive examinations." );
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share App Link");
                        startActivity(Intent.createChooser(shareIntent, "Share App Link with . . ."));
                        item.setChecked(true);
                        drawerLayout.closeDrawers();
                        break;
                    case R.id.rate_id:
                        // Tries the market: scheme first. If no app handles it, startActivity
                        // throws ActivityNotFoundException and the web store page opens instead.
                        final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                        item.setChecked(true);
                        drawerLayout.closeDrawers();
                        break;
                    case R.id.feedback_id:
                        fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.main_container, new FeedbackFragment());
                        fragmentTransaction.commit();
                        setTitle("FEEDBACK");
                        item.setChecked(true);
                        drawerLayout.closeDrawers();
                        break;
                    case R.id.about_us_id:
                        fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.main_container, new AboutUsFragment());
                        fragmentTransaction.commit();
                        setTitle("ABOUT US");
                        item.setChecked(true);
                        drawerLayout.closeDrawers();
                        break;
                    case R.id.logout_id:
                        // Clears every key in user_detail, including the profile details and any
                        // score that Test stored under notsave, then finishes this screen and
                        // opens Login.
                        SharedPreferences prefs = getSharedPreferences("user_detail", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.clear();
                        editor.commit();
                        finish();
                        startActivity(new Intent(getApplicationContext(), Login.class));
                        item.setChecked(true);
                        drawerLayout.closeDrawers();
                        break;


                }
                return true;

            }
        });


    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the toggle icon with the drawer's open or closed state once the activity has been
        // restored.
        actionBarDrawerToggle.syncState();
    }

    @Override
    public void onBackPressed() {
        // From the score screen, the first back press loads home. On home, the first press sets
        // the flag and shows a toast, a second press within 2000 ms opens the dialog, and only Yes
        // finishes the activity.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
        } else {
            // Pops every back-stack entry, if any, before choosing where to go.
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            if (!getTitle().equals("HOME")) {
                // Marks the first menu item checked so the drawer matches the home fragment.
                navigationView.getMenu().getItem(0).setChecked(true);

                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.main_container, new HomeFragment());
                fragmentTransaction.commit();


                setTitle("HOME");
                drawerLayout.closeDrawers();

            } else if (doubleBackToExitPressedOnce) {
                new AlertDialog.Builder(this)
                        .setMessage("Are you sure you want to exit?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                //Stop the activity
                                finish();
                            }
                        })
                        .setNegativeButton("No", null)
                        .show();
                // Returning here skips re-arming the flag and the toast; the pending 2000 ms reset
                // still clears it.
                return;
            }

            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);

        }
    }


    /**
     * The isLoaded check keeps show() from running before an ad is ready.
     */
    private void showInterstitial() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }


}
