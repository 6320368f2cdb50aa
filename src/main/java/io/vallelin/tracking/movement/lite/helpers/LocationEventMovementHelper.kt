/*
 * Infers whether the user is in a vehicle from stored location events. IN_VEHICLE is in progress
 * if the average speed in any of seven back-to-back look-back windows exceeds the configured mph.
 * It is also in progress if any acceleration in the first three windows exceeds the configured
 * magnitude. Windows are chained backwards from currentTime, each ending where the previous one
 * starts, and each is queried from the DAO separately. Other movement types always give false.
 */
package io.vallelin.tracking.movement.lite.helpers

import io.vallelin.tracking.core.events.db.dao.LocationEventDao
import io.vallelin.tracking.core.events.models.types.MovementType
import io.vallelin.tracking.movement.lite.contracts.MovementHelperContract
import io.vallelin.tracking.movement.lite.models.TimeWindow
import kotlin.math.abs

class LocationEventMovementHelper(
    private val locationEventDao: LocationEventDao,
    private val config: Config
) : MovementHelperContract {

    override fun isNotInProgress(movementType: MovementType, currentTime: Long): Boolean {
        return super.isNotInProgress(movementType, currentTime)
    }

    override fun isInProgress(movementType: MovementType, currentTime: Long): Boolean {
        return when (movementType) {
            MovementType.IN_VEHICLE -> inVehicle(currentTime)
            else -> false
        }
    }

    fun inVehicle(currentTime: Long = System.currentTimeMillis()): Boolean {
        // Both checks are evaluated while building the list, so both run their queries even when
        // the first is already true.
        return listOf(
            isAverageSpeedAboveForTimeWindows(currentTime),
            hasRecentAccelerationOfVehicleForTimeWindows(currentTime)
        ).any { it }
    }

    /**
     * Defaults are 10 mph, about 4.47 m/s, and an acceleration magnitude of 2 m/s².
     */
    data class Config(
        val minAvgSpeedMph: Float = 10F,
        val minAccelerationMetersPerSecondSquared: Float = 2F
    )

    /**
     * True if the DAO returns any events at the given frequency in the range. inVehicle does not
     * call it.
     */
    fun areLocationEventsAtHz(startTime: Long, endTime: Long, frequencyHz: Int): Boolean {
        return locationEventDao.getLocationEventsAtHz(startTime, endTime, frequencyHz).isNotEmpty()
    }

    /**
     * Each variable is named after its window's length, not its distance from currentTime. With
     * currentTime 1,000,000 the windows are 999,000–1,000,000, then 994,000–999,000, then
     * 959,000–994,000, and so on. All seven cover 1+5+35+65+95+125+240 = 566 seconds.
     */
    fun provideTimeWindowsForAvgSpeed(currentTime: Long): List<TimeWindow> {

        val oneSecondAgo = timeWindowAtSecondsAgo(1, currentTime)
        val fiveSecondsAgo = timeWindowAtSecondsAgo(5, oneSecondAgo.startTime)
        val thirtyFiveSecondsAgo = timeWindowAtSecondsAgo(35, fiveSecondsAgo.startTime)
        val sixtyFiveSecondsAgo = timeWindowAtSecondsAgo(65, thirtyFiveSecondsAgo.startTime)
        val ninetyFiveSecondsAgo = timeWindowAtSecondsAgo(95, sixtyFiveSecondsAgo.startTime)
        val oneHundredTwentyFiveSecondsAgo = timeWindowAtSecondsAgo(125, ninetyFiveSecondsAgo.startTime)
        val fourMinutesAgo = timeWindowAtSecondsAgo(60*4, oneHundredTwentyFiveSecondsAgo.startTime)

        return listOf(
            oneSecondAgo,
            fiveSecondsAgo,
            thirtyFiveSecondsAgo,
            sixtyFiveSecondsAgo,
            ninetyFiveSecondsAgo,
            oneHundredTwentyFiveSecondsAgo,
            fourMinutesAgo
        )
    }

    /**
     * Chained like the speed windows but only the first three, covering the last 41 seconds.
     */
    fun provideTimeWindowsForAcceleration(currentTime: Long): List<TimeWindow> {

        val oneSecondAgo = timeWindowAtSecondsAgo(1, currentTime)
        val fiveSecondsAgo = timeWindowAtSecondsAgo(5, oneSecondAgo.startTime)
        val thirtyFiveSecondsAgo = timeWindowAtSecondsAgo(35, fiveSecondsAgo.startTime)

        return listOf(
            oneSecondAgo,
            fiveSecondsAgo,
            thirtyFiveSecondsAgo
        )
    }

    fun hasRecentAccelerationOfVehicleForTimeWindows(currentTime: Long): Boolean {
        // any stops at the first qualifying window, so later windows are not queried.
        return provideTimeWindowsForAcceleration(currentTime).any { timeWindow ->
            hasRecentAccelerationOfVehicle(timeWindow)
        }
    }
    fun hasRecentAccelerationOfVehicle(timeWindow: TimeWindow): Boolean {
        return hasRecentAccelerationOfVehicle(timeWindow.startTime, timeWindow.endTime)
    }

    fun isAverageSpeedAboveForTimeWindows(currentTime: Long): Boolean {
        return provideTimeWindowsForAvgSpeed(currentTime).any { timeWindow ->
            isAverageSpeedAbove(timeWindow)
        }
    }

    fun timeWindowAtSecondsAgo(secondsAgo: Long, endTime: Long): TimeWindow {
        // Seconds become milliseconds and endTime is kept, so 5 seconds before 999,000 gives
        // 994,000–999,000.
        val startTime = endTime - secondsAgo * 1000
        return TimeWindow(startTime, endTime)
    }

    fun isAverageSpeedAbove(timeWindow: TimeWindow, minMph: Float = config.minAvgSpeedMph): Boolean {
        return isAverageSpeedAbove(timeWindow.startTime, timeWindow.endTime, minMph)
    }

    fun isAverageSpeedAbove(startTime: Long, endTime: Long, minMph: Float): Boolean {
        val avgSpeed = locationEventDao.getAverageSpeedLocTimeBetween(startTime, endTime)
        // A null average counts as not above. The average is compared against the threshold
        // converted to m/s, so the default 10 mph becomes 4.4704.
        return (avgSpeed != null && avgSpeed > convertMphToMetersPerSecond(minMph))
    }

    fun hasRecentAccelerationOfVehicle(startTime: Long, endTime: Long): Boolean {
        // abs counts braking like speeding up, so -2.5 passes a 2.0 threshold. An empty result
        // gives false.
        return locationEventDao.getAccelerationsSql(startTime, endTime).any { acceleration ->
            abs(acceleration) > config.minAccelerationMetersPerSecondSquared
        }
    }

    fun convertMphToMetersPerSecond(mph: Float): Float {
        // 10 mph gives 4.4704 m/s.
        return mph * 0.44704F
    }
}
