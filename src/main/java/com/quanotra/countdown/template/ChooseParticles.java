/*
 * Lets the user pick particle types in a two-column grid and saves the picks when the screen is
 * left, while hosting banner and native ads through the shared ad manager singleton. Taps reach
 * the anonymous ClickListener through RecyclerTouchListener and go to the adapter's Reset, except
 * for the more-apps cell. The adapter's boolean array holds one flag per particle. Both exit
 * paths, onBackPressed without an interstitial and onInterstitialClose after one, write that array
 * to the particleNum preferences before finishing. Ad callbacks decide banner visibility and pass
 * native ads to the adapter, and the activity re-registers itself as the manager's listener on
 * each resume.
 */
package com.quanotra.countdown.template;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.support.v7.app.AppCompatActivity;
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
import com.quanotra.countdown.template.adapter.ParticlesAdapter;
import com.quanotra.countdown.template.manager.WebelinxAdManager;
import com.quanotra.countdown.template.promotion.PromoWall;

public class ChooseParticles extends AppCompatActivity implements Preference.OnPreferenceChangeListener, WebelinxAdManager.AdManagerListener{

	RecyclerView mRecyclerView;
	ParticlesAdapter mParticlesAdapter;
	TextView txtHeader;

	/**
	 * Read from a string resource, which must hold a decimal integer or parsing throws.
	 */
	int nativePosition;
	/**
	 * Particle count; when the flag is 1, position numOfParticles+1 is the more-apps cell.
	 */
	int numOfParticles;

	ImageView imgBack;
	RelativeLayout BannerHolder;
	
	/**
	 * Set once a native ad arrives, so a later banner load cannot show the banner again.
	 */
	private boolean nativeLoaded= false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_choose_particles);

		txtHeader=(TextView)findViewById(R.id.txtHeader);
		Typeface typeface= Typeface.createFromAsset(getAssets(), getString(R.string.font));
		txtHeader.setTypeface(typeface);

		nativePosition = Integer.parseInt(getString(R.string.native_position_particles));
		numOfParticles = Integer.parseInt(getString(R.string.particle_num));
		// Resets the flag to 0 on each create, so every tap goes straight to the adapter until the
		// flag becomes 1.
		getSharedPreferences("native", MODE_PRIVATE).edit().putString("ADPT", "0").apply();
		
		mParticlesAdapter = new ParticlesAdapter(this);

		mRecyclerView = (RecyclerView) findViewById(R.id.recyclerChooseParticles);
		GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.setAdapter(mParticlesAdapter);


		BannerHolder=(RelativeLayout)findViewById(R.id.BannerHolder);
		
		mRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), mRecyclerView, new ClickListener(){

			@Override
			public void onClick(View view, int i) {
				
				// With the flag at 1 only the more-apps position is special; every other position
				// goes to the adapter unchanged. Example with numOfParticles 8: a tap on 9 opens
				// more apps, and a tap on 3 calls Reset(3).
				if ( Integer.parseInt(getSharedPreferences("native", MODE_PRIVATE).getString("ADPT", "0") ) == 1)
				{
					if( i == numOfParticles+1)
					{
						// Values of has_more_apps other than 1 and 2 leave the tap without effect.
						if(Integer.parseInt( getString(R.string.has_more_apps) ) == 1) // Promo Wall
						{
							Intent intent = new Intent(ChooseParticles.this, PromoWall.class);
							startActivity(intent);
						}
						else if(Integer.parseInt( getString(R.string.has_more_apps) ) == 2) // Open the channel link
						{
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.link_to_channel)));
							startActivity(intent);
						}
					}
					else
					{
						mParticlesAdapter.Reset(i);
					}
				}
				else
				{
					mParticlesAdapter.Reset(i);
				}
			}

			@Override
			public void onLongClick(View view, int position) {
				
			}

		}));	
		
		
		//initialize back button
		imgBack=(ImageView)findViewById(R.id.imgBackPredefined);
		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				onBackPressed();
			}
		});

		// Creates the manager only when none exists, then registers this activity before asking
		// for a banner.
		if(WebelinxAdManager.getInstance()==null) new WebelinxAdManager(getApplicationContext(), false);
		if(WebelinxAdManager.getInstance()!=null) WebelinxAdManager.getInstance().setAdManagerListener(this);
        initBannerAM();
		
	}
	
	/**
	 * Adds the manager's banner view to the holder; onDestroy and onBannerClicked treat the
	 * holder's first child as an AdView.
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
	protected void onPause()	
	{
		super.onPause();
		// Tells the ad manager the app is no longer in the foreground; onResume sets the flag
		// back.
		WebelinxAdManager.inApp=false;
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();

		// Releases the banner AdView when the screen is destroyed.
		if(BannerHolder!=null && BannerHolder.getChildCount() > 0) 
		{
			AdView av=(AdView)BannerHolder.getChildAt(0);
			av.destroy();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		WebelinxAdManager.inApp=true;
		
		// Listener registration and a native ad request repeat on every resume.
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

	//**methods unused
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Returning false tells the framework not to apply the changed preference value.
		return false;
	}

	//**stores the selected particles when no interstitial is shown
	@Override
	public void onBackPressed()
	{
		if(WebelinxAdManager.getInstance()==null || !WebelinxAdManager.getInstance().showAd(getString(R.string.Ad)))
		{	
			// PN records how many flags follow, so a reader knows the range of PNN_ keys. Example:
			// the array {true, false, true} stores PN "3", PNN_0 "1", PNN_1 "0" and PNN_2 "1".
			getSharedPreferences("particleNum", MODE_PRIVATE).edit().putString("PN", String.valueOf(mParticlesAdapter.array.length)).apply();

			// Each flag is written with its own edit and apply; keys at or past the current length
			// are not touched.
			for (int i=0; i<mParticlesAdapter.array.length; i++)
			{
				if (mParticlesAdapter.array[i]) {
					getSharedPreferences("particleNum", MODE_PRIVATE).edit().putString("PNN_"+i, String.valueOf(1)).apply();
				}
				else
				{
					getSharedPreferences("particleNum", MODE_PRIVATE).edit().putString("PNN_"+i, String.valueOf(0)).apply();
				}
			}

			System.gc();
			Runtime.getRuntime().gc();
			finish();
		}
	}

	//**DECLARING THE CLICK LISTENER FOR RECYCLER VIEW ITEMS


	public interface ClickListener {
		void onClick(View view, int position);

		void onLongClick(View view, int position);
	}


	/**
	 * Turns raw touches on the grid into click and long-press callbacks carrying the touched
	 * child's adapter position.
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
					// The long-press callback finds the child under the touch point itself,
					// because the detector callback receives no view.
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
			// Because onSingleTapUp returns true, the detector reports a finished tap here, so
			// scrolls and presses do not fire onClick.
			if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
				clickListener.onClick(child, rv.getChildPosition(child));
			}
			// Returning false lets the grid keep handling scrolls and lets its children keep
			// receiving touches.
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
	public void onInterstitialClose(String adUnit) 
	{
		// Saves the same PN and PNN_ keys as onBackPressed, because that method returned without
		// saving when an interstitial was shown.
		getSharedPreferences("particleNum", MODE_PRIVATE).edit().putString("PN", String.valueOf(mParticlesAdapter.array.length)).apply();

		for (int i=0; i<mParticlesAdapter.array.length; i++)
		{
			if (mParticlesAdapter.array[i]) {
				getSharedPreferences("particleNum", MODE_PRIVATE).edit().putString("PNN_"+i, String.valueOf(1)).apply();
			}
			else
			{
				getSharedPreferences("particleNum", MODE_PRIVATE).edit().putString("PNN_"+i, String.valueOf(0)).apply();
			}
		}
		System.gc();
		Runtime.getRuntime().gc();
		// Finishes the screen that onBackPressed left open while the interstitial was shown.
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
		// Asks for a new native ad after the current one is clicked.
		if(WebelinxAdManager.getInstance()!=null) WebelinxAdManager.getInstance().getNativeAd();
	}

	@Override
	public void onNativeLoaded(UnifiedNativeAd mNativeAd) {
		// Passes the ad to the adapter and hides the banner; nativeLoaded then stops
		// onBannerLoaded from showing it again.
		mParticlesAdapter.nativeAd = mNativeAd;
		mParticlesAdapter.onNativeLoadedRV();
		nativeLoaded = true;
        if(BannerHolder!=null) BannerHolder.setVisibility(View.GONE);
	}

	@Override
	public void onBannerClicked() {
		// Swaps a clicked banner for a fresh one: destroys the old AdView, empties the holder and
		// adds a new banner from the manager.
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
		if(BannerHolder!=null&&!nativeLoaded) BannerHolder.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBannerFailedToLoad() {
		// A failed banner leaves the holder hidden, so it takes no layout space.
		if(BannerHolder!=null) BannerHolder.setVisibility(View.GONE);
	}
}
