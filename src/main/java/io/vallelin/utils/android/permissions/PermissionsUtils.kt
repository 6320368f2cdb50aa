@file:JvmName("PermissionsUtils")

package io.vallelin.utils.android.permissions

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.BLUETOOTH
import android.Manifest.permission.BLUETOOTH_ADMIN
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

/**
 * Returns true if the [permission] has been granted by the user, otherwise false.
 *
 * @param context - Context? normally Application context works fine, but if you are
 * building some library or SDK, you usually want the original context, not the Application
 * context.
 * @param permission - String name of the permission that you want to verify whether or not
 * it has been granted by the user.
 */
fun permissionGranted(context: Context, permission: String): Boolean =
    checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

/**
 * Returns true if the device has either *ACCESS_COARSE_LOCATION* OR *ACCESS_FINE_LOCATION* has
 * been granted. Otherwise, if neither permission has been granted, then this function
 * returns false.
 */
fun hasLocationPermission(context: Context): Boolean =
    permissionGranted(context, ACCESS_COARSE_LOCATION)
        || permissionGranted(context, ACCESS_FINE_LOCATION)

/**
 * Returns true if ALL bluetooth permissions have been granted by the user, otherwise, false.
 *
 * Note - This function DOES NOT check location permissions, which are also necessary for
 * bluetooth access (depending on the android version).
 *
 * @see hasBtAndLocPermissions
 */
fun hasAllBluetoothPermissions(context: Context): Boolean =
    allOfGranted(context, BLUETOOTH_ADMIN, BLUETOOTH)

/**
 * Returns true if ALL bluetooth permissions have been granted by the user AND either
 * ACCESS_COARSE_LOCATION or ACCESS_FINE_LOCATION have been granted, otherwise, false.
 *
 * Note - This function checks location permissions, via [hasLocationPermission] which is most
 * likely necessary for bluetooth access (depending on the android version).
 *
 * @see hasLocationPermission
 * */
fun hasBtAndLocPermissions(context: Context): Boolean =
    hasAllBluetoothPermissions(context) && hasLocationPermission(context)

/**
 * Inverses - [hasBtAndLocPermissions]. Returns true if the user has not granted all bluetooth
 * permissions and at least one location permission.
 */
fun doesNotHaveAllBtAndLocPermissions(context: Context): Boolean =
    !hasBtAndLocPermissions(context)

/**
 * Receives a list of permissions which are required (ex: [ACCESS_COARSE_LOCATION], etc), and
 * returns true if ALL permissions have been granted by the user, otherwise if any of the permissions
 * have not been granted, then this returns false.
 */
fun allOfGranted(context: Context, vararg permissions: String): Boolean =
    permissions.any { permissionNotGranted(context, it) }.not()

/**
 * Receives a list of permissions which are required (ex: [ACCESS_COARSE_LOCATION], etc), and
 * returns true if ANY permissions have been granted by the user, otherwise if none of the permissions
 * have been granted, then this returns false.
 */
fun anyOfGranted(context: Context, vararg permissions: String): Boolean =
    permissions.any { permissionGranted(context, it) }

/**
 * Returns true if the permission has not been granted
 */
fun permissionNotGranted(context: Context, permission: String): Boolean =
    !permissionGranted(context, permission)

/**
 * Returns true if NEITHER location permissions have been granted by the user.
 */
fun locationPermissionNotGranted(context: Context): Boolean =
    !hasLocationPermission(context)

/**
 * Returns true if the android version is API 23 or above, otherwise, returns false.
 **/
fun isApi23AndAbove(): Boolean =
    Build.VERSION.SDK_INT >= 23

/**
 * Receives a [context] and a [permission], and using the appropriate android API for the current
 * android version, determines whether the user has granted [permission] or not.
 *
 * If the current API version is >= 23, then this returns [checkSelfPermission] invoked on the
 * given [context]. Otherwise, if the current API version < 23, returns
 * [checkPermission] invoked on the package manager with the [context]'s package
 * name.
 *
 * @param context - The [Context] reference which is utilized to run permission checks
 * @param permission - The [android.Manifest.permission]
 *
 * @return Returns [PackageManager.PERMISSION_GRANTED] if [permission] has been granted by the user
 */
fun checkSelfPermission(context: Context, permission: String): Int =
    if (isApi23AndAbove()) context.checkSelfPermission(permission)
    else context.packageManager.checkPermission(permission, context.packageName)
