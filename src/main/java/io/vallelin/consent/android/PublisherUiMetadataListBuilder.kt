/*
 * Collects custom publisher UI entries, given as text or as string resource ids, and appends them
 * after the entries from the inherited base builder when the list is built. Each addCustom call
 * returns this builder, so calls chain.
 */
package io.vallelin.consent.android

import android.content.Context
import io.vallelin.consent.network.Sources
import io.vallelin.consent.network.models.data.PublisherUiMetadata
import io.vallelin.consent.network.models.enums.UiElementType

@Sources
class PublisherUiMetadataListBuilder(context: Context) : BasePublisherUiMetadataListBuilder<PublisherUiMetadataListBuilder>(context) {

    /**
     * Returned by the inherited setters so chained calls keep this concrete builder type.
     */
    override val builder = this


    internal val publisherElements = mutableListOf<PublisherUiMetadata>()

    @JvmOverloads
    fun addCustom(key: Int, displayText: Int, url: Int? = null, uiElementType: UiElementType? = null): PublisherUiMetadataListBuilder {
        // Resolves the resource ids through the inherited helpers, then delegates to the String
        // overload.
        return addCustom(getString(displayText), getStringOrNull(url), uiElementType)
    }

    @JvmOverloads
    fun addCustom(displayText: String, url: String? = null, uiElementType: UiElementType? = null) =
            apply {
                publisherElements.add(PublisherUiMetadata.createCustom(displayText, url, uiElementType))
            }


    /**
     * The base entries come first, then the custom ones in the order they were added.
     */
    override fun buildList() = super.buildList() + publisherElements

}
