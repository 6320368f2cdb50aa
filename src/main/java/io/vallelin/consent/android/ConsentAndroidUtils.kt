/*
 * Gathers Android helpers for consent screens. They include a matcher that picks the publisher's
 * UI metadata list covering the recommended elements, a sort for views and intent launchers. There
 * are also AlertDialog button-label readers and TextView shortcuts that turn on-screen text into
 * PublisherUiMetadata. The TextView helpers read text at call time, so they reflect whatever the
 * view shows then.
 */
@file:JvmName("ConsentAndroidUtils")

package io.vallelin.consent.android

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.annotation.StringRes
import io.vallelin.consent.network.Sources
import io.vallelin.consent.network.models.data.PublisherUiMetadata
import io.vallelin.consent.network.models.data.RecommendedUiMetadata
import io.vallelin.consent.network.models.enums.UiElement
import io.vallelin.consent.network.models.enums.UiElementType
import io.vallelin.consent.network.models.specs.UiMetadataContract
import io.vallelin.consent.network.models.specs.toUiElementList

/**
 * Returns the first publisher list, taken by fewest non-publisher elements, whose non-publisher
 * elements include every recommended element. Otherwise it returns the recommended list itself,
 * which also happens when the publisher lists are null. For example, if list A with three and list
 * B with two such elements both cover the recommendation, B wins.
 */
@Sources
fun List<RecommendedUiMetadata>?.replaceMinimumRequiredMatchingUiMetadataIfAvailable(
        publisherUiMetadataLists: List<List<PublisherUiMetadata>>?
): List<UiMetadataContract>? {
    val recommendedUiElements = this?.toUiElementList()
    // sortedWith is stable, so lists with equal counts keep their input order.
    return publisherUiMetadataLists?.sortedWith(
            Comparator { o1, o2 ->
                (o1.filter { it.uiElement != UiElement.PUBLISHER_ELEMENT }).size
                    .compareTo(
                    (o2.filter { it.uiElement != UiElement.PUBLISHER_ELEMENT }).size
                )
            }
    )?.find { pubUiMetadataList ->
        val sortedRecommHashCodes = recommendedUiElements?.sorted() ?: listOf()
        val sortedPubHashCodes = pubUiMetadataList.toUiElementList()
                .filter { it != UiElement.PUBLISHER_ELEMENT }
                .sorted()
        // An empty recommendation or an empty publisher list never matches; containsAll ignores
        // how often an element repeats.
        val containsAllRecommended =
                (if (sortedRecommHashCodes.isEmpty() || pubUiMetadataList.isEmpty()) false else
                    sortedPubHashCodes.map { it.ordinal }
                            .containsAll(sortedRecommHashCodes.map { it.ordinal }))
        containsAllRecommended
    } ?: this
}

fun Context.startActivityForActionViewUri(uri: String): Unit =
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))

fun Activity.getStringOrNull(@StringRes resId: Int?) =
        resId?.let(this::getString)

fun AlertDialog.getPositiveButtonText() =
        getButton(DialogInterface.BUTTON_POSITIVE).text.toString()

fun AlertDialog.getNegativeButtonText() =
        getButton(DialogInterface.BUTTON_NEGATIVE).text.toString()

fun AlertDialog.getNeutralButtonText() =
        getButton(DialogInterface.BUTTON_NEUTRAL).text.toString()

fun TextView.createPublisherUiMetadataConsentText() =
        PublisherUiMetadata.createConsentText(text.toString())

fun TextView.createPublisherUiMetadataPrivacyButton(url: String) =
        PublisherUiMetadata.createPrivacyButton(text.toString(), url)

fun TextView.createPublisherUiMetadataDoNotSellButton(url: String) =
        PublisherUiMetadata.createDoNotSellButton(text.toString(), url)

fun TextView.createPublisherUiMetadataAcceptButton() =
        PublisherUiMetadata.createAcceptButton(text.toString())

fun TextView.createPublisherUiMetadataDeclineButton() =
        PublisherUiMetadata.createDeclineButton(text.toString())

fun TextView.createPublisherUiMetadataSettingsButton() =
        PublisherUiMetadata.createSettingsButton(text.toString())

/**
 * JvmOverloads gives Java callers versions with no, one or both arguments; both default to null.
 */
@JvmOverloads
fun TextView.createPublisherUiMetadataCustom(url: String? = null,
                                             uiElementType: UiElementType? = null): PublisherUiMetadata =
        PublisherUiMetadata.createCustom(
                displayText = text.toString(),
                url = url,
                uiElementType = uiElementType
        )

fun Activity.startGoogleAdvertisingAdsSettingsActivity() =
        startActivity(Intent("com.google.android.gms.settings.ADS_PRIVACY"))

/**
 * Boolean comparison puts false before true, so comparing o2's flag to o1's moves consent text
 * entries to the front: o1 consent and o2 not gives -1. Other entries keep their order because the
 * sort is stable, and null input gives null.
 */
fun List<UiMetadataContract>?.sortedUiMetadataForViewsOrNull(): List<UiMetadataContract>? =
        this?.sortedWith(Comparator { o1, o2 ->
            (o2.uiElement == UiElement.CONSENT_TEXT_VIEW)
                    .compareTo(o1.uiElement == UiElement.CONSENT_TEXT_VIEW)
        })
