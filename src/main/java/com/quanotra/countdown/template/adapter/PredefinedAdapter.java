/*
 * Shows the predefined wallpapers, drawables predefined_1, predefined_2 and so on, with a checkbox
 * ticked only on the row matching the wallpaper saved in preferences. Init reads that saved choice
 * as a 0-based index, BindItem compares each row against it, and Reset moves it while refreshing
 * only the affected rows. A non-null nativeAd adds one ad row at nativePosition, and every
 * position conversion shifts by one past it. onNativeLoadedRV records the ad state and rebuilds
 * the list. Thumbnails are decoded with BitmapFactory, and ImageLoader is only configured here.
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
 * An adapter for predefined themes
 */
public class PredefinedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Index of the predefined wallpaper whose checkBox is selected in settings menu
     */
    private int position = 0;

    private static final int REC_CONTENT = 1234;
    private static final int NATIVE_AD = 4321;
    /**
     * Count of wallpapers taken from a string resource; getItemCount adds one to it while an ad is
     * shown.
     */
    private int numOfWallpapers = 0;

    /**
     * List position of the ad row, taken from a string resource; the ad row is reachable only if
     * this is no greater than numOfWallpapers.
     */
    public int nativePosition = 0;
    /**
     * Public, and this class never assigns it an ad, so a non-null value must come from outside,
     * followed by onNativeLoadedRV; while it is null, no ad row exists.
     */
    public UnifiedNativeAd nativeAd;

    /**
     * An adapter constructor for predefined wallpapers. It gets all the neccessary variables and init method
     */
    public PredefinedAdapter(Context mContext){
         this.mContext = mContext;
         numOfWallpapers = Integer.parseInt(mContext.getString(R.string.wallpapers_num));

        nativePosition = Integer.parseInt(mContext.getString(R.string.native_position_predefined));
        Init();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this.mContext).build();

        ImageLoader.getInstance().init(config);
    }

    public void onNativeLoadedRV(){
        // Stores "1" or "0" under key ADP, then rebuilds everything, because the row count and
        // every position after nativePosition change.
        if (nativeAd != null){
            mContext.getSharedPreferences("native", Context.MODE_PRIVATE)
                    .edit()
                    .putString("ADP", "1")
                    .apply();
        }
        else {
            nativeAd = null;
            mContext.getSharedPreferences("native", Context.MODE_PRIVATE)
                    .edit()
                    .putString("ADP", "0")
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
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.predefined_item, parent,false);
                return new MyViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder (RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        switch (type){
            case  REC_CONTENT:
                if (nativeAd != null){
                    // With nativePosition 3, position 6 binds index 5 (predefined_6), while
                    // positions 0 to 2 bind their own index.
                    if (position > nativePosition) {
                        BindItem(position - 1, holder);
                    }else{
                        BindItem(position, holder);
                    }
                }else{
                    BindItem(position, holder);
                }
                break;

            case NATIVE_AD:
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
        // Text longer than len keeps its first len characters plus "...", so a 100-character body
        // with len 90 becomes 93 characters. Null becomes "".
        if (text != null && text.length() > len) {
            text = text.subSequence(0, len) + "...";
        }
        return text == null ? "" : text;
    }

    private void BindItem (int position, RecyclerView.ViewHolder holder) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        // Every other row is unticked explicitly because a recycled holder keeps its previous
        // checkbox state.
        if (position == this.position) {
            myViewHolder.mCheckBox.setChecked(true);
        } else {
            myViewHolder.mCheckBox.setChecked(false);
        }

        // Decodes predefined_(index+1) by name on the calling thread, with no caching.
        myViewHolder.mImageView.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), mContext.getResources().getIdentifier("predefined_" + (position + 1), "drawable", mContext.getPackageName())));
    }

    @Override
    public int getItemCount () {
        if (nativeAd != null){
            return numOfWallpapers +1;
        }else{
            return numOfWallpapers;
        }
    }

    @Override
    public int getItemViewType (int position) {
        if (nativeAd != null){
            if (position == nativePosition){
                return NATIVE_AD;
            }else{
                return  REC_CONTENT;
            }
        }else{
            return  REC_CONTENT;
        }
    }

    /**
     * Method that moves the selection to another wallpaper and refreshes the old and new items
     * @param position index of the newly selected wallpaper
     */
    public void Reset (int position) {
        // The old row is refreshed before the field is overwritten. An index at or past
        // nativePosition maps to list position index+1, so with nativePosition 3, index 3
        // refreshes position 4 and index 1 refreshes position 1.
        if (nativeAd != null) {
            if (this.position < nativePosition) {
                notifyItemChanged(this.position);
            } else {
                notifyItemChanged(this.position + 1);
            }
            this.position = position;
            if (this.position < nativePosition) {
                notifyItemChanged(this.position);
            } else {
                notifyItemChanged(this.position + 1);
            }
        }else{
            notifyItemChanged(this.position);
            this.position = position;
            notifyItemChanged(this.position);
        }
    }

    /**
     * Method that configures the app, displaying the current selection
     */
    private void Init () {
        final SharedPreferences preferences = mContext.getSharedPreferences("predefinedWallpaper", Context.MODE_PRIVATE);
        // The stored value is 1-based and defaults to "1", so a first run selects index 0, which
        // is predefined_1.
        String sharedPreferencesString = preferences.getString("pw", "1");

        position = Integer.parseInt(sharedPreferencesString);
        position = position - 1;
        notifyDataSetChanged();
    }

    /**
     * Holds the UnifiedNativeAdView from the square ad layout, which the NATIVE_AD branch fills.
     */
    class ViewHolderNativeAd extends RecyclerView.ViewHolder {
        UnifiedNativeAdView nativeContent;

        public ViewHolderNativeAd (View view) {
            super(view);
            nativeContent = (UnifiedNativeAdView) view.findViewById(R.id.NativeContentView);
        }
    }

    /**
     * Holds the thumbnail and checkbox of one wallpaper row.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView mImageView;
        CheckBox mCheckBox;
        MyViewHolder (View itemView) {
            super(itemView);
            mImageView = (ImageView) itemView.findViewById(R.id.imgListItemPredefined);
            mCheckBox = (CheckBox) itemView.findViewById(R.id.checkboxSelector);
        }
    }
}
