package io.vallelin.consent.network.models.api.request

import com.google.gson.annotations.SerializedName
import io.vallelin.consent.network.models.api.PublisherUiMetadataApi
import io.vallelin.consent.network.models.data.request.ConsentUpdate
import io.vallelin.consent.network.models.specs.ConsentUpdateApiContract
import io.vallelin.utils.core.geocoding.GeocoderAddress

/**
 * Service request body.
 *
 * @param gaid user's GAID
 * @param uiElementIds list UI element ordinal values
 * @param uiElementMetadataIds list UI element metadata ids
 * @param consentType consent type ordinal
 * @param respondedAt time of the response
 * @param locale user current locale
 * @param publisherElementsApi list of publisher UI metadata
 * @param reconsent whether this is a reconsent
 * @param sdkVersion user's sdk version
 * @param geoData geocoded address
 */
internal data class ConsentUpdateApi(
    @SerializedName("gaid")
    override val gaid: String,

    @SerializedName("ui_element_ids")
    override val uiElementIds: List<Int>,

    @SerializedName("ui_element_metadata_ids")
    override val uiElementMetadataIds: List<Int>?,

    @SerializedName("consent_type")
    override val consentType: Int,

    @SerializedName("responded_at")
    override val respondedAt: Long,

    @SerializedName("locale")
    override val locale: String,

    @SerializedName("publisher_elements")
    override val publisherElementsApi: List<PublisherUiMetadataApi>?,

    @SerializedName("reconsent")
    override val reconsent: Boolean,

    @SerializedName("sdk_version")
    override val sdkVersion: String,

    @SerializedName("geo_data")
    override val geoData: GeocoderAddress?

) : ConsentUpdateApiContract {

    /**
     * Builds the wire body from a ConsentUpdate. UI elements and the consent type are sent as enum
     * ordinals, so reordering or inserting enum constants changes the numbers the service
     * receives. Element ordinals keep the list's order, and an empty list stays empty. Metadata
     * ids and geo data are passed through unchanged, so null stays null. Publisher elements come
     * from publisherElementsApi().
     */
    constructor(consentUpdate: ConsentUpdate): this(
        consentUpdate.gaid,
        consentUpdate.uiElements.map { it.ordinal },
        consentUpdate.uiElementMetadataIds,
        consentUpdate.consentType.ordinal,
        consentUpdate.respondedAt,
        consentUpdate.locale,
        consentUpdate.publisherElementsApi(),
        consentUpdate.reconsent,
        consentUpdate.sdkVersion,
        consentUpdate.geoData
    )

}
