/*
 * Adds a disposable to a CompositeDisposable and returns that same container, so additions can be
 * chained.
 */
package com.welratix.wear.ext;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Extended methods of the rx object.
 */
public final class RxExtKt {

	public static final CompositeDisposable plus(CompositeDisposable $this$plus, Disposable disposable) {
		$this$plus.add(disposable);
		return $this$plus;
	}
}
