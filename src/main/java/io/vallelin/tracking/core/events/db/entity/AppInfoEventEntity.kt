/*
 * Defines a data record for an app-info tracking event, holding OS and SDK versions, granted
 * permissions, device model and manufacturer, and an AndroidX flag alongside the shared event
 * fields it overrides from the AppInfoEvent base. Gson maps each property to a snake_case JSON
 * key, and the companion supplies matching names for the table and the app-info columns.
 */
package io.vallelin.tracking.core.events.db.entity

import com.google.gson.annotations.SerializedName

import io.vallelin.tracking.core.events.models.types.Event
import io.vallelin.utils.core.time.DateUtils

/**
 * JvmOverloads lets Java callers omit trailing arguments. The yearMonthDay default is computed
 * from the createdAt argument, so passing only createdAt also sets the day string.
 */
data class AppInfoEventEntity @JvmOverloads constructor(

    @SerializedName("os_version_int")
    override var osVersionInt: Int = -1,

    @SerializedName("os_version_string")
    override var osVersionString: String = "",

    @SerializedName("min_sdk_version")
    override var minSdkVersion: Int = -1,

    @SerializedName("target_sdk_version")
    override var targetSdkVersion: Int = -1,

    @SerializedName("permissions_granted")
    override var permissionsGranted: List<String> = listOf(),

    @SerializedName("created_at")
    override var createdAt: Long = System.currentTimeMillis(),

    @SerializedName("event_name")
    override var eventName: String = "",

    @SerializedName("duration_millis")
    override var durationMillis: Long = -1L,

    @SerializedName("year_month_day")
    override var yearMonthDay: String =  DateUtils.formatYearMonthDay(createdAt),

    @SerializedName("total")
    override var total: Int = 1,

    @SerializedName("source")
    override var source: String = "",

    @SerializedName("id")
    override var id: Long = 1,

    @SerializedName("unique_id")
    override var uniqueId: String = "",

    @SerializedName("model")
    override var model: String = "",

    @SerializedName("manufacturer")
    override var manufacturer: String = "",

    @SerializedName("android_x")
    override var androidX: Boolean = false

): Event.AppInfoEventObj.AppInfoEvent() {
    /**
     * Each constant matches its field's SerializedName key, so column names and JSON keys stay
     * identical.
     */
    companion object {
        const val TABLE_NAME = "app_info_event_entity"
        const val OS_VERSION_INT = "os_version_int"
        const val OS_VERSION_STRING = "os_version_string"
        const val MIN_SDK_VERSION = "min_sdk_version"
        const val TARGET_SDK_VERSION = "target_sdk_version"
        const val PERMISSIONS_GRANTED = "permissions_granted"
        const val MODEL = "model"
        const val MANUFACTURER = "manufacturer"
        const val ANDROID_X = "android_x"
    }
}
