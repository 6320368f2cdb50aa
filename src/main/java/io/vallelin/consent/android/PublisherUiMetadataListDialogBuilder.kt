package io.vallelin.consent.android

import android.content.Context
import io.vallelin.consent.network.Sources

@Sources
class PublisherUiMetadataListDialogBuilder(context: Context) : BasePublisherUiMetadataListBuilder<PublisherUiMetadataListDialogBuilder>(context) {

    /**
     * Returned by getBuilder so inherited chained calls return this concrete type.
     */
    private val builder = this

    override fun getBuilder() = builder
}
