package io.vallelin.utils.android.bt

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothProfile
import android.util.Log

import io.vallelin.utils.android.is18AndAbove
import io.vallelin.utils.android.is23AndAbove

object BluetoothUtils {
    /**
     * Default signal strength, used when an RSSI extra carries no value
     */
    const val DEFAULT_RSSI = -90
    private val TAG = "BluetoothUtils"
    /**
     * check if bluetooth is enabled or not, if the device doesn't have bluetooth adapter, return false
     *
     * @return true if enabled
     */
    fun isEnabled(): Boolean = btAdapter()?.isEnabled ?: false

    fun isNotEnabled(): Boolean = !isEnabled()

    /**
     * Return the local [BluetoothAdapter].
     *
     * @return the BT adapter, or null if Bluetooth is not supported
     */
    fun btAdapter(): BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()

    /**
     * These inherit the nullable result of isProfileInState, so null means the state could not be
     * read.
     */
    fun isA2DPConnected()  = isProfileConnected(BluetoothProfile.A2DP)

    fun isHeadsetConnected() = isProfileConnected(BluetoothProfile.HEADSET)

    fun isHealthConnected() = isProfileConnected(BluetoothProfile.HEALTH)

    fun isProfileConnected(profile : Int) = isProfileInState(profile, BluetoothProfile.STATE_CONNECTED)

    /**
     * GATT profiles need API 18 and SAP needs API 23, so check these before passing GATT,
     * GATT_SERVER or SAP to isProfileInState.
     */
    fun isGattProfilesSupported(): Boolean = is18AndAbove

    fun isSapProfileSupported(): Boolean = is23AndAbove

    /**
     * check if profile is in certain state
     *
     * @param profile one of these profiles: [BluetoothProfile.HEADSET],
     * [BluetoothProfile.A2DP], [BluetoothProfile.HEALTH],
     * [BluetoothProfile.GATT],
     * [BluetoothProfile.GATT_SERVER],
     * [BluetoothProfile.SAP]
     * @param state one of these state: [BluetoothProfile.STATE_CONNECTING],
     * [BluetoothProfile.STATE_CONNECTED], [BluetoothProfile.STATE_DISCONNECTING],
     * [BluetoothProfile.STATE_DISCONNECTED]
     * @return true if the profile is in the given state, false if not or if Bluetooth is disabled,
     * null if there is no adapter or the state could not be read
     */
    fun isProfileInState(profile: Int, state: Int): Boolean? {
        // A device with no adapter is also caught here, so it gets false rather than null.
        if (isNotEnabled()) {
            return false
        }
        var res: Boolean? = null
        // Any Throwable is logged and swallowed, so the caller gets null instead of a crash.
        try {

            btAdapter()?.let {
                // let is inline, so this return leaves isProfileInState directly with the
                // comparison result.
                return it.getProfileConnectionState(profile) == state
            }

        } catch (t: Throwable) {
            // ensure not blocking further execution
            Log.w(TAG, "error = " + t.localizedMessage)
        }
        // Reached only when the state read threw, so the result here is null.
        return res
    }

    fun isAudioProfile(profile: Int): Boolean = profile == BluetoothProfile.HEADSET || profile == BluetoothProfile.A2DP

}
