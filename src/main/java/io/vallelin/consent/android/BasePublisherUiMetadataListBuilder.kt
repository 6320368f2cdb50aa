/*
 * Collects optional UI metadata entries for a consent screen through chainable setters, then
 * flattens them into a list. Each setter turns a string, or a string resource resolved through
 * context, into a PublisherUiMetadata via its factory. It stores the entry in the matching field
 * and returns builder, so a subclass can chain calls in its own type. A later call to the same
 * setter replaces the earlier entry. buildList reads the fields, so the setters must run before
 * it.
 */
package io.vallelin.consent.android

import android.content.Context
import androidx.annotation.StringRes
import io.vallelin.consent.network.models.data.PublisherUiMetadata

abstract class BasePublisherUiMetadataListBuilder<T>(
        val context: Context
) {

    /* set(displayText) */
    internal var acceptButton: PublisherUiMetadata? = null
    /* set(displayText) */
    internal var consentTextView: PublisherUiMetadata? = null
    /* set(displayText) */
    internal var declineButton: PublisherUiMetadata? = null
    /* set(displayText,url)*/
    internal var doNotSellButton: PublisherUiMetadata? = null
    /* set(displayText,url) */
    internal var privacyButton: PublisherUiMetadata? = null
    /* set(displayText) */
    internal var settingsButton: PublisherUiMetadata? = null

    /**
     * Every setter returns this value; the stored fields stay on this base object whatever builder
     * is.
     */
    abstract val builder: T

    internal fun getString(@StringRes resId: Int) =
            context.getString(resId)

    /**
     * Yields null for a null resource id instead of resolving it.
     */
    internal fun getStringOrNull(@StringRes resId: Int?) =
            resId?.let(context::getString)

    fun setAcceptButton(@StringRes displayText: Int): T =
            setAcceptButton(getString(displayText))

    /**
     * Inside apply the receiver is the generic T, which has no known members, so acceptButton
     * resolves to this object's field; the same holds in every setter below.
     */
    fun setAcceptButton(displayText: String): T =
            builder.apply {
                acceptButton = PublisherUiMetadata.createAcceptButton(displayText = displayText)
            }

    fun setDeclineButton(@StringRes displayText: Int): T =
            setDeclineButton(getString(displayText))

    fun setDeclineButton(displayText: String): T =
            builder.apply {
                declineButton = PublisherUiMetadata.createDeclineButton(displayText)
            }

    fun setSettingsButton(@StringRes displayText: Int): T =
            setSettingsButton(getString(displayText))

    fun setSettingsButton(displayText: String): T =
            builder.apply {
                settingsButton = PublisherUiMetadata.createSettingsButton(displayText)
            }

    /**
     * Both ids are resolved at once, so the url must itself be a string resource.
     */
    fun setPrivacyButtonTextAndUrl(@StringRes displayText: Int,
                                   @StringRes url: Int): T =
            setPrivacyButtonTextAndUrl(
                    displayText = getString(displayText),
                    url = getString(url)
            )

    fun setPrivacyButtonTextAndUrl(displayText: String,
                                   url: String): T = builder.apply {
        privacyButton = PublisherUiMetadata.createPrivacyButton(
                displayText = displayText,
                url = url
        )
    }

    fun setDoNotSellButtonTextAndUrl(@StringRes displayText: Int,
                                     @StringRes url: Int) =
            setDoNotSellButtonTextAndUrl(
                    displayText = getString(displayText),
                    url = getString(url)
            )

    fun setDoNotSellButtonTextAndUrl(displayText: String,
                                     url: String): T = builder.apply {
        doNotSellButton = PublisherUiMetadata.createDoNotSellButton(
                displayText = displayText,
                url = url
        )
    }

    fun setConsentText(@StringRes displayText: Int) =
            setConsentText(getString(displayText))

    fun setConsentText(displayText: String): T = builder.apply {
        consentTextView = PublisherUiMetadata.createConsentText(displayText)
    }

    /**
     * Keeps the fixed order accept, decline, settings, privacy, do not sell, consent text,
     * whatever order the setters ran in; unset entries are dropped, so with nothing set the list
     * is empty.
     */
    open fun buildList(): List<PublisherUiMetadata> = listOfNotNull(
            acceptButton,
            declineButton,
            settingsButton,
            privacyButton,
            doNotSellButton,
            consentTextView
    )
}
