/*
 * Receives preview images for an OrbitalConfiguratorFragment and puts each one into the fragment's
 * image view. For the first image it schedules a report of its position, and it fades the outline
 * in or out.
 */
package com.welratix.wear.ui.orbital;

import io.reactivex.functions.Consumer;

import android.graphics.Bitmap;
import android.widget.ImageView;

import kotlin.jvm.internal.Intrinsics;

final class BitmapConsumer<T> implements Consumer {
    final OrbitalConfiguratorFragment fragment;

    public void accept(Object value) {
        this.showBitmap((Bitmap) value);
    }

    public final void showBitmap(Bitmap bitmap) {
        ImageView imageView = this.fragment.imageView;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("imageView");
        }

        imageView.setImageBitmap(bitmap);
        // The flag is cleared before posting, so after onCreate only one image triggers the
        // report.
        if (this.fragment.isFirstDrawn) {
            this.fragment.isFirstDrawn = false;
            imageView.postOnAnimation(new DrawnPositionNotifier(imageView, this, bitmap));
        }

        // Level 0 never shows the outline, whatever the flag says.
        if (this.fragment.isShowOutline && this.fragment.level != 0) {
            this.fragment.showOutline();
        } else {
            this.fragment.hideOutline();
        }

    }

    BitmapConsumer(OrbitalConfiguratorFragment fragment) {
        this.fragment = fragment;
    }
}
