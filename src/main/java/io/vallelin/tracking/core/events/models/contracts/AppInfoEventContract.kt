/*
 * Read-only device and app facts an app-info event carries: manufacturer, model, OS and SDK levels
 * and the granted permissions.
 */
package io.vallelin.tracking.core.events.models.contracts

internal interface AppInfoEventContract : EventContract {

    val androidX: Boolean
    val manufacturer: String
    val model: String
    val minSdkVersion: Int
    val osVersionInt: Int
    val osVersionString: String
    val permissionsGranted: List<String>
    val targetSdkVersion: Int
}
