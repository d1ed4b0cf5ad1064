/*
 * Shows the activity_emoty_category layout when the activity is created, and holds no other state
 * or behaviour.
 */
package com.PriviRo.InfoTech.VirtueGKWorld;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class EmotyCategory extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emoty_category);
    }
}
