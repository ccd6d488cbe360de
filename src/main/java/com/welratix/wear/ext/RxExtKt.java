package com.welratix.wear.ext;

import a.c.b.a_2;
import a.c.b.b_2;

/**
 * Extended methods of the rx object.
 */
public final class RxExtKt {

	/**
	 * Returns the same receiver it was given, so calls can be chained.
	 */
	public static final a_2 plus(a_2 $this$plus, b_2 disposable) {
		$this$plus.a(disposable);
		return $this$plus;
	}
}
