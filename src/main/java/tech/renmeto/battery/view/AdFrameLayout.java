/*
 * Native-ad card. Each constructor inflates the ad layout into this FrameLayout and caches its
 * child views. bindAd then fills those views from a DuNativeAd and registers them for ad clicks,
 * relying on the cached references that the constructors set up before any caller can reach it.
 */
package tech.renmeto.battery.view;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.duapps.ad.DuNativeAd;

import java.util.ArrayList;
import java.util.List;

import tech.renmeto.battery.R;

public class AdFrameLayout extends FrameLayout {

    private ImageView iconView;
    private ImageView adImageView;
    private TextView titleView;
    private TextView bodyView;
    private TextView ctaView;
    private FrameLayout choicesContainer;

    public AdFrameLayout(Context context) {
        super(context);
        initView(context);
    }

    public AdFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AdFrameLayout(Context context, AttributeSet attrs,int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // With attachToRoot set to true, the inflated views become children of this layout, which
        // bindViews needs because findViewById searches only existing children.
        LayoutInflater.from(context).inflate(R.layout.ad_gift_layout, this, true);
        bindViews();
    }

    public void bindViews() {
        iconView = (ImageView) findViewById(R.id.native_ad_icon);
        adImageView = (ImageView) findViewById(R.id.native_ad_img);
        titleView = (TextView) findViewById(R.id.native_ad_title);
        bodyView = (TextView) findViewById(R.id.native_ad_body);
        ctaView = (TextView) findViewById(R.id.native_ad_call_to_action);
        choicesContainer = (FrameLayout) findViewById(R.id.ad_choices_container);
    }

    public void bindAd(DuNativeAd nativeAd) {
        // A null ad leaves the views with whatever content they already had.
        if (nativeAd != null) {
            titleView.setText(nativeAd.getTitle());
            bodyView.setText(nativeAd.getShortDesc());
            ctaView.setText(nativeAd.getCallToAction());
            // Glide is given the application context, so these image loads are not tied to an
            // activity's lifecycle.
            Glide.with(getContext().getApplicationContext()).load(nativeAd.getIconUrl()).into(iconView);
            Glide.with(getContext().getApplicationContext()).load(nativeAd.getImageUrl()).into(adImageView);
            List<View> clickViewList = new ArrayList<View>();
            clickViewList.add(titleView);
            clickViewList.add(ctaView);
            clickViewList.add(adImageView);
            clickViewList.add(iconView);
            clickViewList.add(bodyView);
            // All five views are registered, so a tap on any of them is handled by the ad SDK as a
            // click on this ad; the choices container is not registered.
            nativeAd.registerViewForInteraction(this, clickViewList);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }
}
