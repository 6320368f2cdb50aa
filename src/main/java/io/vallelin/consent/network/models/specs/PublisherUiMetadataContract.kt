/*
 * Marks publisher-supplied UI metadata and adds nothing beyond the shared metadata contract.
 */
package io.vallelin.consent.network.models.specs

internal interface PublisherUiMetadataContract : UiMetadataContract
