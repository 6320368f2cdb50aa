/*
 * Gson request body reporting a user's consent response, where each property is written under the
 * snake_case JSON key given by its @SerializedName and satisfies ConsentUpdateContract.
 */
package io.vallelin.consent.network.models.data.request

import com.google.gson.annotations.SerializedName

import io.vallelin.consent.network.models.data.PublisherUiMetadata
import io.vallelin.consent.network.models.enums.ConsentType
import io.vallelin.consent.network.models.enums.UiElement
import io.vallelin.consent.network.models.specs.ConsentUpdateContract
import io.vallelin.utils.core.geocoding.GeocoderAddress

/**
 * With Gson's default settings, null values such as uiElementMetadataIds, publisherElements or
 * geoData are left out of the JSON rather than written as null.
 */
internal data class ConsentUpdate(
    @SerializedName("gaid")
    override val gaid: String,
    @SerializedName("ui_elements")
    override val uiElements: List<UiElement>,
    @SerializedName("ui_element_metadata_ids")
    override val uiElementMetadataIds: List<Int>?,
    @SerializedName("consent_type")
    override val consentType: ConsentType,
    @SerializedName("responded_at")
    override val respondedAt: Long,
    @SerializedName("locale")
    override val locale: String,
    @SerializedName("publisher_elements")
    override val publisherElements: List<PublisherUiMetadata>?,
    @SerializedName("reconsent")
    override val reconsent: Boolean,
    @SerializedName("sdk_version")
    override val sdkVersion: String,
    @SerializedName("geo_data")
    override val geoData: GeocoderAddress?
) : ConsentUpdateContract
