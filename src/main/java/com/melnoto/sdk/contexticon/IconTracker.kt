/*
 * Declares an internal class with no body and no members.
 */
package com.melnoto.sdk.contexticon

internal class IconTracker
