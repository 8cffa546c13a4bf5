/*
 * Checked exception that carries only a message, set through its single constructor.
 */
package com.jaldatix.android.commonlibrary.view.blurkit;

public class BlurKitException extends Exception {

  public BlurKitException(String message) {
    super(message);
  }
}
