/*
 * A checked exception that carries a message together with its underlying cause.
 */
package com.zalnenor.android.min;

public class TimeFormatException extends Exception {
  public TimeFormatException(String message, Throwable cause) {
    super(message, cause);
  }
}
