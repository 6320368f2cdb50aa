/*
 * Adapts a suspend-based consent API into callback-style calls. Each method launches a coroutine
 * in `scope`, awaits the matching suspend function on `coroutines`, then switches to
 * `mainDispatcher` to hand the result to the caller's callback. The class keeps no state of its
 * own beyond its constructor parameters. Nothing orders separate calls, so their callbacks may
 * arrive in any order.
 */
package io.vallelin.consent.network

import io.vallelin.consent.network.contracts.AndroidValleLinConsentContract
import io.vallelin.consent.network.contracts.ConsentContract
import io.vallelin.consent.network.contracts.ResultCallback
import io.vallelin.consent.network.models.data.result.ConsentStatusesResult
import io.vallelin.consent.network.models.data.result.CurrentJurisdictionInfoResult
import io.vallelin.consent.network.models.data.result.NeedsConsentResult
import io.vallelin.consent.network.models.data.result.RecommendedUiInfoResult
import io.vallelin.consent.network.models.data.result.SubmitConsentResult
import io.vallelin.consent.network.models.enums.ConsentType
import io.vallelin.consent.network.models.specs.UiMetadataContract
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The default `GlobalScope` ties launched work to no lifecycle; passing a scope that can be
 * cancelled lets a cancel drop pending fetches and their callbacks.
 */
internal open class InternalAndroidValleLinConsent(
    override val coroutines: ConsentContract,
    val mainDispatcher: CoroutineDispatcher,
    val scope: CoroutineScope = GlobalScope
) : AndroidValleLinConsentContract {

    override fun getRecommendedUiInfo(resultCallback: ResultCallback<RecommendedUiInfoResult>) {
        scope.launch {
            val recommendedUiElements = coroutines.getRecommendedUiInfo()
            // The fetch above runs on whatever dispatcher `scope` supplies; only delivery moves to
            // `mainDispatcher`, so callbacks can touch UI directly.
            withContext(mainDispatcher) {
                resultCallback.onResult(recommendedUiElements)
            }
        }
    }

    override fun getCurrentJurisdictionInfo(resultCallback: ResultCallback<CurrentJurisdictionInfoResult>) {
        scope.launch {
            val currentJurisdictionResult = coroutines.getCurrentJurisdictionInfo()
            withContext(mainDispatcher) { resultCallback.onResult(currentJurisdictionResult) }
        }
    }

    override fun submitConsent(
        shownUiMetadataList: List<UiMetadataContract>,
        consentType: ConsentType,
        resultCallback: ResultCallback<SubmitConsentResult>
    ) {
        scope.launch {
            // The list is forwarded unchanged. A submit launched before a `needsUserConsent` call
            // is not guaranteed to finish before it.
            val submitConsentResult = coroutines.submitConsent(shownUiMetadataList, consentType)
            withContext(mainDispatcher) { resultCallback.onResult(submitConsentResult) }
        }
    }

    override fun getUserConsentStatuses(resultCallback: ResultCallback<ConsentStatusesResult>) {
        scope.launch {
            val consentStatusesResult = coroutines.getUserConsentStatuses()
            withContext(mainDispatcher) { resultCallback.onResult(consentStatusesResult) }
        }
    }

    override fun needsUserConsent(
        uiMetadataList: List<UiMetadataContract>,
        resultCallback: ResultCallback<NeedsConsentResult>
    ) {
        scope.launch {
            // If this suspend call throws, `withContext` never runs and the callback is not
            // invoked.
            val needsConsentResult = coroutines.needsUserConsent(uiMetadataList)
            withContext(mainDispatcher) { resultCallback.onResult(needsConsentResult) }
        }
    }

}
