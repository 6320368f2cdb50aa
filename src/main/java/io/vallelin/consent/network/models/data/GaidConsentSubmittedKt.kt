/*
 * Extension helpers convert UiMetadataContract values into UiMetadata and extract UiElements.
 * JvmName fixes the Java-facing class name.
 */
@file:JvmName("GaidConsentSubmittedKt")

package io.vallelin.consent.network.models.data

import io.vallelin.consent.network.models.enums.UiElement
import io.vallelin.consent.network.models.specs.UiMetadataContract

fun GaidConsentSubmitted.uiElementEnumList  (): List<UiElement>
    = uiMetadataShown.toUiElements()

fun UiMetadataContract.toUiMetadata(): GaidConsentSubmitted.UiMetadata =
    GaidConsentSubmitted.UiMetadata(this)

fun List<UiMetadataContract>.toUiMetadata(): List<GaidConsentSubmitted.UiMetadata>
    = map { it.toUiMetadata() }

/**
 * Entries with a null uiElement are skipped, so the result can be shorter than the input.
 */
fun List<GaidConsentSubmitted.UiMetadata>.toUiElements(): List<UiElement>
    = mapNotNull { it.uiElement }
