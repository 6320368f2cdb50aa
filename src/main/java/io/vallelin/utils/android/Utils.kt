/*
 * Top-level SDK-level checks, exposed to Java as static members of a Utils class, plus a
 * SparseArray-to-List conversion; each check rereads Build.VERSION.SDK_INT on every access.
 */
@file:JvmName("Utils")

package io.vallelin.utils.android

import android.os.Build
import android.util.SparseArray

val isBelowApi18: Boolean
    get() = Build.VERSION.SDK_INT < 18

val is18Through20: Boolean
    get() = Build.VERSION.SDK_INT in 18..20

val is21AndAbove: Boolean
    get() = Build.VERSION.SDK_INT >= 21

val is23AndAbove: Boolean
    get() = Build.VERSION.SDK_INT >= 23

val is26AndAbove: Boolean
    get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

val is17AndAbove: Boolean
    get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1   // 17

val is18AndAbove: Boolean
    get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2    // 18

val isAtLeastJellyBeanMr1: Boolean
    get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1

/**
 * Walks indices 0 until size, so values come in ascending key order and keys are dropped; an empty
 * array gives an empty list.
 */
fun <E> SparseArray<E>.toList(): List<E> {
    return (0 until size()).map { valueAt(it) }
}
