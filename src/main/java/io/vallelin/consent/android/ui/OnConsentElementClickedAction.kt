/*
 * Declares the actions that a consent dialog's clickable elements trigger: accept, decline, and
 * opening settings or URLs.
 */
package io.vallelin.consent.android.ui

interface OnConsentElementClickedAction {
    fun accept()
    fun decline()
    fun launchSettingsOrUrl(url: String?)
    fun launchPrivacyUrl(url: String?)
    fun launchDoNotSellUrl(url: String?)
    fun sendToUrl(url: String?)
}
