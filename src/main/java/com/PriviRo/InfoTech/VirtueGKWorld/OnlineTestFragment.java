/*
 * Category picker for the quiz. onCreateView wires the list and at once fetches the categories
 * with CategoryListRequest under a blocking dialog. The reply's "list" array is flattened into
 * categorylist. That array backs the adapter and also gives the tapped name that goes to StartQuiz
 * as the "category" extra.
 */
package com.PriviRo.InfoTech.VirtueGKWorld;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the categories from the server; a tap opens StartQuiz with that category.
 */
public class OnlineTestFragment extends Fragment {

    ListView listView;
    /**
     * Null until a reply has been parsed; its order is the order of the list rows.
     */
    String[] categorylist;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_online_test, container, false);
        getActivity().setTitle("SELECT CATEGORY");
        listView = view.findViewById(R.id.lv_category);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), StartQuiz.class);
                // The rows come from this same array, so the row position indexes it directly.
                intent.putExtra("category", categorylist[position]);
                startActivity(intent);
            }
        });
        getCategory();
        return view;
    }

    private void getCategory() {
        // Runs on every view creation, so coming back to this screen fetches the list again.
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "Loading . . .", "Please wait...", false, false);
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    // Example: a "list" of two objects whose "category_name" values are History
                    // and Science gives two rows in that order. A missing key throws before
                    // setAdapter, so the rows are not replaced.
                    JSONArray jsonArray = new JSONObject(response).getJSONArray("list");
                    categorylist = new String[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        categorylist[i] = jsonArray.getJSONObject(i).getString("category_name");
                    }
                    listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, categorylist));
                } catch (Exception e) {
                }
            }
        };
        CategoryListRequest categoryListRequest = new CategoryListRequest(responseListener, new RequestFailedListener(progressDialog));
        categoryListRequest.setShouldCache(false);
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        queue.add(categoryListRequest);
    }
}
