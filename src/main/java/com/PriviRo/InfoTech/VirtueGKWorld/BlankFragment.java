/*
 * Fills three result text views from the host activity's launching intent, so one fragment serves
 * both the post-quiz result screen and the plain drawer screen.
 */
package com.PriviRo.InfoTech.VirtueGKWorld;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows the result that Test handed to TestResult in its extras: the category, the score out of
 * totalQ and the points. MainActivity's intent has no extras, so nothing is shown there.
 */
public class BlankFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blank, container, false);
        Intent intent = getActivity().getIntent();
        // Only "score" is checked; when it is present the other three extras are read as well,
        // with 0 for any missing number. Example: score 7 and totalQ 10 show "Score : 7 / 10".
        if (intent.hasExtra("score")) {
            ((TextView) view.findViewById(R.id.tv_result_category)).setText(intent.getStringExtra("category_name"));
            ((TextView) view.findViewById(R.id.tv_result_score)).setText("Score : " + intent.getIntExtra("score", 0) + " / " + intent.getIntExtra("totalQ", 0));
            ((TextView) view.findViewById(R.id.tv_result_points)).setText("Points : " + intent.getIntExtra("toal_points", 0));
        }
        // Returned whether or not the extras were there; without them the three views keep their
        // layout text.
        return view;
    }
}
