/*
 * Holds the orbital configurator state for one device. init caches preview assets and loads the
 * stored configuration into one LiveData. getConfigSteps builds the step table for the three
 * choices. saveConfiguration writes a new combination and posts the outcome to a second LiveData.
 * Every subscription goes into one CompositeDisposable, which is disposed in onCleared; under
 * RxJava, anything added after that is disposed at once.
 */
package com.welratix.wear.ui.orbital;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.welratix.wear.R;
import com.welratix.wear.TagApplication;
import com.welratix.wear.configurator.model.ConfigStep;
import com.welratix.wear.configurator.model.MeshPalette;
import com.welratix.wear.configurator.model.OrbitalColor;
import com.welratix.wear.configurator.model.OrbitalConfiguration;
import com.welratix.wear.configurator.model.OrbitalStyle;
import com.welratix.wear.configurator.model.OrbitalWatch;
import com.welratix.wear.services.authentication.AuthenticationManager;
import com.welratix.wear.services.authentication.api.auth.Device;

public final class OrbitalConfigViewModel extends ViewModel {
    private final TagApplication app;
    private final int size;
    private final OrbitalWatch watch;
    private final Device device;
    private final CompositeDisposable compositeDisposable;
    private final MutableLiveData<OrbitalConfiguration> configuration;
    private final MutableLiveData<Boolean> configurationChanged;

    public final TagApplication getApp() {
        return app;
    }

    public final int getSize() {
        return size;
    }

    /**
     * Null app, watch or device throws from the Kotlin parameter checks, so the mask constructor
     * must supply defaults for any null it passes.
     */
    public OrbitalConfigViewModel(TagApplication app, int size, OrbitalWatch watch, Device device) {
        super();
        Intrinsics.checkParameterIsNotNull(app, "app");
        Intrinsics.checkParameterIsNotNull(watch, "watch");
        Intrinsics.checkParameterIsNotNull(device, "device");
        this.app = app;
        this.size = size;
        this.watch = watch;
        this.device = device;
        this.compositeDisposable = new CompositeDisposable();
        this.configuration = new MutableLiveData<>();
        this.configurationChanged = new MutableLiveData<>();
    }

    public final OrbitalWatch getWatch() {
        return watch;
    }

    public final Device getDevice() {
        return device;
    }

    public final MutableLiveData<OrbitalConfiguration> getConfiguration() {
        return configuration;
    }

    public final MutableLiveData<Boolean> getConfigurationChanged() {
        return configurationChanged;
    }

    // Bit 4 of the mask selects the default watch, bit 8 the default device.
    public OrbitalConfigViewModel(TagApplication app, int size, OrbitalWatch watch, Device device, int mask, DefaultConstructorMarker marker) {
        // For example, size 227 gives the default watch the float 227 / 454 = 0.5; the default
        // device is whichever one AuthenticationManager has selected.
        this(app, size, (mask & 4) != 0 ? new OrbitalWatch(app, ((float) size) / ((float) 454)) : watch, (mask & 8) != 0 ? AuthenticationManager.getInstance(app).selectedDevice() : device);
    }

    public final void init() {
        // Subscribed without callbacks, so only the caching work counts, not the items.
        this.compositeDisposable.add(this.watch.cacheAssets("mesh_preview_").subscribe());
        // The configuration is looked up by the device's node id.
        this.compositeDisposable.add(this.watch.orbitalConfiguration(this.device.getNodeId()).subscribe(new Consumer() {
            public final void accept(Object loaded) {
                // postValue may be called off the main thread; observers get the value on the main
                // thread.
                OrbitalConfigViewModel.this.getConfiguration().postValue((OrbitalConfiguration) loaded);
            }
        }, new Consumer() {
            public final void accept(Object error) {
                // The configuration stays unset when it cannot be loaded.
            }
        }));
    }

    /**
     * Returns three rows in the order palette, style, color, one step per enum constant, so each
     * row's length follows its enum size. The step types 0, 1 and 2 match the fragment levels.
     */
    public final ConfigStep[][] getConfigSteps() {
        int paletteCount = MeshPalette.values().length;
        ConfigStep[] paletteSteps = new ConfigStep[paletteCount];
        for (int i = 0; i < paletteCount; i++) {
            paletteSteps[i] = new ConfigStep(0, R.string.orbital_background, R.drawable.ic_dial);
        }
        int styleCount = OrbitalStyle.values().length;
        ConfigStep[] styleSteps = new ConfigStep[styleCount];
        for (int i = 0; i < styleCount; i++) {
            styleSteps[i] = new ConfigStep(1, R.string.orbital_style, R.drawable.ic_metal);
        }
        int colorCount = OrbitalColor.values().length;
        ConfigStep[] colorSteps = new ConfigStep[colorCount];
        for (int i = 0; i < colorCount; i++) {
            colorSteps[i] = new ConfigStep(2, R.string.orbital_color, R.drawable.ic_lumi);
        }
        return new ConfigStep[][]{paletteSteps, styleSteps, colorSteps};
    }

    public final void saveConfiguration(int paletteIndex, int styleIndex, int colorIndex) {
        // Each index selects an enum constant by ordinal, and an out-of-range index throws before
        // anything is saved. The parameters come palette, style, color, but the constructor takes
        // style, color, palette.
        this.compositeDisposable.add(this.watch.saveConfiguration(new OrbitalConfiguration(OrbitalStyle.values()[styleIndex], OrbitalColor.values()[colorIndex], MeshPalette.values()[paletteIndex]), this.device.getNodeId()).subscribe(new Action() {
            public final void run() {
                // Completion posts true and any error posts false, so one LiveData carries both
                // outcomes.
                OrbitalConfigViewModel.this.getConfigurationChanged().postValue(true);
            }
        }, new Consumer() {
            public final void accept(Object error) {
                OrbitalConfigViewModel.this.getConfigurationChanged().postValue(false);
            }
        }));
    }

    protected void onCleared() {
        super.onCleared();
        this.compositeDisposable.dispose();
    }
}
