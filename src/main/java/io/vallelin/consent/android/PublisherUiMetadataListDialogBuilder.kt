package io.vallelin.consent.android

import android.content.Context
import io.vallelin.consent.network.Sources

@Sources
class PublisherUiMetadataListDialogBuilder(context: Context) : BasePublisherUiMetadataListBuilder<PublisherUiMetadataListDialogBuilder>(context) {

    /**
     * Returned by the inherited setters so chained calls return this concrete type.
     */
    override val builder = this
}
