/*
 * Immutable settings for movement tracking, passed on as a MovementServiceSettingsContract: an on
 * switch, the location listeners, options for active location requests, a battery event window and
 * a location helper config.
 */
package io.vallelin.tracking.movement.lite

import io.vallelin.tracking.events.trackers.power.PowerBatteryHelper
import io.vallelin.tracking.events.trackers.power.PowerBatteryHelperContract
import io.vallelin.tracking.movement.lite.contracts.MovementServiceSettingsContract
import io.vallelin.tracking.movement.lite.helpers.LocationEventMovementHelper

/**
 * As a data class, equals and hashCode cover every constructor field, so two settings holding
 * different listener lists or helpers are unequal; powerBatteryHelper is the shared
 * PowerBatteryHelper object unless another is given.
 */
data class MovementServiceSettings(

    override val enabled: Boolean,
    override val movementLocationListeners: List<MovementLocationListener>,
    override val enableActiveLocationEventTracker: Boolean,
    override val activeLocReqPriority: Int,
    override val activeLocReqExpDurationMillis: Long,
    override val batteryEventMinutesAgo: Int,
    override val locationMovementHelperConfig: LocationEventMovementHelper.Config,
    override val powerBatteryHelper: PowerBatteryHelperContract = PowerBatteryHelper

) : MovementServiceSettingsContract
