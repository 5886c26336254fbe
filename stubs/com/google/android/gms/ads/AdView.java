package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ad services' banner view: an empty view that layouts can hold. Ad services are
 * not rebuilt here, so no ad is ever requested or shown.
 */
public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // No ad is ever loaded, so the banner takes no room.
        setMeasuredDimension(0, 0);
    }

    /**
     * This does nothing here; the SDK's loadAd requests an ad and displays it.
     */
    public void loadAd(AdRequest request) {
    }
}
