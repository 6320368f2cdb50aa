/*
 * Adds a time-limited cache in front of another ConsentRepositoryContract implementation for
 * recommended UI info and per-gaid consent statuses, while sendUserConsent goes straight to the
 * delegate. Each cached read checks an in-memory timestamp against a window from networkSettings.
 * Inside the window it returns the stored JSON, deserialized through serializer, if any exists.
 * Otherwise it calls the delegate and, for each value the flow emits, writes it to
 * consentSharedPreferences and then moves the timestamp forward.
 */
package io.vallelin.consent.network.repositories

import io.vallelin.consent.network.ConsentNetworkSettings
import io.vallelin.consent.network.api.ConsentApi
import io.vallelin.consent.network.api.RetrofitConsentApi
import io.vallelin.consent.network.models.api.request.RecommendedUiInfoRequest
import io.vallelin.consent.network.models.data.request.ConsentUpdate
import io.vallelin.consent.network.models.data.result.ConsentStatusesResult
import io.vallelin.consent.network.models.data.result.RecommendedUiInfoResult
import io.vallelin.utils.core.persistence.SharedPreferences
import io.vallelin.utils.core.serialization.Serializer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onEach

class ConsentRepositoryCached(
    override val retrofitConsentApi: RetrofitConsentApi,
    override val networkSettings: ConsentNetworkSettings,
    val serializer: Serializer,
    override val consentApi: ConsentApi =
        ConsentApi(retrofitConsentApi),
    private val delegate: ConsentRepositoryContract =
        ConsentRepository(networkSettings,
            retrofitConsentApi,
            consentApi),
    val consentSharedPreferences: SharedPreferences =
        networkSettings.consentSharedPreferences) : ConsentRepositoryContract {

    companion object {
        const val RECOMMENDED_UI_ELEMENTS_CACHE_KEY = "ConsentHelper:keys:recommendedUiElements"
        const val CONSENT_STATUSES_CACHE_KEY = "ConsentHelper:keys:userConsentStatuses"

        /**
         * Marks that no delegate result has been stored by this instance yet. Because of this, the
         * first call always goes to the delegate, even when the preferences still hold data from
         * an earlier instance.
         */
        const val TIME_NOT_SET: Long = -1L
    }

    /**
     * Kept only in memory and set in onDone after a successful write, so a new instance starts at
     * TIME_NOT_SET again.
     */
    var lastRecommendedUiElementsApiCallTime: Long =
        TIME_NOT_SET

    var lastUserConsentStatusesApiCallTime: Long =
        TIME_NOT_SET

    // Within the minimum duration since the last call, the cached value is served if present.
    override suspend fun getRecommendedUiInfo(recommendedUiInfoRequest: RecommendedUiInfoRequest): Flow<RecommendedUiInfoResult> =
        if (lastRecommendedUiElementsApiCallTime != TIME_NOT_SET && getNowMillis() - lastRecommendedUiElementsApiCallTime <= networkSettings.minimumDurationSinceLastRecommendedUiElementsCallMillis) {
            // The window includes its end. With a 60000 ms window and a last call at 1000, a call
            // at 61000 gives 60000 and uses the cache, while a call at 61001 goes to the delegate.
            getCachedRecommendedOrNull()?.let {
                flowOf(it)
            }
                ?: delegate.getRecommendedUiInfo(recommendedUiInfoRequest).onEach {
                    // onEach runs once per emitted value, so every emission overwrites the cache
                    // and resets the timer. If the flow emits nothing, nothing is stored and the
                    // timestamp stays the same.
                    cacheResult(it) {
                        lastRecommendedUiElementsApiCallTime = getNowMillis()
                    }
                }

        } else {
            delegate.getRecommendedUiInfo(recommendedUiInfoRequest).onEach {
                cacheResult(it) {
                    lastRecommendedUiElementsApiCallTime = getNowMillis()
                }
            }
        }

    override suspend fun sendUserConsent(consentUpdate: ConsentUpdate): Flow<Unit> =
        delegate.sendUserConsent(consentUpdate)

    /**
     * One timestamp covers every gaid, so a fetch for one gaid also resets the window for all the
     * others.
     */
    override suspend fun getUserConsentStatuses(gaid: String): Flow<ConsentStatusesResult> =
        if (lastUserConsentStatusesApiCallTime != TIME_NOT_SET && getNowMillis() - lastUserConsentStatusesApiCallTime <= networkSettings.minimumDurationSinceLastUserConsentStatusesCallMillis) {
            // The lookup is keyed by gaid, so inside the window a gaid with no stored entry still
            // reaches the delegate.
            getCachedConsentStatusesOrNull(gaid)?.let {
                flowOf(it)
            }
                ?: delegate.getUserConsentStatuses(gaid).onEach {
                    cacheResult(gaid, it) {
                        lastUserConsentStatusesApiCallTime = getNowMillis()
                    }
                }
        } else {
            delegate.getUserConsentStatuses(gaid).onEach {
                cacheResult(gaid, it) {
                    lastUserConsentStatusesApiCallTime = getNowMillis()
                }
            }
        }

    /**
     * Only forwards to the delegate's property and has no link to the preferences cache kept by
     * this class.
     */
    override var cachedRecommendedUiInfo: RecommendedUiInfoResult?
        get() = delegate.cachedRecommendedUiInfo
        set(value) {
            delegate.cachedRecommendedUiInfo = value
        }

    fun cacheResult(value: RecommendedUiInfoResult, onDone: () -> Unit) =
        cacheResultString(RECOMMENDED_UI_ELEMENTS_CACHE_KEY,
                serializer.serialize(value, RecommendedUiInfoResult::class.java), onDone)

    fun cacheResult(gaid: String, value: ConsentStatusesResult, onDone: () -> Unit) =
        cacheResultString(
                buildConsentStatusesCachedKeyWithGaid(gaid),
                serializer.serialize(value, ConsentStatusesResult::class.java),
                onDone)

    /**
     * onDone runs only after commit returns, so the timestamp moves only once the value has been
     * written under its key.
     */
    fun cacheResultString(key: String, json: String, onDone: () -> Unit) {
        consentSharedPreferences
            .edit()
            .putString(key, json)
            .commit()
        onDone()
    }

    /**
     * Returns null when nothing is stored under the key, and the caller then goes to the delegate.
     */
    fun getCachedRecommendedOrNull(key: String = RECOMMENDED_UI_ELEMENTS_CACHE_KEY): RecommendedUiInfoResult? =
        consentSharedPreferences.getString(key, null)

            ?.let {
                serializer.deserialize(it, RecommendedUiInfoResult::class.java)
            }

    /**
     * For gaid "abc" this gives "abc:ConsentHelper:keys:userConsentStatuses", so each gaid has its
     * own entry.
     */
    fun buildConsentStatusesCachedKeyWithGaid(gaid: String) =
        "$gaid:$CONSENT_STATUSES_CACHE_KEY"

    fun getCachedConsentStatusesOrNull(gaid: String): ConsentStatusesResult? =
    consentSharedPreferences.getString(
        buildConsentStatusesCachedKeyWithGaid(gaid), null)

        ?.let {
            serializer.deserialize(it, ConsentStatusesResult::class.java)
        }
}
