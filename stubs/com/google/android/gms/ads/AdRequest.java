/*
 * Stand-in for the Google Mobile Ads SDK, which no reachable registry serves: an ad request and
 * its builder, and the no-fill error code that every load of this stand-in ends with.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    /**
     * No ad network is here: every load fails with no fill, reported later on the main looper as
     * the SDK reports its results.
     */
    static void failToLoad(final AdListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            });
        }
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
