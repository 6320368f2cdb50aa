/*
 * Maps the two car-mode broadcast actions to event names, and reads the current UI mode type to
 * tell whether the device is in car mode right now.
 */
package io.vallelin.tracking.events.trackers.uimode

import android.app.UiModeManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration

import io.vallelin.tracking.core.events.models.types.EventName

object UiModeHelper {

    fun getCarModeOrNull(intent: Intent): EventName? = when(intent.action) {
        UiModeManager.ACTION_ENTER_CAR_MODE -> EventName.ENTER_CAR_MODE
        UiModeManager.ACTION_EXIT_CAR_MODE -> EventName.EXIT_CAR_MODE
        else -> null
    }

    fun isInCarMode(context: Context): Boolean {
        val uiModeManager = context.applicationContext.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager
        // Returns false when the service lookup or the cast gives null, and for every mode type
        // except car.
        return uiModeManager?.currentModeType == Configuration.UI_MODE_TYPE_CAR
    }

}
