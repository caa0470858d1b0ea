/*
 * Stand-in for the old ad SDK's banner view, which no package registry serves. It fetches no ad:
 * usable from layout XML, it shows a plain grey bar with the word "Ad" where the banner goes.
 */
package com.google.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    /**
     * Ignores the layout's ad unit and ad size attributes, which the SDK's view reads.
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
        setMinHeight((int) (50 * getResources().getDisplayMetrics().density));
    }

    /**
     * Shows the placeholder in place of a loaded ad.
     */
    public void loadAd(AdRequest request) {
        setText("Ad");
    }
}
