/*
 * Stand-in for the Google Mobile Ads SDK, which no reachable registry serves: the view that shows
 * a native ad's picture, inflatable from XML.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MediaView extends View {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
