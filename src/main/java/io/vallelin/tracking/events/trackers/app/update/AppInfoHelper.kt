/*
 * Builds an app-info event entity from device build fields and this app's ApplicationInfo. The
 * ApplicationInfo is fetched again from the package manager before each build and kept in a
 * volatile field, so other threads see the latest value.
 */
package io.vallelin.tracking.events.trackers.app.update

import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Build
import io.vallelin.tracking.core.events.db.entity.AppInfoEventEntity
import io.vallelin.tracking.core.events.models.types.EventName

internal object AppInfoHelper {

    @Volatile
    var applicationInfo: ApplicationInfo? = null

    /**
     * The flags go straight to getApplicationInfo; the default of 0 asks for no extra data.
     */
    fun refreshApplicationInfo(context: Context, flags: Int = 0) {
        applicationInfo = context.packageManager.getApplicationInfo(
            context.packageName,
            flags
        )
    }

    fun buildAppInfoEventEntity(context: Context, source: String, uniqueId: String): AppInfoEventEntity {

        refreshApplicationInfo(context)

        return AppInfoEventEntity(
            androidSDKInt = Build.VERSION.SDK_INT,
            androidSDKVersion = Build.VERSION.RELEASE,
            appMinSdkVersion = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) applicationInfo?.minSdkVersion ?: -1 else -1,
            appTargetSdkVersion = applicationInfo?.targetSdkVersion ?: -1,
            eventName = EventName.APP_INFO_ON_UPDATE.name,
            model = Build.MODEL,
            manufacturer = Build.MANUFACTURER,
            sourceOfEvent = source,
            uuid = uniqueId,
            hasAndroidX = hasAndroidX()
        )
    }

    fun hasAndroidX(): Boolean {
        // AndroidX is taken to be present when the Room database class can be loaded.
        return isClassPresent("androidx.room.RoomDatabase")
    }

    fun isClassPresent(path: String): Boolean {
        // Class.forName throws for a missing class rather than returning null, so the catch is
        // what produces false.
        return try {
            Class.forName(path) != null
        } catch (e: ClassNotFoundException) {
            false
        }
    }

}
