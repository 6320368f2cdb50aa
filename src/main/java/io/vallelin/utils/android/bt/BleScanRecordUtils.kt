/*
 * Wraps ScanRecord getters so callers get null, or a fallback they pass in, instead of reading the
 * record when is21AndAbove is false. Each field has an OrNull function that tests the flag and
 * calls the getter, and an OrDefault function that delegates to it and applies the fallback with
 * the elvis operator. Nothing is cached, so each call reads the flag and the record again.
 */
package io.vallelin.utils.android.bt

import android.bluetooth.le.ScanRecord
import android.os.ParcelUuid
import android.util.SparseArray

import io.vallelin.utils.android.is21AndAbove

/**
 * txPowerLevel is a primitive Int, so null here means only that the flag was false.
 */
fun ScanRecord.txPowerLevelOrNull(): Int? =
    when {
        is21AndAbove -> txPowerLevel
        else                 -> null
    }


fun ScanRecord.txPowerLevelOrDefault(defaultValue: Int): Int =
    txPowerLevelOrNull() ?: defaultValue


fun ScanRecord.deviceNameOrNull(): String? =
    when {
        is21AndAbove -> deviceName
        else                 -> null
    }

/**
 * Also falls back when the record itself reports no device name.
 */
fun ScanRecord.deviceNameOrDefault(defaultValue: String): String =
    deviceNameOrNull() ?: defaultValue


fun ScanRecord.bytesOrNull(): ByteArray? =
    when {
        is21AndAbove -> this.bytes
        else                 -> null
    }

fun ScanRecord.bytesOrDefault(defaultValue : ByteArray): ByteArray =
    bytesOrNull() ?: defaultValue

fun ScanRecord.advertiseFlagsOrNull(): Int? =
    when {
        is21AndAbove -> advertiseFlags
        else                 -> null
    }

fun ScanRecord.advertiseFlagsOrDefault(defaultValue : Int): Int =
    advertiseFlagsOrNull() ?: defaultValue

fun ScanRecord.serviceUuidsOrNull() : List<ParcelUuid>? =
    when {
        is21AndAbove -> serviceUuids
        else                 -> null
    }

fun ScanRecord.serviceUuidsOrDefault(defaultValue : List<ParcelUuid>)  : List<ParcelUuid> =
    serviceUuidsOrNull() ?: defaultValue

fun ScanRecord.manufacturerSpecificDataOrNull() : SparseArray<ByteArray>? =
    when {
        is21AndAbove -> manufacturerSpecificData
        else                 -> null
    }

fun ScanRecord.manufacturerSpecificDataOrDefault(defaultValue: SparseArray<ByteArray>):SparseArray<ByteArray>  =
    manufacturerSpecificDataOrNull() ?:defaultValue
