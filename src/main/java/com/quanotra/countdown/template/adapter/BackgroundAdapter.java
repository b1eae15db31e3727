/*
 * Shows the background wallpapers in a RecyclerView, one row per drawable named bg_1, bg_2 and so
 * on. Only the row matching the saved background has its checkbox ticked. When nativeAd is set,
 * one extra ad row sits at nativePosition, and every conversion between a list position and a
 * background index shifts by one past that row. onNativeLoadedRV records whether an ad is present
 * and rebuilds the list, while Reset moves the tick by refreshing only the old and new rows.
 * Thumbnails load through the ImageLoader singleton that the constructor configures.
 */
package com.quanotra.countdown.template.adapter;

import android.content.Context;
import android.content.SharedPreferences;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Adapter for background wallpapers
 */
public class BackgroundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * No memory or disk caching, and EXIF orientation is honoured; BindItem passes these options
     * for every thumbnail.
     */
    private DisplayImageOptions loaderDisplayOptions;
    private ImageLoader imageLoader;
    /**
     * Index of the background whose checkBox is selected in settings menu
     */
    private int position = 0;

    /**
     * View type for a background row; onCreateViewHolder inflates the background layout for any
     * type other than NATIVE_AD.
     */
    private static final int REC_CONTENT = 1234;
    private static final int NATIVE_AD = 4321;
    /**
     * Count of backgrounds taken from a string resource; getItemCount adds one to it while an ad
     * is shown.
     */
    private int numOfBackgrounds = 0;

    /**
     * List position of the ad row, taken from a string resource; the ad row is reachable only if
     * this is no greater than numOfBackgrounds.
     */
    public int nativePosition = 0;
    /**
     * Public, and this class never assigns it an ad, so a non-null value has to be set from
     * outside and then announced with onNativeLoadedRV; while it is null, no ad row exists.
     */
    public UnifiedNativeAd nativeAd;

    /**
     * This is an adapter constructor. It retrives the number of backgrounds available for the app, and current custom background.
     */
    public BackgroundAdapter(Context mContext){
        this.mContext = mContext;
        numOfBackgrounds = Integer.parseInt(mContext.getString(R.string.background_num));

        final SharedPreferences customiseWallPaperTemp = mContext.getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE);
        // The stored value is 1-based and defaults to "1", so a first run ticks bg_1; the next
        // step turns it into the 0-based index that BindItem compares against.
        String temp = customiseWallPaperTemp.getString("BG", "1");

        position = Integer.parseInt(temp) - 1;

        nativePosition = Integer.parseInt(mContext.getString(R.string.native_position_background));
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this.mContext).build();

        loaderDisplayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .build();

        // The singleton has to be configured before displayImage is used in BindItem.
        ImageLoader.getInstance().init(config);
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * A method that gets called when native ad has been loaded.
     */
    public void onNativeLoadedRV(){
        // Stores "1" or "0" under key ADB, then rebuilds everything, because the row count and
        // every position after nativePosition change.
        if (nativeAd != null){
            mContext.getSharedPreferences("native", Context.MODE_PRIVATE)
                    .edit()
                    .putString("ADB", "1")
                    .apply();
        }
        else {
            nativeAd = null;
            mContext.getSharedPreferences("native", Context.MODE_PRIVATE)
                    .edit()
                    .putString("ADB", "0")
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
                // Rows after the ad are shifted by one. With nativePosition 3, position 5 binds
                // index 4 (bg_5), while positions 0 to 2 bind their own index.
                if (nativeAd != null){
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
        // Text longer than len keeps its first len characters plus "...". A 40-character headline
        // with len 30 becomes 33 characters, null becomes "", and shorter text is returned as is.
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

        imageLoader.displayImage("drawable://" + mContext.getResources().getIdentifier("bg_" + (position + 1), "drawable", mContext.getPackageName()), myViewHolder.mImageView, loaderDisplayOptions);
    }

    @Override
    public int getItemCount () {
        if (nativeAd != null){
            return numOfBackgrounds +1;
        }else{
            return numOfBackgrounds;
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
     * Takes a background index, not a list position. The old row is refreshed before the field is
     * overwritten. An index at or past nativePosition maps to list position index+1, so with
     * nativePosition 3, index 3 refreshes position 4 and index 2 refreshes position 2.
     */
    public void Reset (int position) {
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
     * Holds the UnifiedNativeAdView from the square ad layout, which the NATIVE_AD branch fills.
     */
    class ViewHolderNativeAd extends RecyclerView.ViewHolder {
        UnifiedNativeAdView nativeContent;

        public ViewHolderNativeAd (View view) {
            super(view);
            nativeContent = (UnifiedNativeAdView) view.findViewById(R.id.NativeContentView);
        }
    }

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
