/*
 * Shows a two-column grid of backgrounds and saves the one the user taps, while hosting banner and
 * native ads through the shared ad manager singleton. Taps reach the anonymous ClickListener
 * through RecyclerTouchListener, which maps grid positions to background indices using the
 * "native" preference flag and passes them to OnItemClick. The activity registers itself as the
 * manager's listener in onCreate and again in onResume, and the manager's callbacks decide banner
 * visibility and hand native ads to the adapter. Leaving goes through onBackPressed, which either
 * finishes at once or waits for onInterstitialClose after an interstitial is shown.
 */
package com.quanotra.countdown.template;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.quanotra.countdown.template.adapter.BackgroundAdapter;
import com.quanotra.countdown.template.manager.WebelinxAdManager;
import com.quanotra.countdown.template.promotion.PromoWall;

public class ChooseBackground extends AppCompatActivity implements WebelinxAdManager.AdManagerListener {

	/**
	 * Grid position of the native ad cell when the list is shifted; it is parsed from a string
	 * resource, which must hold a decimal integer or parsing throws.
	 */
	int nativePosition;
	/**
	 * Number of backgrounds; when the list is shifted, position numOfBg+1 is the more-apps cell.
	 */
	int numOfBg;
	
	RecyclerView mRecyclerView;
	BackgroundAdapter mBackgroundAdapter;
	GridLayoutManager layoutManager;
	ImageView imgBack;
	TextView txtHeader;
	RelativeLayout BannerHolder;
	/**
	 * Set once a native ad arrives, so a later banner load cannot make the banner visible again.
	 */
	private boolean nativeLoaded= false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_background);

		
		// Resets the shift flag on each create, so taps map one-to-one to backgrounds until the
		// flag is set to 1.
		getSharedPreferences("native", MODE_PRIVATE).edit().putString("ADB", "0").apply();
		
		mBackgroundAdapter = new BackgroundAdapter(this);
		
		mRecyclerView = (RecyclerView) findViewById(R.id.recyclerChooseBackgrounds);
		layoutManager = new GridLayoutManager(this, 2);
		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.setAdapter(mBackgroundAdapter);

		nativePosition = Integer.parseInt(getString(R.string.native_position_background));
		numOfBg = Integer.parseInt(getString(R.string.background_num));

		txtHeader=(TextView)findViewById(R.id.txtHeader);
		Typeface typeface= Typeface.createFromAsset(getAssets(), getString(R.string.font));
		txtHeader.setTypeface(typeface);

		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		
		BannerHolder= (RelativeLayout) findViewById(R.id.BannerHolder);

		mRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), mRecyclerView, new ClickListener() {
			@Override
			public void onClick(View view, int i) {
				// With the flag at 1 the grid holds an extra ad cell and a more-apps cell, so
				// positions are remapped. Example with nativePosition 4 and numOfBg 10: a tap on 2
				// selects 2, a tap on 4 does nothing, a tap on 6 selects 5, and a tap on 11 opens
				// more apps.
				if ( Integer.parseInt(getSharedPreferences("native", MODE_PRIVATE).getString("ADB", "0") ) == 1)
				{
					if(i != nativePosition)
					{
						if (i<nativePosition)
						{
							OnItemClick(i);
						}
						else if (i == numOfBg+1){
							// Values of has_more_apps other than 1 and 2 make this cell do
							// nothing.
							if(Integer.parseInt( getString(R.string.has_more_apps) ) == 1) // Promo Wall
							{
								Intent intent = new Intent(ChooseBackground.this, PromoWall.class);
								startActivity(intent);
							}
							else if(Integer.parseInt( getString(R.string.has_more_apps) ) == 2) // Open the channel link
							{
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.link_to_channel)));
								startActivity(intent);
							}
						}
						else{
							OnItemClick(i-1);
						}
					}
				}
				else
				{
					OnItemClick(i);
				}
			}

			@Override
			public void onLongClick(View view, int position) {

			}
		}));	
		
		
		//initialise the back button
	      
        imgBack=(ImageView)findViewById(R.id.imgBackPredefined);
        imgBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				onBackPressed();
			}
		});
        
		// Creates the manager only if none exists yet, then registers this activity for its
		// callbacks before the banner is requested.
		if(WebelinxAdManager.getInstance()==null) new WebelinxAdManager(getApplicationContext(), false);
		if(WebelinxAdManager.getInstance()!=null) WebelinxAdManager.getInstance().setAdManagerListener(this);
        initBannerAM();
	}
	
	/**
	 * Puts the manager's banner view into the holder; onDestroy and onBannerClicked later treat
	 * the holder's first child as an AdView.
	 */
	private void initBannerAM() {

		if (BannerHolder!=null)
		{
			if (WebelinxAdManager.getInstance()!=null)
			{
				BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
			}
			else
			{
				BannerHolder= (RelativeLayout)findViewById(R.id.BannerHolder);
				BannerHolder.removeAllViews();
				if (WebelinxAdManager.getInstance()!=null) BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
			}
		}	
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Marks the app as in the foreground for the ad manager; onPause clears the mark.
		WebelinxAdManager.inApp=true;
		
		// Listener registration and a new native ad request repeat on every resume, not only on
		// create.
		if(WebelinxAdManager.getInstance()!=null)
		{
			WebelinxAdManager.getInstance().setAdManagerListener(this);
			WebelinxAdManager.getInstance().getNativeAd();
		}
		
		if (BannerHolder==null)
		{
			BannerHolder= (RelativeLayout)findViewById(R.id.BannerHolder);
			BannerHolder.removeAllViews();
			if (WebelinxAdManager.getInstance()!=null) BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
		}

		
	}
	@Override
	protected void onPause() 
	{
		super.onPause();
		WebelinxAdManager.inApp=false;
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();

		// Destroys the banner ad view when the screen goes away, taking the holder's first child
		// to be the AdView.
		if(BannerHolder!=null && BannerHolder.getChildCount() > 0) 
		{
			AdView av=(AdView)BannerHolder.getChildAt(0);
			av.destroy();
		}
	}
	
    //**STORES THE SELECTED BACKGROUND AND UPDATES THE ADAPTER** 
    private void OnItemClick(int pos) 
    {		
    	// Stores the 0-based position as a 1-based string, so position 0 is saved as "1".
    	getSharedPreferences("customiseWallpaper", MODE_PRIVATE).edit().putString("BG", String.valueOf(pos+1)).apply();
    	mBackgroundAdapter.Reset(pos);
	}
   
    @Override
    public void onBackPressed()
    {
    	// When showAd returns true an interstitial is on screen, so finishing is left to
    	// onInterstitialClose; otherwise the screen finishes now.
    	if(WebelinxAdManager.getInstance()==null || !WebelinxAdManager.getInstance().showAd(getString(R.string.Ad)))
    	{
    		System.gc();
    		Runtime.getRuntime().gc();
    		finish();
    	}
    }

    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }


    /**
     * Turns raw touches on the grid into click and long-press callbacks that carry the adapter
     * position of the touched child.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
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

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // The detector returns true for a completed single tap because onSingleTapUp returns
            // true, so onClick fires only on tap-up and not on scrolls.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildPosition(child));
            }
            // Returning false never claims the gesture, so the grid keeps scrolling and its
            // children still receive touches.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

	@Override
	public void onInterstitialClose(String adUnit) {

		// Completes the back navigation that onBackPressed deferred, once the interstitial closes.
		System.gc();
		Runtime.getRuntime().gc();
		finish();
	}

	@Override
	public void onInterstitialLoaded(String adUnit) {
		
	}

	@Override
	public void onInterstitialShow(String adUnit) {
		
	}

	@Override
	public void onNativeClicked() {
		// Requests a replacement native ad after the current one is clicked.
		if(WebelinxAdManager.getInstance()!=null) WebelinxAdManager.getInstance().getNativeAd();
	}

	@Override
	public void onNativeLoaded(UnifiedNativeAd mNativeAd) {
		// Hands the native ad to the adapter, then hides the banner so only one ad format shows.
		mBackgroundAdapter.nativeAd = mNativeAd;
		mBackgroundAdapter.onNativeLoadedRV();
		nativeLoaded = true;

			if(BannerHolder!=null) BannerHolder.setVisibility(View.GONE);
	}

	@Override
	public void onBannerClicked() {
		// Replaces a clicked banner: destroys the old AdView, clears the holder and adds a fresh
		// banner from the manager.
		if(BannerHolder!=null && BannerHolder.getChildCount() > 0) 
		{
			AdView av=(AdView)BannerHolder.getChildAt(0);
			av.destroy();
			BannerHolder.removeAllViews();
			if (WebelinxAdManager.getInstance()!=null) BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
		}
	}

    @Override
	public void onBannerLoaded() {
        // The banner shows only while no native ad has loaded.
        if(BannerHolder!=null&&!nativeLoaded) BannerHolder.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBannerFailedToLoad() {
		if(BannerHolder!=null)BannerHolder.setVisibility(View.GONE);
	}
}
