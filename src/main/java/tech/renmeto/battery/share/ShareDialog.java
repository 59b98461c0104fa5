/*
 * Shows a styled dialog with two buttons. The share button logs an analytics event, opens the
 * system chooser with a message built from string resources around the app's store link, then
 * closes the dialog. The close button only closes it.
 */
package tech.renmeto.battery.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import tech.renmeto.battery.R;
import tech.renmeto.battery.util.AnalyticsTracker;

/**
 * The app's share: a dialog that sends the app's store page as text through the system's share
 * chooser.
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

    /**
     * The owning activity starts the chooser and supplies the package name and strings.
     */
    private Activity activity;

    public ShareDialog(Activity activity) {
        super(activity, R.style.ShareDialog);
        this.activity = activity;
    }

    private void shareApp() {
        // The link is built from the running package name, so each build shares its own store
        // page.
        String url = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        // share_text takes two arguments in order: the app name, then the link.
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_text, activity.getString(R.string.app_name), url));
        // The chooser is shown every time, even if the user has picked a default share target.
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_title)));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.share_button:
                AnalyticsTracker.trackEvent("share_category", "share_category_share");
                shareApp();
                dismiss();
                break;
            case R.id.share_close:
                dismiss();
                break;
            // Clicks from any other view are ignored.
            default:
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_dialog_layout);
        // Listeners are attached only after setContentView, because findViewById needs the
        // inflated layout.
        findViewById(R.id.share_button).setOnClickListener(this);
        findViewById(R.id.share_close).setOnClickListener(this);
    }
}
