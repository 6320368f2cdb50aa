/*
 * Gives ScanResult the same null-or-fallback accessors as the scan record helpers. Each OrNull
 * function returns the getter's value only when its flag is true, and the matching OrDefault
 * function substitutes the caller's value for null. txPower is gated on is26AndAbove, and every
 * other field on is21AndAbove.
 */
package io.vallelin.utils.android.bt

import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult

import io.vallelin.utils.android.is21AndAbove
import io.vallelin.utils.android.is26AndAbove

fun ScanResult.deviceOrNull(): BluetoothDevice? =
    when {
        is21AndAbove -> device
        else                 -> null
    }

fun ScanResult.deviceOrDefault(defaultValue: BluetoothDevice): BluetoothDevice =
    deviceOrNull() ?: defaultValue

fun ScanResult.rssiOrNull(): Int? =
    when {
        is21AndAbove -> rssi
        else                 -> null
    }

fun ScanResult.rssiOrDefault(defaultValue: Int): Int =
    rssiOrNull() ?: defaultValue


fun ScanResult.timestampNanosOrNull(): Long? =
    when {
        is21AndAbove -> timestampNanos
        else                 -> null
    }

fun ScanResult.timestampNanosOrDefault(defaultValue: Long): Long =
    timestampNanosOrNull() ?: defaultValue


/**
 * When is21AndAbove is true but is26AndAbove is false, this still returns null while the other
 * fields have values.
 */
fun ScanResult.txPowerOrNull(): Int? =
    when {
        is26AndAbove -> txPower
        else                 -> null
    }

fun ScanResult.txPowerOrDefault(defaultValue: Int): Int =
    txPowerOrNull() ?: defaultValue


fun ScanResult.scanRecordOrNull(): ScanRecord? =
    when {
        is21AndAbove -> scanRecord
        else                 -> null
    }

fun ScanResult.scanRecordOrDefault(defaultValue: ScanRecord): ScanRecord =
    scanRecordOrNull() ?: defaultValue
