/*
 * Models a submitted consent response for a gaid: the UI metadata that was shown, the consent type
 * as an enum ordinal, and the response timestamp. `from` builds it from UI metadata contracts and
 * a ConsentType. `serialize` and `deserialize` move it to and from text through a supplied
 * Serializer, and a deserialization failure becomes null. The comparison methods always require
 * the gaid to match, then compare UI elements by exact count-sensitive equality or by containment,
 * or compare the full metadata together with the consent type.
 */
package io.vallelin.consent.network.models.data

import com.google.gson.annotations.SerializedName

import io.vallelin.consent.network.logging.xLog
import io.vallelin.consent.network.models.enums.ConsentType
import io.vallelin.consent.network.models.enums.UiElement
import io.vallelin.consent.network.models.enums.UiElementType
import io.vallelin.consent.network.models.specs.UiEnumFieldsContract
import io.vallelin.consent.network.models.specs.UiMetadataContract
import io.vallelin.consent.network.models.specs.UiMetadataUserFieldsContract
import io.vallelin.utils.core.serialization.Serializer

data class GaidConsentSubmitted(

    @SerializedName("uiMetadataShown")
    val uiMetadataShown : List<UiMetadata>,

    @SerializedName("consentType")
    val consentType       : Int,

    @SerializedName("gaid")
    val gaid              : String,

    @SerializedName("respondedAt")
    val respondedAt       : Long

) {

    /**
     * Ignores consentType. Because `listOf` evaluates both checks eagerly, the UI element
     * comparison runs even when the gaid already differs.
     */
    @SuppressWarnings("SimplifiableIfStatement")
    fun isExactlySameWithAnyConsentType(

        suppliedUiElements : List<UiElement>,
        gaidToCompare      : String

    ): Boolean =
        listOf(
            gaid              == gaidToCompare,
            hasExactSameUiElements(suppliedUiElements)).all { it }

    /**
     * Ignores consentType. An empty supplied list always gives false here, because
     * `containsAllUiElements` rejects it.
     */
    @SuppressWarnings("SimplifiableIfStatement")
    fun containsAllUiElementsWithAnyConsentType(

        suppliedUiElements : List<UiElement>,
        gaidToCompare      : String

    ): Boolean =
        listOf(
            gaid              == gaidToCompare,
            containsAllUiElements(suppliedUiElements)).all { it }

    /**
     * Entries whose uiElement is null are dropped first. Multiplicity is ignored: with shown [A,
     * B, C], supplied [A, C] gives true and [A, A] also gives true.
     */
    fun containsAllUiElements(suppliedUiElements: List<UiElement>): Boolean =
        suppliedUiElements.isNotEmpty() && uiMetadataShown.toUiElements().containsAll(suppliedUiElements)

    /**
     * Sorting both lists by ordinal and comparing pair by pair makes order irrelevant but counts
     * duplicates. [A, A, B] against [A, B, B] passes the size check, yet the sorted pair (A, B)
     * fails, so the result is false. Two empty lists give true.
     */
    fun hasExactSameUiElements(suppliedUiElements: List<UiElement>): Boolean {
        val uiElements: List<UiElement> = uiMetadataShown.toUiElements()
        return  if (uiElements.count() != suppliedUiElements.count()) false else uiElements
            .sortedBy { it.ordinal }
            .zip      (suppliedUiElements.sortedBy { it.ordinal })
            .all      { it.first.ordinal == it.second.ordinal }
    }

    @SuppressWarnings("SimplifiableIfStatement")
    fun isSameWithConsentType(

        uiMetadataShownToCompare : List<UiMetadataContract>,
        consentTypeIntToCompare  : Int,
        gaidToCompare            : String

    ): Boolean {
        // The caller must pass the consent type as an ordinal, since `from` stores
        // `ConsentType.ordinal`.
        return listOf(
            gaid                               == gaidToCompare,
            consentType                        == consentTypeIntToCompare,
            hasSameUiMetadata(
                uiMetadataShownToCompare.toUiMetadata())).all { it }
    }

    fun hasSameUiMetadata(newerUiMetadataShown: List<UiMetadata>): Boolean {
        // A size mismatch fails at once. Otherwise each newer entry needs some stored entry that
        // is equal in all four fields.
        return if (newerUiMetadataShown.size != uiMetadataShown.size) false else {
            newerUiMetadataShown.all { fromNewer ->
                uiMetadataShown.any {
                    it.hasSameUiElementAndUiElementType(fromNewer) &&
                    it.hasSameDisplayTextAndUrl        (fromNewer)
                }
            }
        }
    }

    fun serialize(serializer: Serializer): String =
        serializer.serialize(this, GaidConsentSubmitted::class.java)

    /**
     * Every field is nullable. Comparisons go through the two helper methods rather than through
     * data-class equality of the whole object.
     */
    data class UiMetadata(

        override val displayText   : String?,
        override val url           : String?,
        override val uiElement     : UiElement?,
        override val uiElementType : UiElementType?

    ): UiMetadataUserFieldsContract,
       UiEnumFieldsContract {

        constructor (

            uiMetadataContract: UiMetadataContract

        ):this(

            displayText   = uiMetadataContract.displayText,
            url           = uiMetadataContract.url,
            uiElement     = uiMetadataContract.uiElement,
            uiElementType = uiMetadataContract.uiElementType

        )

        fun hasSameDisplayTextAndUrl(uiMetadataContract: UiMetadata): Boolean =
            displayText == uiMetadataContract.displayText &&
                url == uiMetadataContract.url

        fun hasSameUiElementAndUiElementType(uiMetadataContract: UiMetadata): Boolean =
            uiElement     == uiMetadataContract.uiElement &&
                uiElementType == uiMetadataContract.uiElementType

    }

    companion object {

        /**
         * Any exception is logged as a warning and turned into null, so callers must handle a null
         * result.
         */
        fun deserialize(serializer: Serializer, string: String): GaidConsentSubmitted? =
            try {
                serializer.deserialize(string, GaidConsentSubmitted::class.java)
            } catch (exception: Exception) {
                xLog.w("deserialization error", exception); null
            }

        /**
         * consentType is stored as the enum ordinal, so reordering ConsentType would change what
         * already stored values mean.
         */
        fun from(

            uiMetadataContractList: List<UiMetadataContract>,
            consentType          : ConsentType,
            gaid                 : String,
            respondedAt          : Long

        ): GaidConsentSubmitted =
            GaidConsentSubmitted (

                uiMetadataShown = uiMetadataContractList.toUiMetadata(),
                consentType     = consentType.ordinal,
                gaid            = gaid,
                respondedAt     = respondedAt

            )

    }

}
