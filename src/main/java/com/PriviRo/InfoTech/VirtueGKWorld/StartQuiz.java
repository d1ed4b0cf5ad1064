/*
 * Shows the category passed in by the launching intent and, when the start button is pressed,
 * opens the Test screen with that same category. The category is read once in onCreate and kept in
 * a field so the click handler can forward it unchanged.
 */
package com.PriviRo.InfoTech.VirtueGKWorld;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class StartQuiz extends AppCompatActivity {
    TextView tv_selected_category;
    Button btn_start;
    String category;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_quiz);

        tv_selected_category = findViewById(R.id.tv_selected_category);
        btn_start = findViewById(R.id.btn_start);
        // getExtras() returns null for an intent with no extras, so the launcher must always put
        // "category".
        category = getIntent().getExtras().getString("category");
        tv_selected_category.setText(category);

        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each press starts a new Test activity; this screen stays on the back stack.
                Intent intent = new Intent(StartQuiz.this,Test.class);
                intent.putExtra("category",category);
                startActivity(intent);
            }
        });
    }
}
