/*
 * A single-method transform that maps one Object to another.
 */
package com.zalnenor.android.min;

public interface Mapper {
  Object apply(Object value);
}
