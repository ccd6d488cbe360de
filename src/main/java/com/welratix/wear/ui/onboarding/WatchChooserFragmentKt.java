/*
 * Holds the one shared subject on which watch chooser rows emit the WatchOption the user taps.
 */
package com.welratix.wear.ui.onboarding;

import io.reactivex.subjects.PublishSubject;

public final class WatchChooserFragmentKt {
    static final PublishSubject<WatchOption> selectedOptionObservable;

    static {
        selectedOptionObservable = PublishSubject.create();
    }
}
