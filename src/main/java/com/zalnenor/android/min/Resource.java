/*
 * A marker interface that declares no members.
 */
package com.zalnenor.android.min;

public interface Resource {
}
