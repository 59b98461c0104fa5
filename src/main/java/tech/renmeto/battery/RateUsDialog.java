/*
 * Shows a five-star rating dialog that preselects the top rating on create and animates it.
 * Handler messages light the stars one at a time, then a clone of the fifth star pulses and the
 * like button bounces. A star click sets rating to that star's index and redraws, which cancels
 * any pending fill step. The like button opens the store page for rating 4, restarts the fill for
 * -1 and otherwise opens a feedback email; dislike always opens the email. Each dismissal logs the
 * rating, stores the has-rated flag and clears queued handler messages.
 */
package tech.renmeto.battery;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import tech.renmeto.battery.util.AnalyticsTracker;
import tech.renmeto.battery.util.DeviceInfo;
import tech.renmeto.battery.util.SettingsHelper;

/**
 * show the rate us dialog
 */

public class RateUsDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = RateUsDialog.class.getSimpleName();

    /**
     * Kept apart from getContext() and used to launch the store page.
     */
    private Context context;
    private TextView likeButton;
    private TextView dislikeButton;
    /**
     * Zero-based index of the chosen star, 0 for one star up to 4 for five. -1 means no star is
     * chosen: updateStars leaves the stars alone, logRating logs a close without a rating, and
     * like restarts the fill.
     */
    private int rating;
    /**
     * Filled in onCreate in star order, so index i is the i-th star and also the rating value that
     * lights it.
     */
    private ImageView[] stars = new ImageView[5];
    /**
     * Count of stars already lit by the fill sequence, from 0 to 5. It is never reset, so a later
     * fill run goes on from there, straight to the burst once all five are lit.
     */
    private int selectedStars = 0;

    /**
     * Drawn over the fifth star only while the burst runs; the burst scales this view and then
     * swaps the real star back in.
     */
    private ImageView starFiveClone;

    /**
     * fills the stars one by one, then plays the burst animation
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Only message code 2 is handled. Each one lights the next star and queues another, so
            // a single start produces a whole chain. Returning true marks the message handled.
            final int what = message.what;
            if (what == 2) {
                // Trace from a fresh dialog: the first message arrives 300 ms after startStarFill
                // and lights stars[0]. Messages at 400, 500, 600 and 700 ms light stars[1] to
                // stars[4] and leave selectedStars at 5, so the message at 800 ms takes the else
                // branch and starts the burst.
                if (selectedStars <= 4) {
                    stars[selectedStars].setImageResource(R.drawable.rate_star_selected);
                    selectedStars++;
                    handler.sendEmptyMessageDelayed(2, 100);
                } else {
                    stars[4].setVisibility(View.INVISIBLE);
                    starFiveClone.setVisibility(View.VISIBLE);
                    playStarBurst();
                }
            }
            return true;
        }
    });

    public RateUsDialog(Context context) {
        super(context, R.style.ShareDialog);
        this.context = context;
    }

    /**
     * play star's burst animation
     */
    private void playStarBurst() {
        // Seven evenly spaced keyframes over 1200 ms give six 200 ms steps: a pulse that peaks at
        // 1.3, then 1.2, then 1.1, and ends at normal size.
        ObjectAnimator starScaleUpAnimator = ObjectAnimator.ofPropertyValuesHolder(starFiveClone, PropertyValuesHolder.ofFloat(View.SCALE_X, new float[]{1.0f, 1.3f, 1.0f, 1.2f, 1.0f, 1.1f, 1.0f}), PropertyValuesHolder.ofFloat(View.SCALE_Y, new float[]{1.0f, 1.3f, 1.0f, 1.2f, 1.0f, 1.1f, 1.0f}));
        starScaleUpAnimator.setDuration(1200);
        starScaleUpAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Undoes the swap made before the burst, then starts the like-button bounce so the
                // two animations run one after the other.
                stars[4].setVisibility(View.VISIBLE);
                starFiveClone.setVisibility(View.INVISIBLE);
                playLikeBounce();
            }
        });
        starScaleUpAnimator.setStartDelay(0);
        starScaleUpAnimator.start();
    }

    /**
     * play bounce for like button
     */
    private void playLikeBounce() {
        // Same shape as the star burst but smaller, peaking at 8, 6 and 4 percent, so the button
        // draws the eye without growing much.
        ObjectAnimator likeBounceAnimator = ObjectAnimator.ofPropertyValuesHolder(likeButton, PropertyValuesHolder.ofFloat(View.SCALE_X, new float[]{1.0f, 1.08f, 1.0f, 1.06f, 1.0f, 1.04f, 1.0f}), PropertyValuesHolder.ofFloat(View.SCALE_Y, new float[]{1.0f, 1.08f, 1.0f, 1.06f, 1.0f, 1.04f, 1.0f}));
        likeBounceAnimator.setDuration(1200);
        likeBounceAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        likeBounceAnimator.setStartDelay(0);
        likeBounceAnimator.start();
    }

    /**
     * start to fill starView
     */
    private void startStarFill() {
        // The first step waits 300 ms; the handler itself spaces the later steps 100 ms apart.
        handler.sendEmptyMessageDelayed(2, 300);
    }

    private void logRating() {
        // Each rating goes to both trackers under the same category and event name. Any value
        // other than 0 to 4 or -1 logs nothing.
        switch (rating) {
            case 0:
                AnalyticsTracker.trackEvent("rate_category", "rate_category_star_one");
                AppEventsLogger.newLogger(getContext().getApplicationContext()).logEvent("rate_category_star_one");
                break;
            case 1:
                AnalyticsTracker.trackEvent("rate_category", "rate_category_star_two");
                AppEventsLogger.newLogger(getContext().getApplicationContext()).logEvent("rate_category_star_two");
                break;
            case 2:
                AnalyticsTracker.trackEvent("rate_category", "rate_category_star_three");
                AppEventsLogger.newLogger(getContext().getApplicationContext()).logEvent("rate_category_star_three");
                break;
            case 3:
                AnalyticsTracker.trackEvent("rate_category", "rate_category_star_four");
                AppEventsLogger.newLogger(getContext().getApplicationContext()).logEvent("rate_category_star_four");
                break;
            case 4:
                AnalyticsTracker.trackEvent("rate_category", "rate_category_star_five");
                AppEventsLogger.newLogger(getContext().getApplicationContext()).logEvent("rate_category_star_five");
                break;
            case -1:
                AnalyticsTracker.trackEvent("rate_category", "rate_category_null_close_dialog");
                AppEventsLogger.newLogger(getContext().getApplicationContext()).logEvent("rate_category_null_close_dialog");
                break;
            default:
        }
    }

    private void updateStars() {
        // A newly chosen rating stops the fill, so it lights no stars past the choice.
        handler.removeMessages(2);
        // For -1 only the like button is reset, and the stars keep whatever images they already
        // had.
        if (rating == -1) {
            likeButton.setBackgroundResource(R.drawable.rate_like_btn_bg);
        } else {
            likeButton.setBackgroundResource(R.drawable.rate_like_btn_bg);
            // Lights every star up to and including the rating. For rating 2, stars[0] to stars[2]
            // turn selected and stars[3] and stars[4] turn unselected.
            for (int i = 0; i < 5; i++) {
                if (i <= rating) {
                    stars[i].setImageResource(R.drawable.rate_star_selected);
                } else {
                    stars[i].setImageResource(R.drawable.rate_star_unselected);
                }
            }
        }
    }

    private void sendFeedbackEmail() {
        String mailTo = "feedback@mail.example";
        try {
            // ACTION_SENDTO with a mailto URI offers only apps that handle mail. The subject is a
            // format string filled with the package name, device model and system version, in that
            // order.
            Uri uri = Uri.parse("mailto:" + mailTo);
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            String pkgName = DeviceInfo.getPackageName(FacebookSdk.getApplicationContext());
            String device = DeviceInfo.getDeviceModel();
            String sysVersion = DeviceInfo.getSystemVersion();
            intent.putExtra(Intent.EXTRA_SUBJECT, String.format(getContext().getResources().getString(R.string.feedback_email_title), pkgName, device, sysVersion));
            // Any failure, such as no app handling the intent, is swallowed so the caller still
            // dismisses normally.
            getContext().startActivity(intent);
        } catch (Exception e) {
        }
    }

    private void openStorePage() {
        try {
            // The first attempt opens the listing in the store app named by setPackage. The
            // new-task flag lets a context that is not an Activity start it.
            String url = "https://play.google.com/store/apps/details?id=" + getContext().getPackageName();
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setPackage("com.android.vending");
            context.startActivity(i);
        } catch (Exception e) {
            // If the store app is missing, the same URL goes to any app that can view it; a second
            // failure is ignored.
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getContext().getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * method to set there has clicked rateUs button
     */
    @Override
    public void dismiss() {
        // Every close path in onClick goes through here, so logging and the has-rated flag happen
        // once per close, whatever the choice.
        super.dismiss();
        logRating();
        SettingsHelper.setHasRateUs(getContext(), true);
        if (handler != null) {
            // Drops any pending fill step so the handler stops touching the stars once the dialog
            // is gone.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * click listener
     */
    @Override
    public void onClick(View view) {
        // Any click hides the clone, so a star picked during the burst is not left covered by it.
        starFiveClone.setVisibility(View.GONE);
        switch (view.getId()) {
            case R.id.close_dialog:
                dismiss();
                break;
            case R.id.star_one:
                // Clicking the star that is already chosen does nothing, so a running fill is left
                // untouched.
                if (rating != 0) {
                    rating = 0;
                    updateStars();
                }
                break;
            case R.id.star_two:
                if (rating != 1) {
                    rating = 1;
                    updateStars();
                }
                break;
            case R.id.star_three:
                if (rating != 2) {
                    rating = 2;
                    updateStars();
                }
                break;
            case R.id.star_four:
                if (rating != 3) {
                    rating = 3;
                    updateStars();
                }
                break;
            case R.id.star_five:
                if (rating != 4) {
                    rating = 4;
                    updateStars();
                }
                break;
            case R.id.like_it:
                // Only a five-star rating leads to the store; a lower rating goes to feedback
                // instead.
                if (rating == 4) {
                    openStorePage();
                    dismiss();
                } else if (rating == -1) {
                    // Restarts the fill without closing, so the stars show again and like can be
                    // pressed once more.
                    startStarFill();
                } else {
                    sendFeedbackEmail();
                    dismiss();
                }
                break;
            case R.id.dislike:
                // Dislike ignores the rating and always offers feedback.
                sendFeedbackEmail();
                dismiss();
                break;
            default:
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rate_us_dialog_layout_new);
        findViewById(R.id.like_it).setOnClickListener(this);
        findViewById(R.id.dislike).setOnClickListener(this);
        findViewById(R.id.close_dialog).setOnClickListener(this);

        likeButton = (TextView) findViewById(R.id.like_it);
        dislikeButton = (TextView) findViewById(R.id.dislike);
        // Draws the dislike text underlined so it reads as a link beside the like button.
        dislikeButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        stars[0] = (ImageView) findViewById(R.id.star_one);
        stars[1] = (ImageView) findViewById(R.id.star_two);
        stars[2] = (ImageView) findViewById(R.id.star_three);
        stars[3] = (ImageView) findViewById(R.id.star_four);
        stars[4] = (ImageView) findViewById(R.id.star_five);
        starFiveClone = (ImageView) findViewById(R.id.star_five_clone);

        findViewById(R.id.star_one).setOnClickListener(this);
        findViewById(R.id.star_two).setOnClickListener(this);
        findViewById(R.id.star_three).setOnClickListener(this);
        findViewById(R.id.star_four).setOnClickListener(this);
        findViewById(R.id.star_five).setOnClickListener(this);

        // Starts with five stars chosen, matching the fill that lights all five, so pressing like
        // right away opens the store.
        rating = 4;
        startStarFill();
    }
}
