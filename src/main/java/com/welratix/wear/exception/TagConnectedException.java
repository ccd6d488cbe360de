/*
 * Checked exception whose three constructors pass a message, a cause, or both straight to
 * Exception.
 */
package com.welratix.wear.exception;

public class TagConnectedException extends Exception {

  public TagConnectedException(final Throwable ex) {
    super(ex);
  }

  public TagConnectedException(final String detailMessage) {
    super(detailMessage);
  }

  public TagConnectedException(final String detailMessage, final Throwable ex) {
    super(detailMessage, ex);
  }
}
