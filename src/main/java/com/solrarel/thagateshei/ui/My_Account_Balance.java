/*
 * Inflates activity_my__account__balance and hides the support action bar; no other behavior runs
 * on this screen.
 */
package com.solrarel.thagateshei.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.solrarel.thagateshei.R;

public class My_Account_Balance extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my__account__balance);
        getSupportActionBar().hide();
    }
}
