/*
 * A one-method predicate that tests any Object and returns a boolean.
 */
package com.zalnenor.android.min;

public interface Condition {
  boolean test(Object value);
}
