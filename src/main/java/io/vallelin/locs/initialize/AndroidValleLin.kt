package io.vallelin.locs.initialize

import android.content.Context
import io.vallelin.consent.network.contracts.ResultCallback
import io.vallelin.consent.network.models.data.result.ConsentStatusesResult
import io.vallelin.consent.network.models.data.result.CurrentJurisdictionInfoResult
import io.vallelin.consent.network.models.data.result.NeedsConsentResult
import io.vallelin.consent.network.models.data.result.RecommendedUiInfoResult
import io.vallelin.consent.network.models.data.result.SubmitConsentResult
import io.vallelin.consent.network.models.enums.ConsentType
import io.vallelin.consent.network.models.specs.UiMetadataContract
import io.vallelin.locs.annotations.Sources
import io.vallelin.locs.initialize.debug.DebugContract
import io.vallelin.locs.initialize.debug.DebugCoordinates
import io.vallelin.locs.work.workers.init.ShutdownCallback
import kotlin.DeprecationLevel
import kotlin.ReplaceWith
import kotlin.jvm.JvmStatic

/**
 * Public facade. Every call forwards to AndroidValleLinImpl, and this object keeps no state of its
 * own.
 */
@Sources
object AndroidValleLin {

    /**
     * Initialize [AndroidValleLin].
     *
     * @param context Android context.
     * @param initializationCallback Provides the result of the initialization.
     */
    @JvmStatic
    @JvmOverloads
    fun initialize(
        context: Context,
        initializationCallback: ResultCallback<InitializationResult> = ResultCallback {}
    ) {
        // The result arrives through initializationCallback, not as a return value.
        AndroidValleLinImpl.initialize(context, initializationCallback)
    }

    /**
     * Get the initialization status of [AndroidValleLin].
     *
     * @param context Android context.
     * @param getInitializationStatusCallback Provides the initialization status.
     */
    @JvmStatic
    fun getInitializationStatus(
        context: Context,
        getInitializationStatusCallback: ResultCallback<GetInitializationStatus>
    ) {
        // The status is delivered through the callback. Coroutines.getInitializationStatus returns
        // it directly instead.
        AndroidValleLinImpl.getInitializationStatus(context, getInitializationStatusCallback)
    }

    /**
     * Use [AndroidValleLin.initialize] instead.
     *
     * Initialize [AndroidValleLin] if it is enabled.
     *
     * @param context Android context.
     */
    @Deprecated(
        message = "This is no longer necessary. " +
                "Instead, please use AndroidValleLin.initialize() to both enable and initialize.",
        replaceWith = ReplaceWith("AndroidValleLin.initialize(context)"),
        level = DeprecationLevel.WARNING
    )
    @JvmStatic
    fun initializeIfEnabled(context: Context) {
        // Initializes only if enablement was dispatched earlier. Otherwise the call does nothing.
        if (isEnabled(context)) {
            initialize(context)
        }
    }

    /**
     * Add a callback for watching [AndroidValleLin] status changes.
     *
     * @param callback The [AndroidValleLinStatusCallback] to add.
     */
    @JvmStatic
    fun addAndroidValleLinStatusCallback(callback: AndroidValleLinStatusCallback) {
        AndroidValleLinImpl.addAndroidValleLinStatusCallback(callback)
    }

    /**
     * Removes an existing and previously added [AndroidValleLinStatusCallback] callback.
     *
     * @param callback The [AndroidValleLinStatusCallback] to remove.
     */
    @JvmStatic
    fun removeAndroidValleLinStatusCallback(callback: AndroidValleLinStatusCallback) {
        AndroidValleLinImpl.removeAndroidValleLinStatusCallback(callback)
    }

    /**
     * Removes all existing [AndroidValleLinStatusCallback] callbacks.
     */
    @JvmStatic
    fun removeAllAndroidValleLinStatusCallbacks() {
        AndroidValleLinImpl.removeAllAndroidValleLinStatusCallbacks()
    }

    /**
     * Checks whether or not enablement has been dispatched.
     *
     * @param context Android context.
     * @return `true` or `false` based on whether or not enablement has been dispatched.
     */
    @JvmStatic
    fun isEnabled(context: Context): Boolean {
        // Reports whether enablement has been dispatched, which is not the same as whether
        // initialization finished.
        return AndroidValleLinImpl.isEnabled(context)
    }

    /**
     * Use [AndroidValleLin.initialize] instead.
     *
     * Dispatches enablement of [AndroidValleLin].
     *
     * @param context Android context.
     */
    @Deprecated(
        message = "This is no longer necessary. " +
                "Instead, please use AndroidValleLin.initialize() to both enable and initialize.",
        replaceWith = ReplaceWith("AndroidValleLin.initialize(context)"),
        level = DeprecationLevel.WARNING
    )
    @JvmStatic
    fun enable(context: Context) {
        // Only dispatches enablement. Nothing here initializes the SDK.
        AndroidValleLinImpl.enable(context)
    }

    /**
     * Use [AndroidValleLin.initialize] instead.
     *
     * Enables and initializes [AndroidValleLin].
     *
     * @param context Android context.
     */
    @Deprecated(
        message = "This is no longer necessary. " +
                "Instead, please use AndroidValleLin.initialize() to both enable and initialize.",
        replaceWith = ReplaceWith("AndroidValleLin.initialize(context)"),
        level = DeprecationLevel.WARNING
    )
    @JvmStatic
    fun enableAndInitialize(context: Context) {
        // Forwards to initialize with the no-op callback, so the caller gets no result.
        initialize(context)
    }

    /**
     * Use [AndroidValleLin.shutdownAndDisable] instead.
     *
     * Shuts down and disables [AndroidValleLin].
     *
     * After calling, [AndroidValleLin] can be enabled and initialized via [AndroidValleLin.initialize].
     *
     * @param context Android context.
     */
    @Deprecated(
        message = "Poorly named, please use AndroidValleLin" +
                ".shutdownAndDisable(context, ShutdownCallback {}).",
        replaceWith = ReplaceWith(
            "AndroidValleLin.shutdownAndDisable(context, ShutdownCallback {})"
        ),
        level = DeprecationLevel.WARNING
    )
    @JvmStatic
    fun deactivateAndDisable(context: Context) {
        // An empty ShutdownCallback is passed, so the shutdown status is dropped. Callers who need
        // it should use shutdownAndDisable directly.
        shutdownAndDisable(context, ShutdownCallback {})
    }

    /**
     * Shuts down and disables [AndroidValleLin].
     *
     * After calling, [AndroidValleLin] can be enabled and initialized via [AndroidValleLin.initialize].
     *
     * @param context Android context.
     * @param callback Callback for reporting shutdown status.
     */
    @JvmStatic
    fun shutdownAndDisable(context: Context, callback: ShutdownCallback) {
        // After this completes, initialize can enable and start the SDK again.
        AndroidValleLinImpl.shutdownAndDisable(context, callback)
    }

    /**
     * Passes the result of a permissions request on to [AndroidValleLin].
     *
     * @param context Android context.
     * @param permissions The requested permissions.
     * @param grantResults The grant results for the corresponding permissions.
     * @param initializationCallback Provides the result of the initialization.
     */
    @JvmStatic
    fun onRequestPermissionsResult(
        context: Context,
        permissions: Array<String>,
        grantResults: IntArray,
        initializationCallback: ResultCallback<InitializationResult> = ResultCallback {}
    ) {
        // Under the Android permission convention, permissions and grantResults pair up by index.
        // The callback receives the resulting initialization outcome.
        AndroidValleLinImpl.onRequestPermissionsResult(
            context,
            permissions,
            grantResults,
            initializationCallback
        )
    }


    @Deprecated(
        message = "Poorly named, please use AndroidValleLin" +
                ".shutdownAndDisable(context, ShutdownCallback {}).",
        replaceWith = ReplaceWith(
            "AndroidValleLin.shutdownAndDisable(context, ShutdownCallback {})"
        ),
        level = DeprecationLevel.WARNING
    )
    /**
     * This internal overload keeps the caller's callback, unlike the public form, which discards
     * the status.
     */
    @JvmStatic
    internal fun deactivateAndDisable(
        context: Context,
        shutdownCallback: ShutdownCallback
    ) {
        shutdownAndDisable(context, shutdownCallback)
    }

    /**
     * Retrieves the recommended UI information.
     *
     * @param context Android context.
     * @param resultCallback
     *     The result to retrieve [RecommendedUiInfoResult].
     */
    @JvmStatic
    fun getRecommendedUiInfo(
        context: Context,
        resultCallback: ResultCallback<RecommendedUiInfoResult>
    ) {
        AndroidValleLinImpl.getRecommendedUiInfo(context, resultCallback)
    }


    /**
     * Retrieves the user's consent statuses.
     *
     * @param context Android context.
     * @param resultCallback
     *     The result to retrieve [ConsentStatusesResult].
     */
    @JvmStatic
    fun getUserConsentStatuses(
        context: Context,
        resultCallback: ResultCallback<ConsentStatusesResult>
    ) {
        AndroidValleLinImpl.getUserConsentStatuses(context, resultCallback)
    }


    /**
     * Submits the user's consent for the shown UI metadata.
     *
     * @param context Android context.
     * @param shownUiMetadataList The UI metadata shown to the user.
     * @param consentType A type [ConsentType].
     * @param resultCallback
     *     The result to retrieve [SubmitConsentResult].
     */
    @JvmStatic
    fun submitConsent(
        context: Context,
        shownUiMetadataList: List<UiMetadataContract>,
        consentType: ConsentType,
        resultCallback: ResultCallback<SubmitConsentResult>
    ) {
        // The list should be the UI metadata actually shown to the user, because the consent is
        // recorded against it.
        AndroidValleLinImpl.submitConsent(context, shownUiMetadataList, consentType, resultCallback)
    }


    /**
     * Checks whether the user needs to provide consent.
     *
     * @param context Android context.
     * @param uiMetadataList List of UI metadata to check.
     * @param resultCallback The result to retrieve [NeedsConsentResult].
     */
    @JvmStatic
    fun needsUserConsent(
        context: Context,
        uiMetadataList: List<UiMetadataContract>,
        resultCallback: ResultCallback<NeedsConsentResult>
    ) {
        AndroidValleLinImpl.needsUserConsent(context, uiMetadataList, resultCallback)
    }


    /**
     * Retrieves information about the user's current jurisdiction.
     *
     * @param context Android context
     * @param resultCallback The result to retrieve [CurrentJurisdictionInfoResult].
     */
    @JvmStatic
    fun getCurrentJurisdictionInfo(
        context: Context,
        resultCallback: ResultCallback<CurrentJurisdictionInfoResult>
    ) {
        AndroidValleLinImpl.getCurrentJurisdictionInfo(context, resultCallback)
    }


    /**
     * Debug helpers. The fake coordinates feed the consent location checks and are meant for
     * testing only.
     */
    object Debug : DebugContract {

        /**
         * __For debugging only__.
         *
         * Used for setting fake coordinates (location data).
         *
         * @param context Android context.
         * @param debugCoordinates Any class implementing [DebugCoordinates].
         * @return type [AndroidValleLin] an instance of itself.
         */
        override fun fakeConsentLocationWithCoordinates(
            context: Context,
            debugCoordinates: DebugCoordinates
        ): AndroidValleLin {
            // Returns the result of the implementation call so that calls can be chained.
            return AndroidValleLinImpl.Debug.fakeConsentLocationWithCoordinates(
                context = context,
                debugCoordinates = debugCoordinates
            )
        }
    }

    /**
     * Suspending counterparts of the callback methods. Each one returns its result directly
     * instead of passing it to a ResultCallback.
     */
    object Coroutines {
        suspend fun initialize(context: Context): InitializationResult {
            // Unlike the callback form, there is no default no-op here, so the caller always
            // receives the InitializationResult.
            return AndroidValleLinImpl.initialize(context = context)
        }

        suspend fun getInitializationStatus(context: Context): GetInitializationStatus {
            return AndroidValleLinImpl.getInitializationStatus(context = context)
        }

        suspend fun shutdownAndDisable(context: Context): ShutdownCallback.Status {
            // The status that deactivateAndDisable would drop is returned to the caller here.
            return AndroidValleLinImpl.shutdownAndDisable(context = context)
        }

        suspend fun getRecommendedUiInfo(context: Context): RecommendedUiInfoResult {
            return AndroidValleLinImpl.getRecommendedUiInfo(context = context)
        }

        suspend fun getUserConsentStatuses(context: Context): ConsentStatusesResult {
            return AndroidValleLinImpl.getUserConsentStatuses(context = context)
        }

        suspend fun submitConsent(
            context: Context,
            shownUiMetadataList: List<UiMetadataContract>,
            consentType: ConsentType
        ): SubmitConsentResult {
            return AndroidValleLinImpl.submitConsent(
                context = context,
                shownUiMetadataList = shownUiMetadataList,
                consentType = consentType
            )
        }

        suspend fun needsUserConsent(
            context: Context,
            uiMetadataList: List<UiMetadataContract>
        ): NeedsConsentResult {
            return AndroidValleLinImpl.needsUserConsent(
                context = context,
                uiMetadataList = uiMetadataList
            )
        }

        suspend fun getCurrentJurisdictionInfo(context: Context): CurrentJurisdictionInfoResult {
            return AndroidValleLinImpl.getCurrentJurisdictionInfo(context = context)
        }
    }
}
