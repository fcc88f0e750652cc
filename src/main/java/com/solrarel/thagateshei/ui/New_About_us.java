/*
 * Fills the about page with the app name from resources and the version name of the installed
 * package.
 */
package com.solrarel.thagateshei.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.solrarel.thagateshei.R;

/**
 * The about page opened from My Music: the app's name and version.
 */
public class New_About_us extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_about_us);

        ((TextView) findViewById(R.id.about_name)).setText(getString(R.string.app_name));
        try {
            // This looks up the app's own package; if it throws NameNotFoundException, the version
            // view keeps its layout text and only the stack trace is printed.
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.version)).setText("Version " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
