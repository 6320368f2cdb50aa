/*
 * Pairs a piece of icon content with its IconType.
 */
package com.melnoto.sdk.contexticon

internal class TypedContent(
    val type: IconType,
    val content: String
)
