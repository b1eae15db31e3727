/*
 * Shows the particle images, drawables particle_g_1, particle_g_2 and so on, each with a checkbox
 * that can be ticked independently of the others. Init loads one saved on/off state per particle
 * into array. Reset toggles a single entry, addressed by list position, and BindItem reads array
 * to set each checkbox. As in the other adapters, a non-null nativeAd adds one ad row at
 * nativePosition and shifts later rows by one, and onNativeLoadedRV records the ad state and
 * rebuilds the list. Images are decoded directly with BitmapFactory; ImageLoader is only
 * configured here.
 */
package com.quanotra.countdown.template.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.quanotra.countdown.template.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * An adapter for particles
 */

public class ParticlesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;

    /**
     * An array, where each element represents checkBox in particles menu and its state
     * True == selected
     */
    public boolean [] array;

    private static final int NATIVE_AD = 4321;
    private static final int REC_CONTENT = 1234;
    /**
     * Count of particles taken from a string resource; it sizes array, and getItemCount adds one
     * to it while an ad is shown.
     */
    private int numOfParticles = 0;

    /**
     * List position of the ad row, taken from a string resource before Init runs.
     */
    public int nativePosition = 0;
    /**
     * Public, and this class never assigns it an ad, so a non-null value must come from outside,
     * followed by onNativeLoadedRV.
     */
    public UnifiedNativeAd nativeAd;

    /**
     * This is constructor for adapter, it initialises some fields and the image loader for recycler view
     */
    public ParticlesAdapter(Context mContext){
        this.mContext = mContext;
        numOfParticles = Integer.parseInt(mContext.getString(R.string.particle_num));
        nativePosition = Integer.parseInt(mContext.getString(R.string.native_position_particles));
        Init();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this.mContext).build();
        ImageLoader.getInstance().init(config);
    }

    public void onNativeLoadedRV(){
        // Stores "1" or "0" under key ADPT, then rebuilds everything, because the row count and
        // the shifted positions change.
        if (nativeAd != null){
            mContext.getSharedPreferences("native", Context.MODE_PRIVATE)
                    .edit()
                    .putString("ADPT", "1")
                    .apply();
        }
        else {
            nativeAd = null;
            mContext.getSharedPreferences("native", Context.MODE_PRIVATE)
                    .edit()
                    .putString("ADPT", "0")
                    .apply();
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {
        switch (viewType){
            case NATIVE_AD:
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ad_square, parent,false);
                return  new  ViewHolderNativeAd(v1);

            default:
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.predefined_item_particle, parent,false);
                // The particle rows use their own item layout, while the ad row shares the square
                // ad layout.
                return new MyViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder (RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        switch (type){
            case  REC_CONTENT:
                if (nativeAd != null){
                    // With nativePosition 2, list position 4 binds array[3] and particle_g_4,
                    // while positions 0 and 1 bind their own index.
                    if (position > nativePosition) {
                        BindItem(position - 1, holder);
                    }else{
                        BindItem(position, holder);
                    }
                }else{
                    BindItem(position, holder);
                }
                break;
            case  NATIVE_AD:
                ViewHolderNativeAd viewHolderNativeAd = (ViewHolderNativeAd) holder;
                // The asset views are registered and filled before setNativeAd hands the ad to the
                // view.
                if (nativeAd != null) {
                    UnifiedNativeAdView adView = viewHolderNativeAd.nativeContent;
                    adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
                    adView.setMediaView((MediaView) adView.findViewById(R.id.contentad_image));
                    adView.setBodyView(adView.findViewById(R.id.contentad_body));
                    adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));

                    ((TextView)adView.getHeadlineView()).setText(reformatText(this.nativeAd.getHeadline(), 30));
                    ((TextView)adView.getBodyView()).setText(reformatText(this.nativeAd.getBody(), 90));
                    ((TextView)adView.getCallToActionView()).setText(reformatText(this.nativeAd.getCallToAction(), 15));
                    adView.setNativeAd(this.nativeAd);
                }
            break;
        }

    }

    public CharSequence reformatText(CharSequence text, int len) {
        // Text longer than len keeps its first len characters plus "...", so a 20-character call
        // to action with len 15 becomes 18 characters. Null becomes "".
        if (text != null && text.length() > len) {
            text = text.subSequence(0, len) + "...";
        }
        return text == null ? "" : text;
    }

    /**
     * Method that binds checkBox state and particle image of an item in onBindViewHolder method
     * @param position - position of the array
     * @param holder - view holder passed into
     */
    private void BindItem (int position, RecyclerView.ViewHolder holder) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;

        // Set from array on every bind so that recycled holders show the current state.
        myViewHolder.mCheckBox.setChecked(array[position]);
        // Decodes particle_g_(index+1) by name on the calling thread, with no caching.
        myViewHolder.mImageView.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), mContext.getResources().getIdentifier("particle_g_" + (position + 1), "drawable", mContext.getPackageName())));
    }

    @Override
    public int getItemViewType (int position) {
        if (nativeAd != null){
            if (position == nativePosition){
                return NATIVE_AD;
            }
            else {
                return REC_CONTENT;
            }
        }else{
            return REC_CONTENT;
        }
    }

    @Override
    public int getItemCount () {
        if (nativeAd != null){
            return numOfParticles +1;
        }else{
            return numOfParticles;
        }
    }

    /**
     * Method that changes the state (selected/not selected) of a checkBox
     * @param position position in the list
     */
    public void Reset (int position) {
        // Position is a list position. Negative values and values above numOfParticles return
        // without any change.
        if (position < 0 || position > numOfParticles) {
            return;
        }

        if (nativeAd != null) {
            // At the ad row nothing is toggled. Past it, the particle index is one less: with
            // nativePosition 2, tapping position 4 flips array[3] and refreshes position 4.
            if (position == nativePosition || position > nativePosition) {
                if (position != nativePosition) {
                    array[position - 1] = !array[position - 1];
                    notifyItemChanged(position);
                }
            } else {
                // Before the ad row, or with no ad at all, the list position equals the particle
                // index.
                array[position] = !array[position];
                notifyItemChanged(position);
            }
        }else{
            array[position] = !array[position];
            notifyItemChanged(position);
        }
    }

    /**
     * Method that loads the saved selection state of each particle type
     */
    private void Init () {
        array = new boolean[numOfParticles];

        // Reads keys PNN_0 to PNN_(n-1), defaulting to "1", so on a first run every particle is
        // selected. An entry is true only when its stored value parses to 1.
        for (int i = 0; i < numOfParticles; i++) {
            final SharedPreferences particleNum = mContext.getSharedPreferences("particleNum", Context.MODE_PRIVATE);
            String value = particleNum.getString("PNN_" + i, "1");
            array[i] = Integer.parseInt(value) == 1;
        }

        // Saves the particle count under key "type" in the same preferences file.
        mContext.getSharedPreferences("particleNum", Context.MODE_PRIVATE)
                .edit()
                .putString("type", String.valueOf(numOfParticles))
                .apply();

        notifyDataSetChanged();
    }

    class ViewHolderNativeAd extends RecyclerView.ViewHolder {
        UnifiedNativeAdView nativeContent;

        public ViewHolderNativeAd (View view) {
            super(view);
            nativeContent = (UnifiedNativeAdView) view.findViewById(R.id.NativeContentView);
        }
    }

    /**
     * Holds the thumbnail and checkbox of one particle row.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView mImageView;
        CheckBox mCheckBox;
        MyViewHolder (View itemView) {
            super(itemView);
            mImageView = (ImageView) itemView.findViewById(R.id.imgListItemPredefined);
            mCheckBox = (CheckBox) itemView.findViewById(R.id.checkboxSelector);
        }
    }
}
