/*
 * Decides whether a user must be asked for consent, sends consent decisions to the repository, and
 * keeps a local record per GAID of what was already sent. ConsentHelper collects the GAID and
 * location from providersContract, gets server-side consent statuses through consentRepository,
 * and matches them against the shown UI elements. Submission checks local storage and the server's
 * reconsentRequired flag before sending, and it writes to local storage only after a send succeeds
 * or the API reports an unchanged consent. needsUserConsent reads the same local storage and
 * statuses, so both paths depend on records that saveSubmittedConsentToPrefs writes under the GAID
 * key.
 */
package io.vallelin.consent.network

import io.vallelin.consent.network.contracts.ConsentContract
import io.vallelin.consent.network.contracts.GeocoderAddressContract
import io.vallelin.consent.network.contracts.ProvidersContract
import io.vallelin.consent.network.logging.xLog
import io.vallelin.consent.network.models.api.request.RecommendedUiInfoRequest
import io.vallelin.consent.network.models.data.ConsentStatus
import io.vallelin.consent.network.models.data.GaidConsentSubmitted
import io.vallelin.consent.network.models.data.PublisherUiMetadata
import io.vallelin.consent.network.models.data.RecommendedUiMetadata
import io.vallelin.consent.network.models.data.request.ConsentUpdate
import io.vallelin.consent.network.models.data.result.ConsentStatusesResult
import io.vallelin.consent.network.models.data.result.Coordinates
import io.vallelin.consent.network.models.data.result.CurrentJurisdictionInfoResult
import io.vallelin.consent.network.models.data.result.NeedsConsentResult
import io.vallelin.consent.network.models.data.result.RecommendedUiInfoResult
import io.vallelin.consent.network.models.data.result.SubmitConsentResult
import io.vallelin.consent.network.models.data.result.toCoordinates
import io.vallelin.consent.network.models.data.uiElementEnumList
import io.vallelin.consent.network.models.enums.ConsentType
import io.vallelin.consent.network.models.enums.UiElement
import io.vallelin.consent.network.models.enums.isExactlySame
import io.vallelin.consent.network.models.specs.UiMetadataContract
import io.vallelin.consent.network.models.specs.toPublisherUiMetadataList
import io.vallelin.consent.network.models.specs.toRecommendedUiMetadataList
import io.vallelin.consent.network.models.specs.toUiElementList
import io.vallelin.consent.network.models.specs.toUiMetadataIds
import io.vallelin.consent.network.repositories.ConsentRepositoryContract
import io.vallelin.consent.network.utils.NetworkErrorCode
import io.vallelin.consent.network.utils.NetworkException
import io.vallelin.utils.core.geocoding.GeocoderAddress
import io.vallelin.utils.core.persistence.SharedPreferences
import io.vallelin.utils.core.serialization.Serializer

import java.util.Locale

import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.sync.Mutex

/**
 * Generates [SubmitConsentResult]s with the [ConsentUpdate]
 * objects that are sent off to the Consent API.
 *
 * @property consentRepository [ConsentRepositoryContract]
 * @property providersContract [ProvidersContract]
 * @property serializer [Serializer]
 * @property consentSharedPreferences [SharedPreferences]
 * @property preventSameSubmitConsent [Boolean] pass false if you wish to skip local storage checks (not recommended)
 * and force the send across the network call
 * @property installationTime [Long] time of the app installation, in milliseconds
 */
data class ConsentHelper(

    internal val consentRepository: ConsentRepositoryContract,
    internal val providersContract: ProvidersContract,
    val serializer: Serializer,
    val consentSharedPreferences: SharedPreferences,
    val preventSameSubmitConsent: Boolean,
    val installationTime: Long,
    val useGeocoder: Boolean,
    private var fallbackGeocoderAddress: GeocoderAddress? = GeocoderAddress()

): ConsentContract, GeocoderAddressContract {

    /**
     * Serializes the inner submitConsent across coroutines, so the local-storage check, the
     * network send and the write of the new record run one at a time. The mutex is not reentrant,
     * so nothing called while it is held may call submitConsent again.
     */
    private val submitConsentMutex = Mutex()

    /**
     * When providersContract has no recent lat/lng pair, fallbackGeocoderAddress is returned; by
     * default it is an empty GeocoderAddress, but it is null if the constructor was given null.
     * With useGeocoder set, a null result from fromLocation also reaches the elvis operator and
     * falls back in the same way. Without useGeocoder, only the raw latitude and longitude are
     * wrapped.
     */
    override fun getGeocoderAddressOrNull(): GeocoderAddress? {
        return providersContract.provideMostRecentLatLngPair()?.let { latLngPair ->

            if (useGeocoder) providersContract.fromLocation(latLngPair.first, latLngPair.second)
            else GeocoderAddress(latitude = latLngPair.first, longitude = latLngPair.second)

        } ?: fallbackGeocoderAddress
    }

    /**
     * Get recommended ui info
     *
     * @return [RecommendedUiInfoResult]
     */
    override suspend fun getRecommendedUiInfo(): RecommendedUiInfoResult {
        // Built before the try so that the catch can copy it, replacing the error and message, for
        // any failure in location lookup, locale lookup or the repository call.
        val fallbackResult = RecommendedUiInfoResult(
            error = Throwable("Failed to retrieve recommendedUiElements"),
            errorMessage = "There was an unknown error, report this to the team."
        )
        return try {
            val geocoderAddress: GeocoderAddress? = getGeocoderAddressOrNull()
            val locale = Locale.getDefault()
            val requestData = RecommendedUiInfoRequest(locale, geocoderAddress)
            // The repository flow is collected in full, and only its first emission is used.
            val recommendedUiInfoResults: List<RecommendedUiInfoResult> =
                consentRepository.getRecommendedUiInfo(requestData).toList()

            // first() throws NoSuchElementException when the flow emitted nothing, and the catch
            // below turns that into an error result. On success, the address used for the request
            // is attached, and any error the repository set is cleared.
            recommendedUiInfoResults.first().copy(geocoderAddress = geocoderAddress, error = null)
        }
        catch (error: Throwable) { fallbackResult.copy(error = error, errorMessage = "There was an error calling the API. Try again later.") }
    }

    /**
     * Get current jurisdiction info
     *
     * @return [CurrentJurisdictionInfoResult]
     */
    override suspend fun getCurrentJurisdictionInfo(): CurrentJurisdictionInfoResult {
        // Makes the same network call as getRecommendedUiInfo, and errors from it stay inside the
        // wrapped result rather than being thrown.
        val recommendedUiInfoResult: RecommendedUiInfoResult = getRecommendedUiInfo()
        return CurrentJurisdictionInfoResult(recommendedUiInfoResult)
    }

    /**
     * Submit consent
     *
     * @param shownUiMetadataList [List] of [UiMetadataContract] used to determine whether :
     *      - Recommended consent was shown
     *      - Publisher consent was shown
     *
     * @param consentType [ConsentType] whether declined/accepted it
     *  for [UiElement]
     *
     * @return [SubmitConsentResult] result from error messages
     */
    @Synchronized
    override suspend fun submitConsent(shownUiMetadataList: List<UiMetadataContract>,
                                       consentType: ConsentType): SubmitConsentResult {

        // Only the first element's type picks the branch: a list that starts with
        // PublisherUiMetadata is sent as publisher metadata, and any other first element sends the
        // whole list as recommended metadata. An empty list makes firstOrNull return null, which
        // falls to the run block below.
        return shownUiMetadataList.firstOrNull()?.let { firstUiMetadata ->
            if (firstUiMetadata is PublisherUiMetadata) {
                val publisherUiMetadataList = toPublisherUiMetadataList(shownUiMetadataList)
                submitConsent(null, publisherUiMetadataList, consentType)
            } else {
                val recommendedUiMetadataList = toRecommendedUiMetadataList(shownUiMetadataList)
                submitConsent(recommendedUiMetadataList, null, consentType)
            }
        } ?: run {
            // The empty-list result still reports the current GAID and coordinates, so callers get
            // the same fields as for any other failure. Exceptions from those two lookups are not
            // caught here.
            val emptyListErrorMessage = "Empty lists are not allowed. shownUiMetadataList = $shownUiMetadataList"
            SubmitConsentResult(
                gaid = providersContract.currentGaidOrNull(),
                coordinates = getGeocoderAddressOrNull()?.toCoordinates(),
                uiMetadataList = shownUiMetadataList,
                uiElements = shownUiMetadataList.toUiElementList(),
                errorMessage = emptyListErrorMessage,
                error = Throwable(emptyListErrorMessage)
            )
        }
    }

    /**
     * Submit consent
     *
     * @param recommendedUiMetadataList [List] of shown [RecommendedUiMetadata], or null
     *
     * @param publisherUiMetadataList [List] of shown [PublisherUiMetadata], or null
     *
     * @param consentType [ConsentType] whether declined/accepted it
     *  for [UiElement]
     *
     * @return [SubmitConsentResult] result from error messages
     */
    @Synchronized
    internal suspend fun submitConsent(recommendedUiMetadataList: List<RecommendedUiMetadata>?,
                                       publisherUiMetadataList: List<PublisherUiMetadata>?,
                                       consentType: ConsentType): SubmitConsentResult {
        // Locked before the try, and the finally below releases it on every return inside,
        // including the early returns for a null GAID or a skipped submission.
        submitConsentMutex.lock()
        try {

            // A non-null recommended list wins. If both lists are null, the submission goes ahead
            // with empty metadata and empty elements.
            val uiMetadataList: List<UiMetadataContract> = recommendedUiMetadataList
                ?: publisherUiMetadataList.orEmpty()

            val uiElements: List<UiElement> = uiMetadataList.toUiElementList()

            // A failing location lookup is swallowed here so that consent can still be sent
            // without coordinates.
            val geocoderAddress: GeocoderAddress? = try { getGeocoderAddressOrNull() } catch (e: Throwable) {
                null
            }

            val coordinates: Coordinates? = geocoderAddress?.toCoordinates()

            val gaid: String? = try { providersContract.currentGaidOrNull() } catch (e: Throwable) {
                null
            }

            // No network call happens without a GAID, because both local storage and the consent
            // record are keyed by it.
            if (gaid == null) {
                val nullGaidErrorMessage : String = "The current GAID was null, even though we fallback to the most recent non-null GAID. Try again later."
                return SubmitConsentResult(
                    gaid = gaid,
                    coordinates = coordinates,
                    uiMetadataList = uiMetadataList,
                    uiElements = uiElements,
                    errorMessage = nullGaidErrorMessage,
                    error = Throwable(nullGaidErrorMessage)
                )
            }

            /**
             * A consent with the same uiMetadataList, uiElements and consentType as one submitted before
             * is not submitted again, unless reconsent is required
             */
            val gaidConsentSubmittedMatchingOrNull: GaidConsentSubmitted? =
                getMatchingGaidSubmittedWithSameConsentTypeOrNull(preventSameSubmitConsent, uiMetadataList, consentType, gaid)

            // getUserConsentStatuses already turns API failures into a result whose statuses are
            // null. This catch also covers exceptions thrown outside its own try, such as from
            // currentGaidOrNull.
            val consentStatusesOrNull: List<ConsentStatus>? = try { getUserConsentStatuses().statuses } catch (e: Throwable) {
                null
            }

            // An exact match is required here, unlike needsUserConsent, which accepts any status
            // containing all the elements. For example, a status for [A, B, C] does not match a
            // submission of [A, B].
            val consentStatusExactlyMatchingOrNull: ConsentStatus? = getConsentStatusExactlyMatchingUiElementsAndGaidOrNull(gaid, uiElements, consentStatusesOrNull)

            // A missing status, or a null flag, counts as no reconsent needed.
            val reconsentRequired: Boolean = consentStatusExactlyMatchingOrNull?.reconsentRequired == true

            // A send happens unless a matching local record exists and the server does not ask for
            // reconsent. With preventSameSubmitConsent false, the lookup always returns null, so
            // every call goes to the network. With a stored match and reconsentRequired false, the
            // call returns ALREADY_SUBMITTED_CONSENT_MESSAGE without sending.
            val shouldSubmitToTheNetwork: Boolean = if (gaidConsentSubmittedMatchingOrNull != null) {
                reconsentRequired
            } else true

            if (shouldSubmitToTheNetwork.not()) {
                return SubmitConsentResult(
                    gaid = gaid,
                    coordinates = coordinates,
                    uiMetadataList = uiMetadataList,
                    uiElements = uiElements,
                    errorMessage = ALREADY_SUBMITTED_CONSENT_MESSAGE,
                    error = null
                )
            }

            // Read once, so the value sent as respondedAt is the same one stored in the local
            // record on success.
            val currentTimeMs = System.currentTimeMillis()

            return try {
                val uiMetadataIds: List<Int> = uiMetadataList.toUiMetadataIds()

                // Locale.toString yields forms such as "en_US", not a bare language code.
                val languageCode = Locale.getDefault().toString()
                val consentDataDto = ConsentUpdate(
                    gaid = gaid,
                    uiElements = uiElements,
                    uiMetadataIds = uiMetadataIds,
                    consentType = consentType,
                    respondedAt = currentTimeMs,
                    languageCode = languageCode,
                    publisherUiMetadata = publisherUiMetadataList,
                    reconsentRequired = reconsentRequired,
                    sdkVersion = providersContract.provideSdkVersion(),
                    geocoderAddress = geocoderAddress
                )

                // The send flow emits Unit, so only the number of emissions carries information.
                val updateUserConsentEntryList: List<Unit> =
                    consentRepository.sendUserConsent(consentDataDto).toList()

                // Success means at least one emission arrived. A flow that completes empty falls
                // to the else branch as a failure, and nothing is stored.
                val gaidConsentSubmittedOrNull = updateUserConsentEntryList.firstOrNull()

                val successfullySubmitted = gaidConsentSubmittedOrNull != null

                if (successfullySubmitted) {
                    val gaidConsentSubmitted = GaidConsentSubmitted.from(
                        uiMetadataList = uiMetadataList,
                        consentType = consentType,
                        gaid = gaid,
                        respondedAt = currentTimeMs
                    )
                    // The local record is written only after a confirmed send. On a later
                    // identical submission, getMatchingGaidSubmittedWithSameConsentTypeOrNull
                    // finds it and the network call is skipped.
                    saveSubmittedConsentToPrefs(gaidConsentSubmitted)
                    return SubmitConsentResult(
                        gaid = gaid,
                        coordinates = coordinates,
                        uiMetadataList = uiMetadataList,
                        uiElements = uiElements,
                        errorMessage = "Successfully submitted consent",
                        error = null
                    )
                } else {
                    val shouldntBePossibleMessage = "Failed to submit consent for unknown reasons, report this to the team if you see it."

                    SubmitConsentResult(
                        gaid = gaid,
                        coordinates = coordinates,
                        uiMetadataList = uiMetadataList,
                        uiElements = uiElements,
                        errorMessage = shouldntBePossibleMessage,
                        error = Throwable(shouldntBePossibleMessage)
                    )
                }

            } catch (networkException: Throwable) {

                // Catches every Throwable. Only NetworkException is checked for error codes, and
                // anything else goes straight to the generic failure result.
                if (networkException is NetworkException) {

                    when (networkException.asNetworkErrorCodeOrNull()) {
                        // Both codes mean the server already holds this consent, so it is stored
                        // locally as if the send had succeeded and returned with a null error.
                        // This stops later calls from retrying a send the server would reject
                        // again.
                        NetworkErrorCode.RECONSENT_NOT_REQUIRED, NetworkErrorCode.CONSENT_RECORD_UNCHANGED -> {

                            val gaidConsentSubmitted = GaidConsentSubmitted.from(
                                uiMetadataList = uiMetadataList,
                                consentType = consentType,
                                gaid = gaid,
                                respondedAt = currentTimeMs
                            )
                            // Stored with the same timestamp that the failed request carried.
                            saveSubmittedConsentToPrefs(gaidConsentSubmitted)

                            return SubmitConsentResult(
                                gaid = gaid,
                                coordinates = coordinates,
                                uiMetadataList = uiMetadataList,
                                uiElements = uiElements,
                                errorMessage = networkException.errorMessage
                                    ?: "We're trying to submit the same consent for the same uiElements/jurisdiction, which is not necessary.",
                                error = null
                            )
                        }
                        else -> {}
                    }
                }

                // Any other error code, or a non-network exception, is reported with the original
                // throwable, and local storage is left unchanged.
                SubmitConsentResult(
                    gaid = gaid,
                    coordinates = coordinates,
                    uiMetadataList = uiMetadataList,
                    uiElements = uiElements,
                    errorMessage = "There was an error when making the API call.",
                    error = networkException
                )

            }

        } finally {
            // Runs after the return value is computed, so the mutex is free before the caller
            // resumes.
            submitConsentMutex.unlock()
        }
    }

    /**
     * A read-modify-write of the set stored under this GAID. Entries for other GAIDs are
     * untouched. Adding to a set means a record equal to one already present is not stored twice.
     */
    @Synchronized
    internal fun saveSubmittedConsentToPrefs(consent: GaidConsentSubmitted){
        // Reads through the getter, so records that fail to deserialize are dropped before the set
        // is written back.
        val consentList: MutableSet<GaidConsentSubmitted> = getSubmittedConsentFromPrefsSortedByDescending(consent.gaid)

        consentList.add(consent)

        consentSharedPreferences
            .edit()
            .putStringSet(consent.gaid, consentList.map { it.serialize(serializer) }.toMutableSet())
            .commit()
    }

    /**
     * A missing key yields the emptySet default, which keeps the non-null assertion from failing
     * for a GAID with no history. Strings for which deserialize returns null are skipped by
     * mapNotNull. The result is a HashSet, so the sorted order is not kept by the returned value.
     */
    @Synchronized
    internal fun getSubmittedConsentFromPrefsSortedByDescending(gaid: String): HashSet<GaidConsentSubmitted>{
        return consentSharedPreferences
            .getStringSet(gaid, emptySet())!!
            .mapNotNull { GaidConsentSubmitted.deserialize(serializer, it) }.toMutableSet()
            .sortedByDescending { it.respondedAt }.toHashSet()
    }

    /**
     * Get user consent statuses
     *
     * @return [ConsentStatusesResult]
     */
    override suspend fun getUserConsentStatuses(): ConsentStatusesResult {
        // Without a GAID, an error result is returned and no request is made. statuses is null in
        // that case, just as in every other failure branch here.
        val gaid = providersContract.currentGaidOrNull()
        return if (gaid == null) {
            val nullGaidErrorMessage = "The current GAID was null, even though we fallback to the most recent non-null GAID. Try again later."
            ConsentStatusesResult(
                statuses = null,
                gaid = gaid,
                error = Throwable(nullGaidErrorMessage),
                errorMessage = nullGaidErrorMessage
            )
        } else {
            try{

                val statuses: List<ConsentStatusesResult> =
                    consentRepository.getUserConsentStatuses(gaid).toList()

                // Only the first emission is used. An empty flow becomes an error result instead
                // of an exception.
                statuses.firstOrNull() ?: run {
                    val errorMessage = "There was an unknown error getting user consent statuses, this should not happen. Report this to the team."

                    ConsentStatusesResult(
                        statuses = null,
                        gaid = gaid,
                        error = Throwable(errorMessage),
                        errorMessage = errorMessage
                    )
                }

            } catch (error: Throwable) {
                // Exceptions are logged and wrapped rather than rethrown, so callers always
                // receive a ConsentStatusesResult.
                xLog.e("There was an error getting user consent statuses $error")
                xLog.e(error)
                ConsentStatusesResult(
                    statuses = null,
                    gaid = gaid,
                    error = error,
                    errorMessage = "There was an error calling the api."
                )
            }
        }
    }

    /**
     * Needs user consent
     *
     * @param uiMetadataList [List] of [UiMetadataContract] currently shown
     *
     * @return [NeedsConsentResult] whether user consent is needed
     */
    override suspend fun needsUserConsent(uiMetadataList: List<UiMetadataContract>): NeedsConsentResult {
        // An empty list always answers that consent is needed, and it also carries an error.
        // Otherwise the list is wrapped in CurrentUiInfo, and the decision is made by the overload
        // below.
        return if (uiMetadataList.isEmpty()) {
            NeedsConsentResult(
                needsUserConsent = true,
                gaid = providersContract.currentGaidOrNull(),
                uiElementsList = null,
                consentStatus = null,
                message = "uiMetadata list was empty",
                error = Throwable("uiMetadata list was empty")
            )
        } else needsUserConsent(CurrentUiInfo(uiMetadataList))
    }

    /**
     * Needs user consent
     *
     * @param currentUiInfo information about the current state of the ui, in a way that can conform
     *  to either utilizing the recommended UI provided to you or using your own custom UI to handle CCPA/GDPR compliance.
     *
     * @param consentStatusesResultOrNull optionally pass this in if you fetch it before hand
     *
     * @return [NeedsConsentResult] whether user consent is needed
     */
    suspend fun needsUserConsent(currentUiInfo: CurrentUiInfo,
                                         consentStatusesResultOrNull: ConsentStatusesResult? = null): NeedsConsentResult {
        // The checks run in order: no GAID, no UI elements, no local record, then the server
        // status. Each of the first three returns true for needsUserConsent before any network
        // call is made.
        val gaid = providersContract.currentGaidOrNull()
        val uiElementsList: List<UiElement>? = currentUiInfo.uiElementsList
        return try {
            if(gaid == null) {
                val errorMessage = "Gaid was null, even though the most recent non-null GAID is used as a fallback, so try again later."
                return NeedsConsentResult(
                    needsUserConsent = true,
                    gaid = gaid,
                    uiElementsList = uiElementsList,
                    consentStatus = null,
                    message = errorMessage,
                    error = Throwable(errorMessage)
                )
            }
            else if (uiElementsList.isNullOrEmpty()) {
                val errorMessage = "UiElementsList is null or empty. $currentUiInfo"

                return NeedsConsentResult(
                    needsUserConsent = true,
                    gaid = gaid,
                    uiElementsList = uiElementsList,
                    consentStatus = null,
                    message = errorMessage,
                    error = Throwable(errorMessage)
                )
            }

            // The local record only has to contain all the current elements, with any consent
            // type. For example, a stored consent for [A, B, C] covers a check for [A, B].
            val gaidSubmittedMatchingOrNull: GaidConsentSubmitted? =
                getGaidSubmittedMatchingContainsAllInLocalStorage(gaid, uiElementsList)

            val previouslyStored = gaidSubmittedMatchingOrNull != null

            // Having no local record is an expected state, not a failure, so the result needs
            // consent and its error is null.
            if (previouslyStored.not()) {
                val errorMessage = "There is no record of consent in local storage for ${currentUiInfo.uiMetadataContractList}, so consent is needed."

                return NeedsConsentResult(
                    needsUserConsent = true,
                    gaid = gaid,
                    uiElementsList = uiElementsList,
                    consentStatus = null,
                    message = errorMessage,
                    error = null
                )
            }

            // A result passed in by the caller is reused so that the statuses are not fetched
            // twice. Otherwise a fetch is made here, and its errors come back inside the result
            // rather than as exceptions.
            val consentStatusesResult = consentStatusesResultOrNull ?: getUserConsentStatuses()

            val consentStatus: ConsentStatus? =
                getConsentStatusContainingUiElementsAndGaidOrNull(
                    gaid = gaid,
                    uiElements = uiElementsList,
                    consentStatuses = consentStatusesResult.statuses
                )

            // With no matching status, needsUserConsent is set from
            // consentStatusesResult.isSuccessful, and the fetch's throwable is passed on. The
            // answer therefore follows whether the fetch reported success, not only whether a
            // match was found.
            if (consentStatus == null) {
                val errorMessage: String =
                    "There were no ConsentStatuses that matched the ${currentUiInfo.uiMetadataContractList}, so we need consent."

                return NeedsConsentResult(
                    needsUserConsent = consentStatusesResult.isSuccessful,
                    gaid = gaid,
                    uiElementsList = uiElementsList,
                    consentStatus = null,
                    message = errorMessage,
                    error = consentStatusesResult.throwable
                )
            } else {
                // Once a status matches, its reconsentRequired flag alone decides the answer, and
                // a null flag counts as false.
                val reconsentRequired: Boolean = consentStatus.reconsentRequired == true
                val message =
                    if (reconsentRequired) "The matching consent status either required reconsent by jurisdictional law or it was made before the installation of the app."
                    else "Reconsent is not required."

                NeedsConsentResult(
                    needsUserConsent = reconsentRequired,
                    gaid = gaid,
                    uiElementsList = uiElementsList,
                    consentStatus = consentStatus,
                    message = message,
                    error = null
                )
            }
        } catch (error: Throwable) {

            // Any unexpected exception falls back to asking for consent.
            NeedsConsentResult(
                needsUserConsent = true,
                gaid = gaid,
                uiElementsList = uiElementsList,
                consentStatus = null,
                message = "There was an error: $error",
                error = error
            )
        }
    }

    /**
     * Compares the elements of a stored record with a server status using isExactlySame, and a
     * null element list on the status counts as empty.
     */
    internal fun areSameUiElements(gaidConsentSubmitted: GaidConsentSubmitted,
                                   consentStatus: ConsentStatus): Boolean {
        return uiElementEnumList(gaidConsentSubmitted) isExactlySame consentStatus.uiElements.orEmpty()
    }

    /**
     * The preventSameSubmitConsent parameter, not the property, decides whether local storage is
     * consulted. Passing false always yields null, which forces a send.
     */
    internal fun getMatchingGaidSubmittedWithSameConsentTypeOrNull(preventSameSubmitConsent: Boolean,
                                                                   uiMetadataList: List<UiMetadataContract>,
                                                                   consentType: ConsentType,
                                                                   gaid: String): GaidConsentSubmitted? {
        return if (preventSameSubmitConsent.not()) null
        else {
            // Only records stored under this GAID are searched. The consent type is compared by
            // its ordinal, so reordering the ConsentType constants would change which stored
            // records match.
            val gaidConsentSubmittedMatching: Set<GaidConsentSubmitted> = getSubmittedConsentFromPrefsSortedByDescending(gaid)

            gaidConsentSubmittedMatching
                .firstOrNull { gaidConsentSubmitted ->
                    gaidConsentSubmitted.isSameWithConsentType(uiMetadataList, consentType.ordinal, gaid)
                }
        }
    }

    /**
     * Returns the first record under this GAID that contains all the given elements, whatever
     * consent type it holds. needsUserConsent uses this to decide whether a server status is worth
     * checking.
     */
    internal fun getGaidSubmittedMatchingContainsAllInLocalStorage(gaid: String,
                                                                   uiElements: List<UiElement>): GaidConsentSubmitted? {
        val gaidSubmittedSet: Set<GaidConsentSubmitted> = getSubmittedConsentFromPrefsSortedByDescending(gaid)

        xLog.d("Gaid to match is $gaid, gaid from prefs is $gaidSubmittedSet")

        return gaidSubmittedSet.firstOrNull { gaidSubmitted ->
            gaidSubmitted.containsAllUiElementsWithAnyConsentType(uiElements, gaid)
        }
    }

    /**
     * A status matches when its element list contains every given element and its GAID is equal.
     * Extra elements on the status are allowed, and a status with null elements never matches. A
     * null input list on either side yields null.
     */
    fun getConsentStatusContainingUiElementsAndGaidOrNull(gaid: String,
                                                          uiElements: List<UiElement>?,
                                                          consentStatuses: List<ConsentStatus>?): ConsentStatus? {
        return if (uiElements == null || consentStatuses == null) null
        else consentStatuses.firstOrNull { consentStatus ->
            consentStatus.uiElements?.containsAll(uiElements)  == true
                    && consentStatus.gaid == gaid
        }
    }

    /**
     * A status matches only when its elements are exactly the same as the given ones, as judged by
     * isExactlySame, and its GAID is equal. A status with null elements never matches.
     */
    fun getConsentStatusExactlyMatchingUiElementsAndGaidOrNull(gaid: String,
                                                               uiElements: List<UiElement>?,
                                                               consentStatuses: List<ConsentStatus>?): ConsentStatus? {
        return if (uiElements == null || consentStatuses == null) null
        else consentStatuses.firstOrNull { consentStatus ->
            consentStatus.uiElements?.let { it isExactlySame  uiElements } == true
                    && consentStatus.gaid == gaid
        }
    }

    companion object {

        /**
         * Returned with a null error, so callers see a skipped duplicate as a non-failure.
         */
        internal const val ALREADY_SUBMITTED_CONSENT_MESSAGE = "You've already submitted this consent to the API and reconsent is not required, so no need to submit again."

    }
}

/**
 * Turns both null and an empty list into null, so callers need only a single null check. For
 * example, emptyList() becomes null, while [A] comes back as the same list.
 */
fun List<UiElement>?.nullIfEmpty(): List<UiElement>? {
    return if (this == null || this.isEmpty()) {
        null
    } else {
        this
    }
}
