/*
 * A drawer screen whose whole view is a fixed inflated layout; building it also retitles the host
 * activity.
 */
package com.PriviRo.InfoTech.VirtueGKWorld;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows only the fragment_material layout and holds no logic of its own.
 */
public class MaterialFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set each time the view is built, so the title follows whichever screen last created its
        // view.
        getActivity().setTitle("MATERIAL");
        // attachToRoot is false because the fragment manager attaches the returned view to
        // container itself.
        return inflater.inflate(R.layout.fragment_material, container, false);
    }
}
