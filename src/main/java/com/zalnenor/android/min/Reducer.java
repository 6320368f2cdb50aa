/*
 * Combines two Object values, left and right, into one result.
 */
package com.zalnenor.android.min;

public interface Reducer {
  Object apply(Object left, Object right);
}
