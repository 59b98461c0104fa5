/*
 * Shows the about screen: the layout is inflated, the version line is filled in from DeviceInfo,
 * and the back button hands off to the normal back handling.
 */
package tech.renmeto.battery;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import tech.renmeto.battery.util.DeviceInfo;

/**
 * Shows the app's name and version; back closes it.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_layout);
        TextView versionView = (TextView) findViewById(R.id.about_version);
        // The about_version string is a format whose argument is the app version that DeviceInfo
        // returns.
        versionView.setText(getResources().getString(R.string.about_version, DeviceInfo.getAppVersion(getApplicationContext())));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
