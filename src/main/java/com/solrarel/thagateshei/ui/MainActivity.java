/*
 * Shows the dashboard_home layout; tapping imageView3 animates the MotionLayout with id container
 * back to its start state.
 */
package com.solrarel.thagateshei.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.motion.widget.MotionLayout;

import com.solrarel.thagateshei.R;

public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard_home);
        findViewById(R.id.imageView3).setOnClickListener
                (view -> {
                    // Looked up on each tap instead of being kept in a field.
                    MotionLayout motionLayout = findViewById(R.id.container);
                    motionLayout.transitionToStart();
                });
    }
}
