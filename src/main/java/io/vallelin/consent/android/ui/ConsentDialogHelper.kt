/*
 * Holds the shared actions behind a consent dialog: submitting an accept or decline through the
 * consent contract in the dialog's config, fetching recommended UI info, and opening URLs or an
 * ads privacy settings screen. Submit and fetch results go back through a ResultCallback. Failures
 * while launching are caught rather than thrown to the caller.
 */
package io.vallelin.consent.android.ui

import android.app.Activity
import android.content.Intent
import io.vallelin.consent.android.ConsentAndroidUtils
import io.vallelin.consent.network.ConsentNetworkService
import io.vallelin.consent.network.Sources
import io.vallelin.consent.network.contracts.ResultCallback
import io.vallelin.consent.network.models.data.result.RecommendedUiInfoResult
import io.vallelin.consent.network.models.data.result.SubmitConsentResult
import io.vallelin.consent.network.models.enums.ConsentType
import io.vallelin.utils.logging.xLog
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.JvmStatic

@Sources
internal object ConsentDialogHelper {

    @JvmStatic
    fun accept(consentDialogContract: ConsentDialogContract,
               resultCallback: ResultCallback<SubmitConsentResult>) {
        submitConsent(ConsentType.CONSENTED, consentDialogContract, resultCallback)
    }

    @JvmStatic
    fun decline(consentDialogContract: ConsentDialogContract,
                resultCallback: ResultCallback<SubmitConsentResult>
    ) {
        submitConsent(ConsentType.NON_CONSENT, consentDialogContract, resultCallback)
    }

    fun submitConsent(
            consentType: ConsentType,
            consentDialogContract: ConsentDialogContract,
            resultCallback: ResultCallback<SubmitConsentResult>) {

        // A dialog whose uiMetadataList is still null submits an empty list instead.
        consentDialogContract.config
                .androidValleLinConsentContract
                .submitConsent(consentDialogContract.uiMetadataList ?: listOf(), consentType, resultCallback)

    }

    /**
     * Uses the cached recommended UI result when there is one. Otherwise it suspends until the
     * contract's callback resumes the coroutine with its result, and if that callback never fires,
     * the caller stays suspended.
     */
    suspend fun getRecommendedUiElementsResult(dialog: ConsentDialogContract
    ): RecommendedUiInfoResult = ConsentNetworkService.getCachedRecommendedUiElementsOrNull() ?: suspendCoroutine {
        dialog.config
                .androidValleLinConsentContract
                .getRecommendedUiInfo(ResultCallback { result -> it.resume(result) })
    }

    @JvmStatic
    fun launchSettingsOrUrl(activity: Activity, url: String?) {
        try {
            // A null url opens the ads privacy settings screen instead of a web page, and any
            // failure to launch is only logged.
            if (url != null)
                sendToUrl(activity, url)
            else
                activity.startActivity(Intent("com.google.android.gms.settings.ADS_PRIVACY"))
        } catch (e: Throwable) {
            xLog.d(e)
        }
    }

    @JvmStatic
    fun launchPrivacyUrl(activity: Activity, url: String) {
        sendToUrl(activity, url)
    }

    @JvmStatic
    fun launchDoNotSellUrl(activity: Activity, url: String) {
        sendToUrl(activity, url)
    }

    @JvmStatic
    fun sendToUrl(activity: Activity, url: String) {
        try {
            ConsentAndroidUtils.startActivityForActionViewUri(activity, url)
        } catch (e: Throwable) {
            // failures to open the url are ignored
        }
    }
}
