/*
 * Holds one power update as a data class whose Gson-named fields override the abstract members of
 * Event.PowerEventObj.PowerEvent. Every field has a default, and @JvmOverloads emits Java
 * constructors that drop trailing arguments, so callers can pass only what they know. yearMonthDay
 * defaults to DateUtils.formatYearMonthDay(createdAt), so it follows whatever createdAt is passed
 * in. durationMillis and batteryPercentage start at -1, both type fields at UNKNOWN, and total at
 * 1.
 */
package io.vallelin.tracking.core.events.db.entity

import com.google.gson.annotations.SerializedName
import io.vallelin.tracking.core.events.models.types.BatteryEventType
import io.vallelin.tracking.core.events.models.types.Event
import io.vallelin.tracking.core.events.models.types.EventName
import io.vallelin.tracking.core.events.models.types.PowerEventType
import io.vallelin.utils.core.time.DateUtils
import kotlin.jvm.JvmOverloads

/**
 * Power event record.
 *
 * @param createdAt Long, represents the Event creation time in milli seconds.
 */
data class PowerEventEntity @JvmOverloads constructor(

    @SerializedName("created_at")
    override var createdAt: Long = System.currentTimeMillis(),

    @SerializedName("event_name")
    override var eventName: String = EventName.POWER_UPDATE.name,

    @SerializedName("duration_millis")
    override var durationMillis: Long = -1,

    @SerializedName("year_month_day")
    override var yearMonthDay: String = DateUtils.formatYearMonthDay(createdAt),

    @SerializedName("total")
    override var total: Int = 1,

    @SerializedName("id")
    override var id: Long = 0,

    @SerializedName(BATTERY_PERCENTAGE)
    override var batteryPercentage: Int = -1,

    @SerializedName(POWER_EVENT_TYPE)
    override var powerEventType: PowerEventType = PowerEventType.UNKNOWN,

    @SerializedName(BATTERY_EVENT_TYPE)
    override var batteryEventType: BatteryEventType = BatteryEventType.UNKNOWN,

    @SerializedName("unique_id")
    override var uniqueId: String = "",

    @SerializedName("source")
    override var source: String = ""

) : Event.PowerEventObj.PowerEvent() {

    companion object {
        const val BATTERY_EVENT_TYPE = "battery_event_type"
        const val BATTERY_PERCENTAGE = "battery_percentage"
        const val POWER_EVENT_TYPE = "power_event_type"
        const val TABLE_NAME = "power_event_entity"
    }

}
