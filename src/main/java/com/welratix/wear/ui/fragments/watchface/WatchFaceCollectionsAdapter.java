/*
 * Supplies the card list of watch-face collections, reading the list from the shared
 * WatchFaceController on every call rather than keeping its own copy. getView inflates or recycles
 * a card, caches its subviews in a ViewHolder, and fills in the background, colours, texts and a
 * preview image. The preview comes from the static setWatchImage, which picks a method per
 * collection type: a drawable resource, a cached bitmap, or a bitmap rendered or fetched on a task
 * thread and then set on the main thread. load and refresh only record a reload flag and ask the
 * list to redraw. getViewScrollOffset then measures a drawn card to find how far it should scroll.
 */
package com.welratix.wear.ui.fragments.watchface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Asset;
import com.welratix.wear.R;
import com.welratix.wear.TagApplication;
import com.welratix.wear.configurator.model.OrbitalWatch;
import com.welratix.wear.configurator.model.Watch;
import com.welratix.wear.ui.views.ViewUtils;
import com.welratix.wear.utils.Logger;
import com.welratix.wear.utils.RunOn;
import com.welratix.wear.utils.RussianUtils;
import com.welratix.wear.utils.WatchLayerRenderer;
import com.welratix.wear.utils.wearable.BespokeSyncUtil;
import com.welratix.wear.utils.wearable.WearableUtils;
import com.welratix.wear.watchfaces.ThemeItem;
import com.welratix.wear.watchfaces.WatchFaceCollection;
import com.welratix.wear.watchfaces.WatchImageCache;
import com.welratix.wear.watchfaces.bespoke.BespokeItem;
import com.welratix.wear.watchfaces.controller.WatchFaceController;
import com.welratix.wear.watchfaces.orbital.OrbitalItem;
import com.welratix.wear.watchfaces.standalone.StandaloneItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WatchFaceCollectionsAdapter extends BaseAdapter {

    /**
     * Static, so each new adapter replaces the client for all instances, and the static bespoke
     * renderer uses whichever client was passed in most recently.
     */
    private static GoogleApiClient mApiClient;
    private final Context mContext;
    private final WatchFaceController mWatchFaceController;
    private final LayoutInflater mInflater;

    /**
     * Shared by all instances, with 0 meaning it has not been read yet, so only the first
     * constructed adapter loads the dimension.
     */
    private static int sViewScrollOffsetMargin;
    private final int mWatchFaceImageSize;
    /**
     * Set to true by load and false by refresh. It is exposed only through isReloading and does
     * not change what getView draws.
     */
    private boolean mReload;

    public WatchFaceCollectionsAdapter(Context context, GoogleApiClient apiClient) {
        mContext = context;
        mWatchFaceController = WatchFaceController.getInstance(mContext);
        mInflater = LayoutInflater.from(mContext);
        mApiClient = apiClient;

        if (sViewScrollOffsetMargin == 0) {
            sViewScrollOffsetMargin = context.getResources().getDimensionPixelSize(R.dimen.collection_layout_scroll_offset_margin);
        }

        mWatchFaceImageSize = context.getResources().getDimensionPixelSize(R.dimen.sleeve_watchface_image_size);
    }

    /**
     * No snapshot is taken, so getCount, getItem and getView each see the controller's current
     * list, and positions shift if that list changes between calls.
     */
    protected List<WatchFaceCollection> collections() {
        return mWatchFaceController.getCollections();
    }


    /********************************************************************
     * setImage*() are being used to set the preview for the collection
     ********************************************************************/

    private static void setImageViewBespoke(final Watch watch, final ImageView imageView, final Context context, final int watchFaceSize, final Asset bespokeRestoredAsset) {
        // The finished image arrives through the callback. A render whose height differs from the
        // requested size is scaled to a square; for example, a 454-pixel render with size 200
        // becomes 200x200. The scaled bitmap, not the raw render, is what gets cached under the
        // watch and size.
        new WatchLayerRenderer().renderWatch(context, watch.getOrInitConfiguration(), watch.getClass().getName(), bespokeRestoredAsset, watch, mApiClient, watchBitmap -> {


        if (watchBitmap == null) {
            imageView.setImageResource(R.drawable.img_sleeve_default);
        } else {

            if (watchFaceSize != watchBitmap.getHeight() && watchFaceSize > 0) {
                watchBitmap = Bitmap.createScaledBitmap(watchBitmap, watchFaceSize, watchFaceSize, true);

            }
            WatchImageCache.putCacheEntry(watch, watchFaceSize, watchBitmap);
            imageView.setImageBitmap(watchBitmap);
        }

        // With a size of 0 or less, the bitmap is left at its rendered size and no matrix is
        // applied.
        if (watchFaceSize > 0) {
            ViewUtils.setImageViewMatrix(imageView, watchFaceSize);
        }
    });
    }

    /**
     * The orbital cache holds a single bitmap, so any cached orbital image is reused whatever the
     * item or requested size. Otherwise a watch is built with the scale watchFaceSize / 454f (227
     * gives 0.5) and rendered on a task thread. The result is cached and posted to the main
     * thread, or the default resource is posted if rendering returns null.
     */
    private static void setImageViewOrbital(OrbitalItem orbitalItem, final ImageView imageView, final int watchFaceSize, final int defaultImageResource) {
        // get it from the WatchImageCache if we have one by chance
        Bitmap cachedBitmap = WatchImageCache.getCachedOrbital();
        if (cachedBitmap != null) {
            // A recycled bitmap can no longer be drawn, so it is evicted and a fresh image is
            // rendered below.
            if (!cachedBitmap.isRecycled()) {
                imageView.setImageBitmap(cachedBitmap);
                return;
            } else {
                WatchImageCache.removeOrbitalFromCache();
            }
        }

        // create custom OrbitalWatch scaled to the requested image size
        final OrbitalWatch customOrbitalWatch = new OrbitalWatch(TagApplication.getInstance(), watchFaceSize / 454f);

        // render watchface image in a thread
        RunOn.taskThread(() -> {
            // get Bitmap from OrbitalWatch
            final Bitmap watchfaceBitmap = customOrbitalWatch.getWatchfaceBitmap(orbitalItem.getConfig());

            // make sure bitmap is valid
            if (watchfaceBitmap != null) {
                // store bitmap into cache
                WatchImageCache.putOrbitalIntoCache(watchfaceBitmap);

                // set the bitmap in the ImageView
                RunOn.mainThread(() -> imageView.setImageBitmap(watchfaceBitmap));
            } else {
                // otherwise use default drawable
                RunOn.mainThread(() -> imageView.setImageResource(defaultImageResource));
            }
        });
    }

    /********************************************************************
     * END of setImage*()
     ********************************************************************/

    public static void removeCacheEntry(final Watch watch) {
        // Removes only the per-watch entry. The single orbital bitmap is cleared separately.
        WatchImageCache.removeCacheEntry(watch);
    }



    /**
     * Synchronized like refresh, but both only set the flag and call notifyDataSetChanged; the
     * collections themselves come from the controller.
     */
    public synchronized void load() {
        loadData(true);
    }

    public synchronized void refresh() {
        loadData(false);
    }

    private void loadData(boolean reload){
        mReload = reload;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return collections().size();
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable when collections are added or
        // removed.
        return position;
    }


    /** Gets a nice string for the number of watchfaces in the collection */
    private String getWatchFaceCountString(int quantity){
        // For Russian, RussianUtils chooses among three formatted forms by the number. For any
        // other language, Android's plural resources choose the form. Every form receives the
        // quantity as its format argument.
        String language = Locale.getDefault().getLanguage();
        if (language.equals(new Locale("ru").getLanguage())){ //russian
            return RussianUtils.getStringForNumber(
                    quantity,
                    mContext.getResources().getString(R.string.watchface_number_case1, quantity),
                    mContext.getResources().getString(R.string.watchface_number_case2, quantity),
                    mContext.getResources().getString(R.string.watchface_number_case3, quantity));
        } else { //english
            return mContext.getResources().getQuantityString(R.plurals.watchface_number, quantity, quantity);
        }
    }

    public boolean isReloading() {
        return mReload;
    }

    @Override
    public WatchFaceCollection getItem(int position) {
        // Only the upper bound is checked, so a negative position still reaches List.get.
        if (position < getCount()) {
            return collections().get(position);
        } else {
            return null;
        }
    }

    /**
     * Returns the first collection of either bespoke type in list order, or null if there is none.
     */
    public WatchFaceCollection getBespokeCollection() {
        for (WatchFaceCollection wfc :
                collections()) {
            if (WatchFaceCollection.CollectionType.BESPOKE.equals(wfc.type) || WatchFaceCollection.CollectionType.BESPOKE_NEW.equals(wfc.type)) {
                return wfc;
            }
        }
        return null;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder;

        if (convertView == null) {
            // With a null parent, the layout params of the card's root element are not applied.
            convertView = mInflater.inflate(R.layout.view_collection_card, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (!collections().isEmpty()) {
            WatchFaceCollection collection = getItem(position);

            // Covers a position that is out of range because the controller's list shrank after
            // the view was requested.
            if (collection == null) {
                return convertView;
            }

            // find last card
            int collectionCount = getCount();
            // Reset on every bind, because a recycled holder still carries the flag from its
            // previous position.
            viewHolder.lastOfCollection = false;
            // A card is marked when the next card has a different background. The final card in
            // the list is never marked, because it has no next card.
            if (position < collectionCount - 1) {
                WatchFaceCollection nextCollection = getItem(position + 1);
                if (nextCollection.backgroundResId != collection.backgroundResId) {

                    // take care of border for card when the background changes
                    viewHolder.lastOfCollection = true;
                }
            }

            // True only for BESPOKE_NEW cards while the controller reports a device.
            viewHolder.useBottomAnimationForSelection = (collection.type == WatchFaceCollection.CollectionType.BESPOKE_NEW) && mWatchFaceController.getDevice() != null;

            viewHolder.backgroundImage.setImageResource(collection.backgroundResId);
            // The details background is cast to GradientDrawable and tinted dark for BESPOKE_NEW
            // and white otherwise.
            GradientDrawable gradientDrawable = (GradientDrawable) viewHolder.watchfaceDetails.getBackground();
            if (gradientDrawable != null) {
                if (collection.type == WatchFaceCollection.CollectionType.BESPOKE_NEW) {
                    gradientDrawable.setColor(ContextCompat.getColor(mContext, R.color.tag_dark_dark_grey));
                } else {
                    gradientDrawable.setColor(ContextCompat.getColor(mContext, R.color.tag_white));
                }

            }

            setTextColors(collection, viewHolder);
            setWatchImage(collection, viewHolder.watchImage, mWatchFaceImageSize, mContext, mWatchFaceController);




            viewHolder.title.setText(collection.title);

            // BESPOKE_NEW cards show fixed zero-state texts in place of a watch-face count and
            // description.
            if (collection.type.equals(WatchFaceCollection.CollectionType.BESPOKE_NEW)) {
                viewHolder.subtitle.setText(mContext.getString(R.string.sleeve_zero_state_subtitle));
                viewHolder.description.setText(mContext.getString(R.string.sleeve_zero_state_title));
            } else {
                int watchfaceCount = collection.themeItems.size();
                viewHolder.subtitle.setText(getWatchFaceCountString(watchfaceCount));
                viewHolder.description.setText(collection.description);
            }

        }
        return convertView;
    }

    /**
     * Returns at once when the size is 0. Most branches end with the matrix call at the bottom. A
     * bespoke card with a theme returns early, because its render callback applies the matrix. The
     * standalone fetch applies the matrix again on the main thread once its bitmap arrives.
     */
    public static void setWatchImage(final WatchFaceCollection collection, final ImageView imageView, final int watchFaceImageSize, final Context context, final WatchFaceController mWatchFaceController) {
        if (watchFaceImageSize == 0) return;

        switch (collection.type) {
            case CLASSIC_HEUER_01:
            case CLASSIC_THREE_HAND:
            case CLASSIC_GMT:
            case CLASSIC_CHRONO1:
            case CLASSIC_CHRONO2:
            case CLASSIC_CHRONOGRAPH:
            case CLASSIC_HEUER_02:
                int[] classicImageRes = collection.type.getImagesForWatchType(context.getResources());
                if (classicImageRes != null && classicImageRes.length > 0){
                    imageView.setImageResource(classicImageRes[0]);
                }
                break;
            case BESPOKE:
                // Shows the most recently updated bespoke theme. With none, the image is left
                // unset and only the matrix is applied.
                BespokeItem bespokeItem = (BespokeItem) collection.getLastUpdatedTheme();

                if (bespokeItem != null) {
                    setImageViewBespoke(bespokeItem.getWatch(), imageView, context, watchFaceImageSize, bespokeItem.getCustomBackground());
                    return;
                }
                break;
            case STANDALONE:

                // Without a usable first theme item the view keeps its current image, since the
                // break skips any default.
                if (collection.getThemeItems() == null || collection.getThemeItems().size() <= 0 || collection.getThemeItems().get(0) == null) {
                    break;
                }

                List<WatchFaceCollection> standaloneCollections = new ArrayList<>();
                // The preview comes from the first theme of the first STANDALONE collection held
                // by the controller, which need not be the collection passed in.
                for (WatchFaceCollection tmpWatchFaceCollection : mWatchFaceController.getCollections()) {
                    if (tmpWatchFaceCollection.type == WatchFaceCollection.CollectionType.STANDALONE) {
                        standaloneCollections.add(tmpWatchFaceCollection);
                    }
                }

                // Returns without applying the matrix, leaving the image as it was.
                if (standaloneCollections.isEmpty()) {
                    return;
                }

                final ThemeItem standaloneItem = (ThemeItem) standaloneCollections.get(0).getThemeItems().get(0);

                // create thread to retrieve the asset from googleapi_client
                RunOn.taskThread(() -> {
                    Bitmap bitmap = null;
                    GoogleApiClient googleApiClient = null;

                    // The blocking connect and fetch run off the main thread. Any exception leaves
                    // the bitmap null, and the finally block disconnects and always posts a
                    // result, either the fetched bitmap or the default preview.
                    try {
                        // create google api client
                        googleApiClient = WearableUtils.createConnectedGoogleWearApiClientBlocking(TagApplication.getAppContext());

                        // retrieve bitmap from the connected wearable
                        bitmap = BespokeSyncUtil.getBitmapBlocking(googleApiClient, ((StandaloneItem) standaloneItem).getPreview());
                    } catch (Exception ignored) {
                        Logger.e("can't create bitmap for standalone sleeve preview");
                    } finally {
                        if (googleApiClient != null) {
                            googleApiClient.disconnect();
                        }
                        // Captured as a final copy so the main-thread lambda can use it.
                        final Bitmap fBitmap = bitmap;

                        RunOn.mainThread(() -> {
                            // set retrieved bitmap in thread
                            if (fBitmap != null) {
                                imageView.setImageBitmap(fBitmap);
                            } else { // or default preview
                                setStandaloneSleeveDefaultPreview(collection, imageView);
                            }

                            ViewUtils.setImageViewMatrix(imageView, watchFaceImageSize);
                        });
                    }
                });

                break;
            case TIMEKEEPING:
            case PORSCHE:
            case HELIOS:
            case ECLIPSE:
                    // The first theme's id is used as an index into the type's images; for
                    // example, id 2 picks the third resource. Only emptiness is checked here.
                    int[] imageResources = collection.type.getImagesForWatchType(context.getResources());
                    if (imageResources != null && imageResources.length > 0){
                        //Only set the image if the resource list contains anything
                        imageView.setImageResource(imageResources[((ThemeItem) collection.getThemeItems().get(0)).getId()]);
                    }

                break;
            case ORBITAL:
                if (collection.getThemeItems() == null || collection.getThemeItems().size() <= 0 || collection.getThemeItems().get(0) == null) {
                    break;
                }

                // Only the first orbital theme is rendered as the card preview.
                OrbitalItem orbitalItem = (OrbitalItem) collection.getThemeItems().get(0);
                if (orbitalItem != null) {
                    setImageViewOrbital(orbitalItem, imageView, watchFaceImageSize, collection.type.getDefaultImageForType());
                }

                break;
            default:
                // Any type without its own case, including BESPOKE_NEW, shows the type's default
                // drawable.
                imageView.setImageResource(collection.type.getDefaultImageForType());
                break;
        }

        ViewUtils.setImageViewMatrix(imageView, watchFaceImageSize);
    }

    /**
     * Prefers the custom background bitmap of the collection's watch face, and falls back to the
     * type's default drawable.
     */
    private static void setStandaloneSleeveDefaultPreview(WatchFaceCollection collection, ImageView imageView) {
        if (collection.watchFace.getCustomBackground() != null) {
            imageView.setImageBitmap(collection.watchFace.getCustomBackground());
        } else {
            imageView.setImageResource(collection.type.getDefaultImageForType());
        }
    }


    /**
     * One colour, looked up from the collection, is applied to all three text views.
     */
    private void setTextColors(WatchFaceCollection collection, ViewHolder viewHolder) {
        int txtColor = ContextCompat.getColor(mContext, WatchFaceCollection.getCollectionColorText(collection));
        viewHolder.title.setTextColor(txtColor);
        viewHolder.subtitle.setTextColor(txtColor);
        viewHolder.description.setTextColor(txtColor);
    }

    /**
     * Takes whichever of the anchor and the description sits lower, adds the static margin to its
     * bottom, and then adds the top of each parent up to the card to turn the child-relative value
     * into card coordinates. For example, a description bottom of 120 inside a layout at top 40
     * with a margin of 16 gives 176. Views without a holder use the bottom minus the bottom
     * padding, and a null view gives 0.
     */
    public int getViewScrollOffset(View view) {
        int viewScrollOffset = 0;

        if (view != null) {
            ViewHolder vh = (ViewHolder) view.getTag();
            if (vh != null) {
                View viewAnchor = vh.anchor.getBottom() > vh.description.getBottom() ? vh.anchor : vh.description;
                viewScrollOffset = sViewScrollOffsetMargin + viewAnchor.getBottom();
                ViewParent viewAnchorParent = viewAnchor.getParent();

                // The loop stops only on reaching the card itself, so the anchor must be a
                // descendant of the view passed in.
                while (viewAnchorParent != view) {
                    View parentLayout = (View) viewAnchorParent;
                    viewScrollOffset += parentLayout.getTop();
                    viewAnchorParent = viewAnchorParent.getParent();
                }
            } else {
                // default:
                // use bottom of view - bottom padding
                viewScrollOffset = view.getBottom() - view.getPaddingBottom();
            }
        }

        return viewScrollOffset;
    }

    /**
     * Looks up the card's subviews once per inflated view, so recycled cards skip the findViewById
     * calls.
     */
    public static class ViewHolder {
        ImageView backgroundImage;
        TextView title;
        TextView subtitle;
        TextView description;
        ImageView watchImage;
        View watchfaceDetails;
        View anchor;
        /**
         * Public flags recomputed on every bind in getView, for code that reads the holder from a
         * card's tag.
         */
        public boolean lastOfCollection;
        public boolean useBottomAnimationForSelection;


        public ViewHolder(View convertView) {
            title = (TextView) convertView.findViewById(R.id.sleeve_title);
            subtitle = (TextView) convertView.findViewById(R.id.sleeve_subtitle);
            description = (TextView) convertView.findViewById(R.id.sleeve_description);
            watchImage = (ImageView) convertView.findViewById(R.id.watch_image);
            backgroundImage = convertView.findViewById(R.id.bg_drawable);
            watchfaceDetails = convertView.findViewById(R.id.watchface_details);
            anchor = convertView.findViewById(R.id.anchor);
        }
    }
}
