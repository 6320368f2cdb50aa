/*
 * Declares a public enum, like HorizontalPosition, with no constants or members.
 */
package com.melnoto.sdk.position

enum class VerticalPosition
