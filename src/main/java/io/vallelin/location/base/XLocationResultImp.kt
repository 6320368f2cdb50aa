/*
 * Holds locations and the latest one, defaulting to the list's last.
 */
package io.vallelin.location.base

import android.location.Location

internal data class XLocationResultImp(
    override val locations: List<Location> = listOf(),
    override val lastLocation: Location? = locations.lastOrNull()
) : XLocationResult
