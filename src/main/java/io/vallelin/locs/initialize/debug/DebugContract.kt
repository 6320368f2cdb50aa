package io.vallelin.locs.initialize.debug

import android.content.Context
import io.vallelin.locs.initialize.AndroidValleLin

interface DebugContract {
    /**
     * Declared to return an AndroidValleLin that uses the given fixed coordinates as its location.
     */
    fun fakeConsentLocationWithCoordinates(
        context: Context, debugCoordinates: DebugCoordinates): AndroidValleLin
}
