/*
 * Declares an internal enum with no constants and no members.
 */
package com.melnoto.sdk.contexticon

internal enum class IconType
