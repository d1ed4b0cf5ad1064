/*
 * Shows a paged leaderboard of test results fetched from a server, filtered by a category picked
 * from a popup menu. onCreateView sets up the ads and button handlers, then starts two requests:
 * one for page 1 of the leaderboard and one for the category list. The leaderboard answer rebuilds
 * the shared parallel arrays and the page count. The adapter, the page menu and the row-click
 * handler all read these arrays. Picking a category or a page first sets page_no and sr and then
 * reloads. Tapping a row fetches that user's rank and opens their profile with it.
 */
package com.PriviRo.InfoTech.VirtueGKWorld;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResultFragment extends Fragment {

    /**
     * Parallel arrays indexed by list position, rebuilt by each leaderboard answer; categorylist
     * comes from getCategory and no_of_pages holds the "Page : N" menu titles, with the field page
     * giving its length.
     */
    String[] fname, lname, datetime, profile_pic, categorylist, score, no_of_pages, points;
    /**
     * Sent as-is to the server as the page parameter; reset to "1" at start and whenever the
     * category changes.
     */
    String page_no;
    ListView listView;
    Button btngotoPage, btnSortByCategory;
    Button button;
    PopupMenu categoryMenu, pageMenu;
    // sr: row number offset of the selected page
    int sr, page;
    FragmentTransaction fragmentTransaction;
    /**
     * Parallel to fname and the other row arrays, so user_id[position] belongs to the tapped row.
     */
    int[] user_id;

    InterstitialAd interstitialAd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_leaderboard, container, false);

        AdView adView = view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // The interstitial reuses the banner's AdRequest, and its listener shows it as soon as it
        // finishes loading.
        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                showInterstitial();
            }
        });

        button = view.findViewById(R.id.btnplayquiz);
        // Hidden until a leaderboard answer can't be read or comes back empty. Only then is the user
        // offered the quiz.
        button.setVisibility(View.INVISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replaces the whole leaderboard in main_container with the quiz screen.
                fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.main_container, new OnlineTestFragment());
                fragmentTransaction.commit();
            }
        });
        listView = view.findViewById(R.id.lv_leader_board);
        btngotoPage = view.findViewById(R.id.btn_goto_page);
        btnSortByCategory = view.findViewById(R.id.btn_sort_by_category);

        // Both requests run at once, so the categories may arrive after the first leaderboard page
        // or not at all.
        page_no = "1";
        sr = 0;
        getLeaderBoard();
        getCategory();

        btnSortByCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                categoryMenu = new PopupMenu(getActivity(), view);
                // "ALL" is always the first entry; if the categories have not arrived yet, it is
                // the only one.
                categoryMenu.getMenu().add("ALL");
                if (categorylist != null) {
                    for (int i = 0; i < categorylist.length; i++) {
                        categoryMenu.getMenu().add(categorylist[i]);
                    }
                }

                categoryMenu.show();
                categoryMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // The button text is what getLeaderBoard sends as the category, so it must
                        // be set before the reload.
                        btnSortByCategory.setText(menuItem.getTitle());
                        categoryMenu.dismiss();
                        // A new category starts again from its first page, since its page count
                        // may be smaller.
                        page_no = "1";
                        sr = 0;
                        btngotoPage.setText("Page : 1");
                        getLeaderBoard();
                        return true;
                    }
                });
            }
        });

        btngotoPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pageMenu = new PopupMenu(getActivity(), view);
                // Uses the page count from the last answer that parsed; before any such answer
                // page is 0 and the menu is empty.
                for (int i = 0; i < page; i++)
                    pageMenu.getMenu().add(no_of_pages[i]);
                pageMenu.show();
                pageMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        String title = "" + menuItem.getTitle();
                        // Titles have the form "Page : N". Splitting on ": " gives {"Page ", "N"},
                        // so titleParts[1] is the page number.
                        String[] titleParts = title.split(": ");
                        btngotoPage.setText(title);
                        page_no = titleParts[1];
                        // Assumes ten rows per page; for "Page : 3", page_no is "3" and sr is (3 -
                        // 1) * 10 = 20, so rows are numbered from 21.
                        sr = (Integer.parseInt(page_no) - 1) * 10;
                        pageMenu.dismiss();
                        getLeaderBoard();
                        return true;
                    }
                });
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {

                // Looks up the tapped user's rank before opening the profile; every failure is
                // swallowed and nothing opens.
                Response.Listener<String> responseListener = new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            boolean status = false;
                            // getBoolean throws when "list" is an array, leaving status false so
                            // the profile path runs; a boolean true skips it.
                            try {
                                status = jsonResponse.getBoolean("list");
                            } catch (Exception e) {

                            }
                            if (!status) {
                                JSONObject jsonObject = new JSONObject(response);
                                JSONArray jsonArray = jsonObject.getJSONArray("list");
                                // Only the first entry's rank is read.
                                jsonObject = jsonArray.getJSONObject(0);
                                Intent intent = new Intent(getActivity(), UserProfile.class);
                                // position is final so the listener can index the arrays, which a
                                // reload in the meantime would have replaced.
                                intent.putExtra("user_id", String.valueOf(user_id[position]));
                                intent.putExtra("profile_pic", profile_pic[position]);
                                intent.putExtra("full_name", fname[position] + " " + lname[position]);
                                intent.putExtra("rank", String.valueOf(jsonObject.getInt("rank")));
                                startActivity(intent);
                            }
                        } catch (Exception e) {

                        }
                    }
                };
                RankRequest rankRequest = new RankRequest(String.valueOf(user_id[position]), responseListener);
                rankRequest.setShouldCache(false);

                // A new request queue is made for each tap.
                RequestQueue queue = Volley.newRequestQueue(getContext());
                queue.add(rankRequest);

            }
        });
        return view;
    }

    private void showInterstitial() {
        // The listener fires on load, but this check keeps show from running when no ad is ready.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }


    private void getLeaderBoard() {

        // The dialog cannot be cancelled. The leaderboard answer or the error listener dismisses it.
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "Loading . . .", "Please wait...", false, false);

        // The play button is hidden at the start of each load and shown again only in the catch of
        // the answer below.
        button.setVisibility(View.INVISIBLE);

        // Every successful answer replaces all the row arrays, so the adapter never mixes rows
        // from two pages.
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed first so the dialog closes whether the parsing below succeeds or
                // throws.
                progressDialog.dismiss();

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                    fname = new String[jsonArray.length()];
                    lname = new String[jsonArray.length()];
                    datetime = new String[jsonArray.length()];
                    profile_pic = new String[jsonArray.length()];
                    score = new String[jsonArray.length()];
                    points = new String[jsonArray.length()];
                    user_id = new int[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        fname[i] = jsonObject.getString("fname");
                        lname[i] = jsonObject.getString("lname");
                        datetime[i] = jsonObject.getString("test_datetime");
                        profile_pic[i] = jsonObject.getString("profile_picture");
                        score[i] = String.valueOf(jsonObject.getInt("score"));
                        points[i] = String.valueOf(jsonObject.getInt("points"));
                        user_id[i] = jsonObject.getInt("user_id");
                    }
                    // The page count is read from the first row; with an empty list
                    // getJSONObject(0) throws, so the catch below runs, with the row arrays
                    // already replaced by empty ones.
                    jsonObject = jsonArray.getJSONObject(0);
                    page = jsonObject.getInt("page");
                    no_of_pages = new String[page];
                    // For page = 3 this yields "Page : 1", "Page : 2" and "Page : 3", whose text
                    // the page menu splits back into a number.
                    for (int i = 0; i < page; i++)
                        no_of_pages[i] = "Page : " + (i + 1);

                    CustomAdapter customAdapter = new CustomAdapter(getActivity(), fname, lname, datetime, profile_pic, score, points);
                    listView.setAdapter(customAdapter);
                } catch (Exception e) {
                    // Reached on any parse failure, including an empty list, and clears the list
                    // and offers the quiz.
                    button.setVisibility(View.VISIBLE);
                    listView.setAdapter(null);
                    Toast.makeText(getActivity(), "You have not given any test today . . .", Toast.LENGTH_LONG).show();
                }
            }
        };

        // The category is the button's current text; RequestFailedListener gets the dialog so a
        // network error can close it.
        ResultRequest resultRequest = new ResultRequest(page_no, "" + btnSortByCategory.getText(), responseListener, new RequestFailedListener(progressDialog));
        resultRequest.setShouldCache(false);

        RequestQueue queue = Volley.newRequestQueue(getActivity());
        queue.add(resultRequest);
    }

    /**
     * Fills categorylist for the category menu; a bad answer is ignored and leaves the previous
     * list in place.
     */
    private void getCategory() {
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                    categorylist = new String[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        categorylist[i] = jsonObject.getString("category_name");
                    }

                } catch (Exception e) {

                }
            }
        };
        // With no error listener, a failed request leaves categorylist unchanged, null if it never
        // loaded.
        CategoryListRequest categoryListRequest = new CategoryListRequest(responseListener, null);
        categoryListRequest.setShouldCache(false);

        RequestQueue queue = Volley.newRequestQueue(getActivity());
        queue.add(categoryListRequest);
    }

    /**
     * Turns "yyyy-MM-dd HH:mm:ss" text into "dd-MM-yyyy HH:mm" by reusing the same formatter with
     * a new pattern. Seconds are dropped; text in another form is shown as it is.
     */
    private String dateFormate(String datetime) {
        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = input.parse(datetime);
            // The pattern changes only after a successful parse, so the format call below uses the
            // output pattern.
            input.applyPattern("dd-MM-yyyy HH:mm");
        } catch (ParseException e) {
            return datetime;
        }
        return input.format(date);
    }


    /**
     * Renders one leaderboard row per entry of fname, reading the outer field sr to number rows
     * across pages.
     */
    private class CustomAdapter extends ArrayAdapter<String> {
        Activity context;
        String[] fname;
        String[] lname;
        String[] profile_pic;
        String[] score;
        String[] datetime;
        String[] points;

        public CustomAdapter(Activity context, String[] fname, String[] lname, String[] datetime, String[] profile_pic, String[] score, String[] points) {
            // fname is the backing list, so the row count is fname.length; the other arrays must
            // be at least as long.
            super(context, R.layout.leaderboard_row, fname);

            this.context = context;
            this.fname = fname;
            this.lname = lname;
            this.datetime = datetime;
            this.profile_pic = profile_pic;
            this.score = score;
            this.points = points;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = context.getLayoutInflater().inflate(R.layout.leaderboard_row, null, true);
            TextView tv_full_name = row.findViewById(R.id.tv_leader_full_name);
            TextView tv_no = row.findViewById(R.id.tv_no);
            TextView tv_datetime = row.findViewById(R.id.tv_datetime);
            // The view names are swapped against their ids: tv_max_point (id tv_max_score) shows
            // points and tv_max_score (id tv_correct_ans) shows correct answers.
            TextView tv_max_point = row.findViewById(R.id.tv_max_score);
            TextView tv_max_score = row.findViewById(R.id.tv_correct_ans);
            ImageView iv_leader_profile_pic = row.findViewById(R.id.iv_leader_profile_pic);

            tv_full_name.setText(fname[position] + " " + lname[position]);
            // This text is replaced two lines down by the "score / 20" form.
            tv_max_score.setText(score[position]);
            // The row number is the page offset plus the one-based position; with sr = 10,
            // position 0 shows 11.
            tv_no.setText("" + (sr + (position + 1)));
            tv_datetime.setText(dateFormate(datetime[position]));
            tv_max_score.setText(score[position] + " / 20");
            tv_max_point.setText(points[position]);
            // If the picture fails to load, the bundled profile_pic drawable is shown instead.
            Picasso.with(getActivity()).load(profile_pic[position]).fit().centerCrop().error(R.drawable.profile_pic).into(iv_leader_profile_pic);

            return row;
        }
    }
}
