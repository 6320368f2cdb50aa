/*
 * Classifies a possibly null BluetoothDevice by matching its type against the platform's
 * device-type constants.
 */
@file:JvmName("BluetoothDeviceUtils")

package io.vallelin.utils.android.bt

import android.bluetooth.BluetoothDevice

/**
 * A null device maps to -1, so every check returns false.
 */
fun BluetoothDevice?.isBLE() : Boolean = (this?.type ?: -1) == BluetoothDevice.DEVICE_TYPE_LE

fun BluetoothDevice?.isDual() : Boolean = (this?.type ?: -1) == BluetoothDevice.DEVICE_TYPE_DUAL

fun BluetoothDevice?.isClassic() : Boolean = (this?.type ?: -1) == BluetoothDevice.DEVICE_TYPE_CLASSIC
