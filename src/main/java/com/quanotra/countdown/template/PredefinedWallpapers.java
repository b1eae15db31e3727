/*
 * Lists the predefined wallpapers in a two-column grid. A tap saves the chosen wallpaper number
 * under "pw" in the "predefinedWallpaper" preferences and opens the system live wallpaper screen
 * for MyWallpaper. The grid may hold a native ad: onResume builds a new PredefinedAdapter and
 * requests a native ad, and onNativeLoaded hands the ad to the adapter. Whenever the "ADP" flag in
 * the "native" preferences reads 1, the tap handler shifts positions past the ad slot. The banner
 * in BannerHolder is shown only while no native ad has loaded, and back either finishes directly
 * or waits for an interstitial to close.
 */
package com.quanotra.countdown.template;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.quanotra.countdown.template.adapter.PredefinedAdapter;
import com.quanotra.countdown.template.manager.WebelinxAdManager;
import com.quanotra.countdown.template.promotion.PromoWall;

public class PredefinedWallpapers extends AppCompatActivity implements WebelinxAdManager.AdManagerListener {

    /**
     * nativePosition is the grid index taken as the native ad's slot and numOfWallpapers is the
     * wallpaper count; both are parsed from string resources in onCreate.
     */
    int nativePosition = 0, numOfWallpapers = 0;
    RecyclerView mRecyclerView;
    PredefinedAdapter mPredefinedAdapter;
    RelativeLayout BannerHolder;
    TextView txtHeader;
    ImageView imgBack;
    /**
     * Set once a native ad arrives and never cleared in this class, so later banner loads keep the
     * holder hidden.
     */
    private boolean nativeLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_predefined_wallpapers);

        // Resets the ad flag to "0" each time the screen is created, so taps map positions one to
        // one until the flag reads 1.
        getSharedPreferences("native", Context.MODE_PRIVATE).edit().putString("ADP", "0").apply();
        nativePosition = Integer.parseInt(getString(R.string.native_position_predefined));
        numOfWallpapers = Integer.parseInt(getString(R.string.wallpapers_num));
        txtHeader = findViewById(R.id.txtHeader);
        Typeface font = Typeface.createFromAsset(getAssets(), getString(R.string.font));
        txtHeader.setTypeface(font);
        mRecyclerView = findViewById(R.id.recyclerPredefined);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);

        BannerHolder = findViewById(R.id.BannerHolder);

        mRecyclerView.addOnItemTouchListener(new PredefinedWallpapers.RecyclerTouchListener(getApplicationContext(), mRecyclerView, new PredefinedWallpapers.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // Take the flag at 1, nativePosition 4 and numOfWallpapers 20. Taps 0 to 3 map
                // straight to wallpapers 0 to 3, tap 4 is the ad slot and is ignored, and taps 5
                // to 20 use position - 1, so tap 6 saves pw "6". Tap 21 is the cell after the last
                // wallpaper: it opens PromoWall when has_more_apps is 1, opens the link_to_channel
                // URI when it is 2, and does nothing otherwise.
                if (Integer.parseInt(getSharedPreferences("native", Context.MODE_PRIVATE).getString("ADP", "0")) == 1) {
                    Log.e("POSITION", String.valueOf(position));
                    // With a native ad in the list, items after its slot are shifted by one
                    if (position != nativePosition) {
                        if (position < nativePosition) {
                            OnItemClick(position);
                        } else {
                            if (position == numOfWallpapers + 1) {
                                if (Integer.parseInt(getString(R.string.has_more_apps)) == 1) {
                                    Intent i = new Intent(PredefinedWallpapers.this, PromoWall.class);
                                    startActivity(i);
                                } else if (Integer.parseInt(getString(R.string.has_more_apps)) == 2) {
                                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.link_to_channel)));
                                    startActivity(i);
                                }
                            } else {
                                OnItemClick(position - 1);
                            }
                        }
                    }


                    // Only a tap that selected a wallpaper opens the wallpaper screen; the ad slot
                    // and the extra last cell do not.
                    if (position != numOfWallpapers + 1 && position != nativePosition) {
                        setWallPaper();
                    }

                } else {
                    // With the flag not at 1, the tap position is used unchanged and every tap
                    // leads to the wallpaper screen.
                    OnItemClick(position);
                    setWallPaper();
                }
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        imgBack = findViewById(R.id.imgBackPredefined);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // A manager is created only when none exists; registration is still guarded in case
        // getInstance() stays null.
        if (WebelinxAdManager.getInstance() == null) {
            new WebelinxAdManager(getApplicationContext(), false);
        }
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }

        initBannerAM();
    }

    /**
     * On API 16 and up, opens the change-live-wallpaper screen for this app's MyWallpaper
     * component directly; below that, opens the generic live wallpaper chooser. Both paths record
     * "type" = "1" in the "activity" preferences before starting. Any exception, such as no
     * activity handling the intent, shows a toast and closes this screen.
     */
    private void setWallPaper() {
        try {
            Intent intent;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, MyWallpaper.class));
                getSharedPreferences("activity", Context.MODE_PRIVATE).edit().putString("type", "1").apply();
                startActivity(intent);
            } else {
                intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                getSharedPreferences("activity", Context.MODE_PRIVATE).edit().putString("type", "1").apply();
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Error has occurred, please try again later!", Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    private void initBannerAM() {
        if (BannerHolder != null) {
            if (WebelinxAdManager.getInstance() != null) {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            } else {
                BannerHolder = findViewById(R.id.BannerHolder);
                BannerHolder.removeAllViews();
                if (WebelinxAdManager.getInstance() != null) {
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
                }
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Static flag on the ad manager, true only between onResume and onPause of this screen.
        WebelinxAdManager.inApp = true;
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
            // Requests a native ad on each resume; the result comes back through onNativeLoaded,
            // after the listener is set just above.
            WebelinxAdManager.getInstance().getNativeAd();
        }

        if (BannerHolder == null) {
            BannerHolder = findViewById(R.id.BannerHolder);
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null) {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
        }
        // A fresh adapter replaces the previous one on every resume; OnItemClick and
        // onNativeLoaded both act on whichever adapter is current.
        mPredefinedAdapter = new PredefinedAdapter(this);
        mRecyclerView.setAdapter(mPredefinedAdapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        WebelinxAdManager.inApp = false;
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // Child 0 must be the AdView added from getBanner for this cast to hold.
        if (BannerHolder != null && BannerHolder.getChildCount() > 0)
            ((AdView) BannerHolder.getChildAt(0)).destroy();

    }

    /**
     * Saves the 0-based grid index as a 1-based string, so index 0 becomes "1", then passes the
     * same index to the adapter's Reset.
     */
    private void OnItemClick(int position) {
        Log.e("TAG1", "ON ITEM CLICK");
        getSharedPreferences("predefinedWallpaper", Context.MODE_PRIVATE).edit().putString("pw", String.valueOf(position + 1)).apply();
        mPredefinedAdapter.Reset(position);
    }

    /**
     * With no manager, or when showAd returns false, the screen requests garbage collection and
     * closes at once; otherwise onInterstitialClose finishes it.
     */
    @Override
    public void onBackPressed() {
        if (WebelinxAdManager.getInstance() == null || !WebelinxAdManager.getInstance().showAd(getString(R.string.Ad))) {
            System.gc();
            Runtime.getRuntime().gc();
            finish();
        }
    }

    @Override
    public void onInterstitialLoaded(String s) {

    }

    @Override
    public void onInterstitialShow(String s) {

    }

    /**
     * Completes the back navigation deferred by onBackPressed.
     */
    @Override
    public void onInterstitialClose(String interstitial_back) {
        System.gc();
        Runtime.getRuntime().gc();
        finish();
    }

    /**
     * Hands the ad to the current adapter, records that a native ad has loaded, and hides the
     * banner.
     */
    @Override
    public void onNativeLoaded(UnifiedNativeAd unifiedNativeAd) {

        mPredefinedAdapter.nativeAd = unifiedNativeAd;
        mPredefinedAdapter.onNativeLoadedRV();
        nativeLoaded = true;
        if (BannerHolder != null) {
            BannerHolder.setVisibility(View.GONE);
        }
    }

    /**
     * A clicked native ad triggers a request for a replacement ad.
     */
    @Override
    public void onNativeClicked() {
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().getNativeAd();
        }
    }

    /**
     * Replaces a clicked banner with a new getBanner view after destroying the old AdView; nothing
     * happens when the holder is empty.
     */
    @Override
    public void onBannerClicked() {
        if (BannerHolder != null) {
            if (BannerHolder.getChildCount() > 0) {
                ((AdView) BannerHolder.getChildAt(0)).destroy();
                BannerHolder.removeAllViews();
                if (WebelinxAdManager.getInstance() != null) {
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
                }
            }
        }
    }

    /**
     * The banner is revealed only if no native ad has loaded in this activity instance.
     */
    @Override
    public void onBannerLoaded() {
        if (BannerHolder != null && !nativeLoaded) {
            BannerHolder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBannerFailedToLoad() {
        if (BannerHolder != null) {
            BannerHolder.setVisibility(View.GONE);
        }
    }

    /**
     * Callback that RecyclerTouchListener reports taps and long presses to, passing the child view
     * and the position given by getChildPosition.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Turns raw touch events on the RecyclerView into item taps and long presses by feeding them
     * through a GestureDetector.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private PredefinedWallpapers.ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final PredefinedWallpapers.ClickListener clickListener) {
            this.clickListener = clickListener;
            // Because onSingleTapUp returns true, gestureDetector.onTouchEvent returns true on the
            // lift of a single tap, which is the event that triggers onClick in
            // onInterceptTouchEvent.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildPosition(child));
                    }
                }
            });
        }

        /**
         * Always returns false, so the RecyclerView still receives every event and scrolling keeps
         * working while taps are detected on the side.
         */
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildPosition(child));
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }
}
