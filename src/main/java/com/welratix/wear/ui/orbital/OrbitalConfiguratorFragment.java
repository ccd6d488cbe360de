/*
 * Shows one preview page of the orbital configurator. newInstance stores the level, position,
 * fixed style and color, and the outline and first-draw flags as arguments, and onCreate reads
 * them back. onCreateView loads the matching image through the view model's watch. The image is
 * delivered on the main thread to a BitmapConsumer, which sets it, reports the first drawn
 * position and shows or hides the outline. onAttach must run before onCreateView so the view model
 * exists.
 */
package com.welratix.wear.ui.orbital;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.welratix.wear.R;
import com.welratix.wear.TagApplication;
import com.welratix.wear.configurator.model.MeshPalette;
import com.welratix.wear.configurator.model.OrbitalColor;
import com.welratix.wear.configurator.model.OrbitalStyle;
import com.welratix.wear.ext.KtxKt;

public final class OrbitalConfiguratorFragment extends Fragment {
    public static final OrbitalConfiguratorFragment.Companion Companion = new OrbitalConfiguratorFragment.Companion(null);
    /**
     * Null unless the host is an OrbitalConfiguratorActivity; DrawnPositionNotifier reads it.
     */
    OrbitalConfiguratorActivity activity;
    private OrbitalConfigViewModel viewModel;
    /**
     * Selects the asset name in onCreateView, and a value of 0 keeps the outline hidden.
     */
    int level;
    /**
     * This is an ordinal into the enum for the level: MeshPalette, OrbitalStyle or OrbitalColor.
     */
    private int position;
    /**
     * This OrbitalStyle ordinal stays fixed while level 2 previews colors.
     */
    private int extraStyle;
    /**
     * This OrbitalColor ordinal stays fixed while level 1 previews styles.
     */
    private int extraColor;
    ImageView imageView;
    private ImageView outlineView;
    /**
     * Set from the arguments, then cleared by BitmapConsumer after the first image.
     */
    boolean isFirstDrawn;
    boolean isShowOutline;
    private boolean isOutlineShown;
    /**
     * newInstance writes and onCreate reads these same strings, so the bundle keys always match.
     */
    private final String levelKey = "level";
    private final String positionKey = "position";
    private final String outlineKey = "outline";
    private final String firstDrawnKey = "first_drawn";
    private final String extraStyleKey = "extra_style";
    private final String extraColorKey = "extra_color";
    private final Lazy watchfaceSize$delegate;
    /**
     * onDestroyView clears it rather than disposing it, so a later onCreateView can still add to
     * it.
     */
    private final CompositeDisposable compositeDisposable;

    public void onAttach(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        super.onAttach(context);
        // Any other host leaves activity null and falls through to a private view model.
        activity = (OrbitalConfiguratorActivity) (context instanceof OrbitalConfiguratorActivity ? context : null);
        if (activity != null) {
            OrbitalConfigViewModel activityModel = activity.getVm();
            if (activityModel != null) {
                viewModel = activityModel;
                return;
            }
        }

        // Mask 12 sets bits 4 and 8, so the null watch and device are replaced by defaults and the
        // primary constructor's null checks pass.
        viewModel = new OrbitalConfigViewModel(TagApplication.Companion.getInstance(), this.getWatchfaceSize(), null, null, 12, null);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            // Missing keys default to 0 or false, so the default page previews background 0 with
            // no outline.
            this.level = arguments.getInt(this.levelKey, 0);
            this.position = arguments.getInt(this.positionKey, 0);
            this.extraStyle = arguments.getInt(this.extraStyleKey, 0);
            this.extraColor = arguments.getInt(this.extraColorKey, 0);
            this.isShowOutline = arguments.getBoolean(this.outlineKey, false);
            this.isFirstDrawn = arguments.getBoolean(this.firstDrawnKey, false);
        }

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        View view = inflater.inflate(R.layout.fragment_configurator_step, container, false);
        View found = view.findViewById(R.id.watch_image);
        Intrinsics.checkExpressionValueIsNotNull(found, "view.findViewById(R.id.watch_image)");
        this.imageView = (ImageView) found;
        found = view.findViewById(R.id.watch_outline);
        Intrinsics.checkExpressionValueIsNotNull(found, "view.findViewById(R.id.watch_outline)");
        this.outlineView = (ImageView) found;
        // Level 0 previews the background, level 1 the style, level 2 the color.
        String assetName;
        switch (this.level) {
            case 0:
                // Position 2, for example, appends the string form of the third MeshPalette
                // constant; a position past the enum's end throws.
                assetName = "mesh_preview_background_" + MeshPalette.values()[this.position];
                break;
            case 1:
                // Level 1 pairs the previewed style with the fixed extraColor, and level 2 pairs
                // the fixed extraStyle with the previewed color, so both use the same name
                // pattern.
                assetName = "mesh_preview_active_time_" + OrbitalStyle.values()[this.position] + '_' + OrbitalColor.values()[this.extraColor];
                break;
            case 2:
                assetName = "mesh_preview_active_time_" + OrbitalStyle.values()[this.extraStyle] + '_' + OrbitalColor.values()[this.position];
                break;
            default:
                // Any other level gets an empty name and loads nothing.
                assetName = "";
        }

        boolean hasAsset = false;
        if (assetName.length() > 0) {
            hasAsset = true;
        }

        if (hasAsset) {
            // onAttach sets viewModel on both of its paths, so this throws only when onCreateView
            // runs before attaching.
            if (this.viewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            }

            // observeOn is needed because BitmapConsumer changes views, which must happen on the
            // main thread.
            this.compositeDisposable.add(this.viewModel.getWatch().getBitmapObservable(assetName).observeOn(AndroidSchedulers.mainThread()).subscribe(new BitmapConsumer(this)));
        }

        return view;
    }

    final void showOutline() {
        this.isOutlineShown = true;
        if (this.outlineView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("outlineView");
        }

        // The start action makes the outline visible at alpha 0 before the 250 ms fade to 1.
        this.outlineView.animate().alpha(1.0F).setDuration(250L).withStartAction(new ShowOutlineAction(this.outlineView)).start();
    }

    final void hideOutline() {
        this.isOutlineShown = false;
        if (this.outlineView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("outlineView");
        }

        // The end action hides the view only after the 250 ms fade to 0 has finished.
        this.outlineView.animate().alpha(0.0F).setDuration(250L).withEndAction(new HideOutlineAction(this.outlineView)).start();
    }

    public void onDestroyView() {
        super.onDestroyView();
        this.compositeDisposable.clear();
    }

    private final int getWatchfaceSize() {
        // The delegate reads the size from resources, so the fragment must be attached; onAttach
        // calls this only after super.onAttach.
        return ((Number) this.watchfaceSize$delegate.getValue()).intValue();
    }

    public static final OrbitalConfiguratorFragment newInstance(int level, int position, int extraStyle, int extraColor, boolean showOutline, boolean isFirstDrawn) {
        return Companion.newInstance(level, position, extraStyle, extraColor, showOutline, isFirstDrawn);
    }

    public OrbitalConfiguratorFragment() {
        // Lazily reads the watch face image size from the resources.
        final class WatchfaceSizeProvider extends Lambda implements Function0 {
            WatchfaceSizeProvider() {
                super(0);
            }

            @Override
            public Object invoke() {
                return getSizePixels();
            }

            public final int getSizePixels() {
                return OrbitalConfiguratorFragment.this.getResources().getDimensionPixelSize(R.dimen.watchface_image_size);
            }
        }
        this.watchfaceSize$delegate = KtxKt.unsafeLazy(new WatchfaceSizeProvider());
        this.compositeDisposable = new CompositeDisposable();
    }

    /**
     * Static accessors for other classes; the getter throws the Kotlin uninitialized-property
     * error if onCreateView has not set the image view.
     */
    public static final ImageView access$getImageView$p(OrbitalConfiguratorFragment fragment) {
        ImageView imageView = fragment.imageView;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("imageView");
        }
        return imageView;
    }

    public static final void access$setActivity$p(OrbitalConfiguratorFragment fragment, OrbitalConfiguratorActivity activity) {
        fragment.activity = activity;
    }

    public static final void access$setImageView$p(OrbitalConfiguratorFragment fragment, ImageView imageView) {
        fragment.imageView = imageView;
    }

    public static final void access$setLevel$p(OrbitalConfiguratorFragment fragment, int level) {
        fragment.level = level;
    }

    public static final void access$setShowOutline$p(OrbitalConfiguratorFragment fragment, boolean isShowOutline) {
        fragment.isShowOutline = isShowOutline;
    }

    public static final class Companion {
        /**
         * The key names are read from the new fragment because they are instance fields; the
         * arguments are set before it is attached, so onCreate finds them.
         */
        public final OrbitalConfiguratorFragment newInstance(int level, int position, int style, int color, boolean outline, boolean firstDrawn) {
            OrbitalConfiguratorFragment fragment = new OrbitalConfiguratorFragment();
            Bundle args = new Bundle();
            args.putInt(fragment.levelKey, level);
            args.putInt(fragment.positionKey, position);
            args.putInt(fragment.extraStyleKey, style);
            args.putInt(fragment.extraColorKey, color);
            args.putBoolean(fragment.outlineKey, outline);
            args.putBoolean(fragment.firstDrawnKey, firstDrawn);
            fragment.setArguments(args);
            return fragment;
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
