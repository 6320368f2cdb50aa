/*
 * Declares a Reducer under a second name without adding any methods.
 */
package com.zalnenor.android.min;

public interface BinaryOp extends Reducer {
}
