/*
 * Holds one publisher-supplied consent-screen element: its text, an optional link and its element
 * kind, with JSON field names bound through Gson annotations. When no element type is passed, the
 * constructor derives it from the element kind. The companion factories fix the kind for each
 * standard control, so callers supply only text and, where needed, a link. For every instance,
 * placeholder and uiMetadataId are null.
 */
package io.vallelin.consent.network.models.data

import com.google.gson.annotations.SerializedName

import io.vallelin.consent.network.models.enums.UiElement
import io.vallelin.consent.network.models.enums.UiElementType
import io.vallelin.consent.network.models.specs.PublisherUiMetadataContract

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

data class PublisherUiMetadata(
    @SerializedName("display_text")
    override val displayText: String,
    @SerializedName("uri")
    override val url: String?,
    @SerializedName("uiElement")
    override val uiElement: UiElement?,
    @SerializedName("ui_element_type_id")
    override val uiElementType: UiElementType? = when (uiElement) {
        /**
         * Default type mapping: for example, DECLINE_BUTTON gives BUTTON and CONSENT_TEXT_VIEW
         * gives TEXT_VIEW, while PUBLISHER_ELEMENT and a null kind give null.
         */
        UiElement.ACCEPT_BUTTON,
        UiElement.DECLINE_BUTTON,
        UiElement.SETTINGS_BUTTON,
        UiElement.PRIVACY_BUTTON,
        UiElement.DO_NOT_SELL_BUTTON ->  UiElementType.BUTTON
        UiElement.CONSENT_TEXT_VIEW ->  UiElementType.TEXT_VIEW
        UiElement.PUBLISHER_ELEMENT,
        null -> null
    }
) : PublisherUiMetadataContract {
    override val placeholder: String? = null

    override val uiMetadataId: Int? = null

    // Returns the stored text as is; appName is not used here.
    override fun viewText(appName: String): String = displayText

    // Falls back only when url is null, so an empty string is returned unchanged.
    override fun urlOrDefault(defaultUrl: String): String = url ?: defaultUrl

    companion object {
        @JvmStatic
        fun createConsentText(displayText: String) : PublisherUiMetadata {
            return PublisherUiMetadata(displayText, null, UiElement.CONSENT_TEXT_VIEW)
        }

        @JvmStatic
        fun createPrivacyButton(displayText: String, url: String) : PublisherUiMetadata {
            return PublisherUiMetadata(displayText, url, UiElement.PRIVACY_BUTTON)
        }

        @JvmStatic
        fun createDoNotSellButton(displayText: String, url: String) : PublisherUiMetadata {
            return PublisherUiMetadata(displayText, url, UiElement.DO_NOT_SELL_BUTTON)
        }

        @JvmStatic
        fun createAcceptButton(displayText: String) : PublisherUiMetadata {
            return PublisherUiMetadata(displayText, null, UiElement.ACCEPT_BUTTON)
        }

        @JvmStatic
        fun createDeclineButton(displayText: String) : PublisherUiMetadata {
            return PublisherUiMetadata(displayText, null, UiElement.DECLINE_BUTTON)
        }

        @JvmStatic
        @JvmOverloads
        fun createSettingsButton(displayText: String, url: String? = null) : PublisherUiMetadata {
            return PublisherUiMetadata(displayText, url, UiElement.SETTINGS_BUTTON)
        }

        @JvmStatic
        @JvmOverloads
        fun createCustom(displayText: String, url: String? = null, uiElementType: UiElementType? = null) : PublisherUiMetadata {
            // The type is passed by name because the default for PUBLISHER_ELEMENT would otherwise
            // always be null.
            return PublisherUiMetadata(displayText, url, UiElement.PUBLISHER_ELEMENT, uiElementType = uiElementType)
        }
    }
}
