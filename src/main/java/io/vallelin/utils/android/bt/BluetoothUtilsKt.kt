/*
 * Reads Bluetooth broadcast extras from an Intent and wraps BluetoothDevice properties in
 * null-or-fallback accessors. The Intent helpers return null when the key is absent, so a missing
 * value stays distinct from a platform default. Each device OrDefault function delegates to its
 * OrNull twin and applies the caller's fallback.
 */
@file:JvmName("BluetoothUtilsKt")

package io.vallelin.utils.android.bt

import android.bluetooth.BluetoothClass
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.os.ParcelUuid
import android.os.Parcelable

import io.vallelin.utils.android.is18AndAbove

/**
 * A missing extra and a Parcelable that is not a device both give null through the safe cast.
 */
fun Intent.extractBluetoothDevice() : BluetoothDevice? =
    (getParcelableExtra<Parcelable>(BluetoothDevice.EXTRA_DEVICE) as? BluetoothDevice)

fun Intent.extractBluetoothRssi() : Short? =
    when {
        // The DEFAULT_RSSI fallback is reached only when the key is present but does not hold a
        // short.
        hasExtra(BluetoothDevice.EXTRA_RSSI) -> getShortExtra(BluetoothDevice.EXTRA_RSSI, BluetoothUtils.DEFAULT_RSSI.toShort())
        else -> null
    }

fun Intent.extractBluetoothClass(): BluetoothClass? =
    when {
        // Unlike the device helper, a Parcelable of another type here throws ClassCastException
        // instead of giving null.
        hasExtra(BluetoothDevice.EXTRA_CLASS) -> getParcelableExtra<Parcelable>(BluetoothDevice.EXTRA_CLASS) as BluetoothClass?
        else -> null
    }

fun Intent.extractBondState() : Int?  =
    when {
        hasExtra(BluetoothDevice.EXTRA_BOND_STATE) -> getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE)
        else -> null
    }

fun BluetoothDevice.nameOrNull() : String? = name ?: null
fun BluetoothDevice.nameOrDefault(defaultValue: String): String = nameOrNull() ?: defaultValue


fun BluetoothDevice.addressOrNull() : String? = address ?: null
fun BluetoothDevice.addressOrDefault(defaultValue: String): String = addressOrNull() ?: defaultValue

fun BluetoothDevice.bluetoothClassOrNull() : BluetoothClass? = bluetoothClass ?: null
fun BluetoothDevice.bluetoothClassOrDefault(defaultValue: BluetoothClass): BluetoothClass = bluetoothClassOrNull() ?: defaultValue

fun BluetoothDevice.majorDeviceClassOrNull() : Int? = bluetoothClass?.majorDeviceClass ?: null
fun BluetoothDevice.majorDeviceClassOrDefault(defaultValue: Int): Int = majorDeviceClassOrNull() ?: defaultValue

fun BluetoothDevice.deviceClassOrNull() : Int? = bluetoothClass?.deviceClass ?: null
fun BluetoothDevice.deviceClassOrDefault(defaultValue: Int): Int = deviceClassOrNull() ?: defaultValue

/**
 * type is a primitive Int, so null here reflects only a false is18AndAbove.
 */
fun BluetoothDevice.typeOrNull() : Int? =
    when {
        is18AndAbove -> type
        else -> null
    }

fun BluetoothDevice.typeOrDefault(defaultValue: Int): Int = typeOrNull() ?: defaultValue

fun BluetoothDevice.uuidsOrNull(): Array<ParcelUuid>? = uuids ?: null

/**
 * With no argument, a device with no known UUIDs gives an empty array.
 */
fun BluetoothDevice.uuidsOrDefault(defaultValue: Array<ParcelUuid> = arrayOf()): Array<ParcelUuid> = uuidsOrNull() ?: defaultValue
