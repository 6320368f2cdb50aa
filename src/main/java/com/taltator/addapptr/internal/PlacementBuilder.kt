/*
 * Keeps one registry of ad placements, each keyed by a unique name, and creates or returns them on
 * request. Every public create method that registers its result calls findAndLog first. That
 * lookup returns an existing placement with the same name when its type and size match, and fails
 * if they don't. If nothing is found, it validates the name, and the caller then builds the
 * placement and passes it to handlePlacementCreated. That step adds it to the list and pushes in
 * the delegate's current state: SSV info, mute flag, AdChoices position, the last downloaded
 * config and the foreground activity. The delegate must be assigned before any create call, and
 * all public methods synchronize on this object so lookups and registration don't interleave.
 */
package com.taltator.addapptr.internal

import android.app.Activity
import android.app.Application
import android.util.Log
import android.util.Pair
import com.taltator.addapptr.AATKit
import com.taltator.addapptr.AppOpenAdPlacement
import com.taltator.addapptr.AutoLoadBannerPlacement
import com.taltator.addapptr.AutoLoadMultiSizeBannerPlacement
import com.taltator.addapptr.BannerCache
import com.taltator.addapptr.BannerCacheConfiguration
import com.taltator.addapptr.BannerConfiguration
import com.taltator.addapptr.BannerPlacementSize
import com.taltator.addapptr.BannerSize
import com.taltator.addapptr.FullscreenPlacement
import com.taltator.addapptr.InfeedBannerPlacement
import com.taltator.addapptr.MultiSizeBannerPlacement
import com.taltator.addapptr.NativeAdPlacement
import com.taltator.addapptr.RewardedAdSSVInfo
import com.taltator.addapptr.RewardedVideoPlacement
import com.taltator.addapptr.StickyBannerPlacement
import com.taltator.addapptr.internal.config.Config
import com.taltator.addapptr.internal.module.Logger
import java.util.regex.Pattern

/**
 * There should be only single instance of [PlacementBuilder] class.
 */
internal object PlacementBuilder {
    /**
     * Provides access to the application state needed by created placements.
     */
    interface Delegate {
        val application: Application
        /**
         * May be null when no activity is in the foreground; handlePlacementCreated then skips
         * calling onResume on the new placement.
         */
        val activity: Activity?
        val adChoicesIconPosition: AATKit.AdChoicesIconPosition
        /**
         * Null until a config has been downloaded; in that case new placements get no config
         * replay at creation time.
         */
        val lastDownloadedConfig: Config?
        val videoAdsMuted: Boolean
        val rewardedAdSSVInfo: RewardedAdSSVInfo
    }

    /**
     * Reading this before assignment throws UninitializedPropertyAccessException, so every create
     * path that touches application, activity or handlePlacementCreated depends on it being set
     * first.
     */
    lateinit var delegate: Delegate

    /**
     * Returns a fresh copy on each read, so callers and loops over it are unaffected by later adds
     * or removes on the backing list.
     */
    val placements: List<InternalPlacement>
        get() = _placements.toList()

    private val activity: Activity?
        get() = delegate.activity

    private val application: Application
        get() = delegate.application

    /**
     * Accepts only spaces, parentheses, the characters from hyphen to colon (hyphen, '.', '/',
     * digits and ':'), underscore and ASCII letters. matches() needs the whole name to fit, and
     * '+' rejects an empty name; for example "Banner_1" passes and "Bänner" fails.
     */
    private val PLACEMENT_NAME_PATTERN: Pattern =
        Pattern.compile("[\\x{0020}\\x{0028}-\\x{0029}\\x{002D}-\\x{003A}\\x{005F}a-zA-Z]+")

    private val _placements: MutableList<InternalPlacement> = ArrayList()

    /**
     * Internal helper status to simplify returning errors and already existing placement data.
     */
    private sealed class FindPlacementStatus<out T> {
        data class Failure(val error: String?) : FindPlacementStatus<Nothing>()
        object NotFound : FindPlacementStatus<Nothing>()
        data class Found<out T>(val placement: T) : FindPlacementStatus<T>()
    }

    /**
     * Destroy all remaining placements and clear the list of placements.
     */
    @Synchronized
    fun destroy() {
        // Iterates the copy made by placements, so the backing list can change during the loop
        // without breaking the iteration; the list is cleared only after every placement's destroy
        // has run.
        placements.forEach {
            it.destroy()
        }
        _placements.clear()
    }

    /**
     * Detach given [BannerCacheImplementation] instance from [PlacementBuilder] class.
     */
    @Synchronized
    fun destroyBannerCache(cache: BannerCacheImplementation) {
        // Only unregisters the cache; it is not destroyed here, and removing an instance that
        // isn't in the list changes nothing.
        _placements.remove(cache)
    }

    /**
     * Get list of all attached [PlacementImplementation] interface instances including
     * banner placements of banner caches used by [AutoLoadBanner] instances and
     * [BannerCacheImplementation.bannerPlacement] from [BannerCacheImplementation]
     */
    @Synchronized
    fun getReportablePlacements(): List<PlacementImplementation> {
        val result = mutableListOf<PlacementImplementation>()

        for (placement in placements) {
            // Caches and auto-load banners are tested before the general PlacementImplementation
            // branch, so they report their inner banner placement instead of themselves. An
            // AutoLoadBanner without a cache yields null and is left out.
            val putPlacement: PlacementImplementation? = when (placement) {
                is BannerCacheImplementation -> placement.bannerPlacement
                is AutoLoadBanner -> placement.bannerCache?.bannerPlacement
                is PlacementImplementation -> placement
                else -> null
            }

            if (putPlacement != null) {
                result.add(putPlacement)
            }
        }

        return result
    }

    /**
     * Create "sticky" banner placement with given name and size.
     */
    @Synchronized
    fun createStickyBannerPlacement(
        name: String,
        size: BannerPlacementSize
    ): StickyBannerPlacement? {
        val placementSize = size.placementSize

        // Shared flow for the create methods: Failure returns null after findAndLog has logged the
        // error, Found returns the registered instance unchanged, and only NotFound builds and
        // registers a new one.
        return when (val status =
            findAndLog<StickyBannerPlacementImplementation>(name, placementSize)) {
            is FindPlacementStatus.Failure -> {
                /* Error should be already logged. */
                null
            }
            is FindPlacementStatus.Found -> status.placement
            FindPlacementStatus.NotFound -> {
                if (Logger.isLoggable(Log.DEBUG)) {
                    Logger.log(
                        Log.DEBUG,
                        Logger.formatMessage(
                            this,
                            "Creating new placement with name: " +
                                    "$name and size: ${size.placementSize}"
                        )
                    )
                }

                // The application context is used rather than the activity, so the placement can
                // outlive any single activity.
                StickyBannerPlacementImplementation(
                    name,
                    size.placementSize,
                    application.applicationContext // use application context for sticky banner placement
                ).also { handlePlacementCreated(it) }
            }
        }
    }

    /**
     * Create banner multi size placement instance with given name.
     */
    @Synchronized
    fun createMultiSizeBannerPlacement(name: String): MultiSizeBannerPlacement? {
        // A fixed size, so an existing placement with this name passes the size check only if it
        // was also registered as multi-size.
        val size = BannerSize.MultipleSizes

        return when (val status =
            findAndLog<MultiSizeBannerPlacementImplementation>(name, size)) {
            is FindPlacementStatus.Failure -> {
                /* Error should be already logged. */
                null
            }
            is FindPlacementStatus.Found -> status.placement
            FindPlacementStatus.NotFound -> {
                if (Logger.isLoggable(Log.DEBUG)) {
                    Logger.log(
                        Log.DEBUG,
                        Logger.formatMessage(
                            this,
                            "Creating new placement with name: $name and size: MultiSizeBanner"
                        )
                    )
                }

                MultiSizeBannerPlacementImplementation(name, application.applicationContext)
                    .also { handlePlacementCreated(it) }
            }
        }
    }

    /**
     * Create native ad placement instance with given name.
     */
    @Synchronized
    fun createNativeAdPlacement(
        name: String,
        supportsMainImage: Boolean
    ): NativeAdPlacement? {
        // Passing null as size skips the size comparison, so only name and type must match.
        return when (val status = findAndLog<NativePlacementImplementation>(name, null)) {
            is FindPlacementStatus.Failure -> {
                /* Error should be already logged. */
                null
            }
            is FindPlacementStatus.Found -> status.placement
            FindPlacementStatus.NotFound -> {
                if (Logger.isLoggable(Log.DEBUG)) {
                    Logger.log(
                        Log.DEBUG,
                        Logger.formatMessage(
                            this,
                            "Creating new native ad placement with name: $name, " +
                                    "supporting main images:$supportsMainImage"
                        )
                    )
                }

                NativePlacementImplementation(
                    name,
                    supportsMainImage
                ).also { handlePlacementCreated(it) }
            }
        }
    }

    /**
     * Same find-or-create flow without a size; a name already used by a placement of another type
     * yields null.
     */
    @Synchronized
    fun createFullscreenPlacement(name: String): FullscreenPlacement? {
        return when (val status =
            findAndLog<FullscreenPlacementImplementation>(name, null)) {
            is FindPlacementStatus.Failure -> {
                /* Error should be already logged. */
                null
            }
            is FindPlacementStatus.Found -> status.placement
            FindPlacementStatus.NotFound -> {
                if (Logger.isLoggable(Log.DEBUG)) {
                    Logger.log(
                        Log.DEBUG,
                        Logger.formatMessage(this, "Creating new fullscreen video placement with name: $name")
                    )
                }

                FullscreenPlacementImplementation(name).also { handlePlacementCreated(it) }
            }
        }
    }

    /**
     * Create instance of [RewardedVideoPlacement] interface implementation with given name.
     */
    @Synchronized
    fun createRewardedVideoPlacement(name: String): RewardedVideoPlacement? {
        return when (val status =
            findAndLog<RewardedVideoPlacementImplementation>(name, null)) {
            is FindPlacementStatus.Failure -> {
                /* Error should be already logged. */
                null
            }
            is FindPlacementStatus.Found -> status.placement
            FindPlacementStatus.NotFound -> {
                if (Logger.isLoggable(Log.DEBUG)) {
                    Logger.log(
                        Log.DEBUG,
                        Logger.formatMessage(this, "Creating new rewarded video placement with name: $name")
                    )
                }

                RewardedVideoPlacementImplementation(name).also {
                    handlePlacementCreated(it)
                }
            }
        }
    }

    /**
     * Same find-or-create flow as the other size-less placements; newly created instances get the
     * delegate's state and the last config through handlePlacementCreated.
     */
    @Synchronized
    fun createAppOpenAdPlacement(name: String): AppOpenAdPlacement? {
        return when (val status =
            findAndLog<AppOpenAdPlacementImplementation>(name, null)) {
            is FindPlacementStatus.Failure -> {
                /* Error should be already logged. */
                null
            }
            is FindPlacementStatus.Found -> status.placement
            FindPlacementStatus.NotFound -> {
                if (Logger.isLoggable(Log.DEBUG)) {
                    Logger.log(
                        Log.DEBUG,
                        Logger.formatMessage(
                            this,
                            "Creating new AppOpenAd placement with name: $name"
                        )
                    )
                }

                AppOpenAdPlacementImplementation(name).also {
                    handlePlacementCreated(it)
                }
            }
        }
    }

    /**
     * Create instance of [AutoLoadBannerPlacement] interface implementation with given name and size.
     */
    @Synchronized
    fun createAutoLoadBannerPlacement(
        name: String,
        bannerPlacementSize: BannerPlacementSize
    ): AutoLoadBannerPlacement? {
        val size = bannerPlacementSize.placementSize

        return when (val status =
            findAndLog<AutoLoadBannerPlacementImplementation>(name, size)) {
            is FindPlacementStatus.Failure -> {
                /* Error should be already logged. */
                null
            }
            is FindPlacementStatus.Found -> status.placement
            FindPlacementStatus.NotFound -> {
                if (Logger.isLoggable(Log.DEBUG)) {
                    Logger.log(
                        Log.DEBUG,
                        Logger.formatMessage(
                            this,
                            "Creating new AutoLoad placement with name: $name"
                        )
                    )
                }

                AutoLoadBannerPlacementImplementation(
                    name,
                    bannerPlacementSize.placementSize,
                    application.applicationContext
                ).also {
                    handlePlacementCreated(it)
                }
            }
        }
    }

    /**
     * Create instance of [AutoLoadMultiSizeBannerPlacement] interface implementation with given name.
     */
    @Synchronized
    fun createAutoLoadMultiSizeBannerPlacement(name: String): AutoLoadMultiSizeBannerPlacement? {
        val size = BannerSize.MultipleSizes

        // The lookup type is the public interface rather than the implementation class, so any
        // registered placement implementing AutoLoadMultiSizeBannerPlacement with this name and a
        // multi-size size is returned.
        return when (val status =
            findAndLog<AutoLoadMultiSizeBannerPlacement>(name, size)) {
            is FindPlacementStatus.Failure -> {
                /* Error should be already logged. */
                null
            }
            is FindPlacementStatus.Found -> status.placement
            FindPlacementStatus.NotFound -> {
                if (Logger.isLoggable(Log.DEBUG)) {
                    Logger.log(
                        Log.DEBUG,
                        Logger.formatMessage(
                            this,
                            "Creating new AutoLoad placement with name: $name"
                        )
                    )
                }

                AutoLoadMultiSizeBannerPlacementImplementation(name).also {
                    handlePlacementCreated(it)
                }
            }
        }
    }

    /**
     * Create instance of [BannerCacheImplementation] with given [BannerCacheConfiguration],
     * [InfeedPlacementData] and [shouldUseFC].
     */
    @Synchronized
    fun createBannerCacheForAutoLoad(
        cacheConfiguration: BannerCacheConfiguration,
        infeedPlacementData: InfeedPlacementData,
        shouldUseFC: Boolean
    ): BannerCacheImplementation {
        // Not passed to handlePlacementCreated, so the cache is not registered, its name is not
        // validated, and each call builds a new instance.
        return BannerCacheImplementation(cacheConfiguration, infeedPlacementData, shouldUseFC)
    }

    /**
     * Create instance of [InfeedBannerPlacement] interface implementation with given name and [BannerConfiguration].
     */
    @Synchronized
    fun createInfeedBannerPlacement(
        name: String,
        configuration: BannerConfiguration?,
        infeedPlacementData: InfeedPlacementData
    ): InfeedBannerPlacement? {
        // The size for the size check comes from the infeed data rather than from the
        // configuration.
        val size = infeedPlacementData.size

        return when (val status =
            findAndLog<InfeedBannerPlacementImplementation>(name, size)) {
            is FindPlacementStatus.Failure -> {
                /* Error should be already logged. */
                null
            }
            is FindPlacementStatus.Found -> status.placement
            FindPlacementStatus.NotFound -> {
                if (Logger.isLoggable(Log.DEBUG)) {
                    Logger.log(
                        Log.DEBUG,
                        Logger.formatMessage(
                            this,
                            "Creating new infeed banner placement with name: " +
                                    "$name and configuration: $configuration"
                        )
                    )
                }

                InfeedBannerPlacementImplementation(
                    name,
                    application.applicationContext,
                    configuration,
                    infeedPlacementData
                ).also {
                    handlePlacementCreated(it)
                }
            }
        }
    }

    /**
     * Create instance of [BannerCacheImplementation] with given [BannerCacheConfiguration].
     */
    @Synchronized
    fun createBannerCache(
        configuration: BannerCacheConfiguration
    ): BannerCache? {
        val placementName = configuration.placementName

        // The name comes from the configuration and no size is checked, so a second call with the
        // same placement name returns the first cache even if the other settings differ.
        return when (val status =
            findAndLog<BannerCacheImplementation>(placementName, null)) {
            is FindPlacementStatus.Failure -> {
                /* Error should be already logged. */
                null
            }
            is FindPlacementStatus.Found -> status.placement
            FindPlacementStatus.NotFound -> {
                if (Logger.isLoggable(Log.DEBUG)) {
                    Logger.log(
                        Log.DEBUG,
                        Logger.formatMessage(
                            this,
                            "Creating new banner cache placement with configuration: $configuration"
                        )
                    )
                }

                BannerCacheImplementation(
                    configuration
                ).also {
                    handlePlacementCreated(it)
                }
            }
        }
    }

    /**
     * Create instance of [InfeedBannerPlacementImplementation] with given placement name,
     * [BannerConfiguration] and [InfeedPlacementData] for the given banner cache,
     * paired with the current activity.
     */
    @Synchronized
    fun createBannerPlacementForCache(
        placementName: String,
        configuration: BannerConfiguration?,
        cache: BannerCacheImplementation,
        infeedPlacementData: InfeedPlacementData
    ): Pair<InfeedBannerPlacementImplementation, Activity?> {
        // The placement is built but not registered or validated, and no delegate state is pushed
        // into it. The activity half of the pair is whatever is in the foreground now and may be
        // null.
        return Pair(
            InfeedBannerPlacementImplementation(
                placementName,
                application.applicationContext,
                configuration,
                infeedPlacementData
            ), // not added to placements
            activity
        )
    }

    /**
     * Takes the first placement whose name is equal to the one given; with no match it returns
     * null. A name match of another type throws, and so does a size mismatch, for example "Top"
     * held by a sticky banner of one size requested with another size. Sizes are compared only for
     * AutoLoadBanner and PlacementImplementation instances, and a null size skips the check.
     */
    private inline fun <reified T> findPlacement(
        name: String,
        size: BannerSize?
    ): T? {
        val foundExistingPlacement = placements.find { it.name == name } ?: return null

        if (foundExistingPlacement !is T) {
            throw Exception("Placement name $name exists with different type")
        }

        if (size != null) {
            // Can be directly PlacementImplementation so we need to check its size too.
            if (foundExistingPlacement is AutoLoadBanner) {
                if (foundExistingPlacement.size != size) {
                    throw Exception("Placement name $name exists with different size")
                }
            } else if (foundExistingPlacement is PlacementImplementation) {
                if (foundExistingPlacement.size != size) {
                    throw Exception("Placement name $name exists with different size")
                }
            }
        }

        if (Logger.isLoggable(Log.VERBOSE)) {
            Logger.log(
                Log.VERBOSE,
                Logger.formatMessage(this, "Placement named $name already exists, returning it")
            )
        }
        return foundExistingPlacement
    }

    /**
     * Turns the exceptions thrown by findPlacement and validatePlacementName into Failure, so
     * callers branch on the status instead of catching. The name is validated only when no
     * placement with that name exists, so lookups of existing placements never hit the pattern
     * check.
     */
    private inline fun <reified T> findAndLog(
        name: String,
        size: BannerSize?
    ): FindPlacementStatus<T> {
        return try {
            val placement = findPlacement<T>(name, size)

            if (placement != null) {
                FindPlacementStatus.Found(placement)
            } else {
                validatePlacementName(name)
                FindPlacementStatus.NotFound
            }
        } catch (e: Exception) {
            if (Logger.isLoggable(Log.ERROR)) {
                Logger.log(
                    Log.ERROR,
                    Logger.formatMessage(this, "Error looking for placement $name"),
                    e
                )
            }
            // The message may be null if the exception carried none; callers ignore it and just
            // return null.
            FindPlacementStatus.Failure(e.message)
        }
    }

    /**
     * Runs inside the synchronized create methods. The placement is added first so it is in the
     * list before any callback below runs; settings come next, then the config replay, then the
     * resume.
     */
    private fun handlePlacementCreated(placement: InternalPlacement) {
        _placements.add(placement)

        if (placement is RewardedVideoPlacementImplementation) {
            // Rewarded placements get the delegate's SSV info at creation, before any config is
            // replayed into them.
            placement.rewardedAdSSVInfo = delegate.rewardedAdSSVInfo
        }

        // Because of the else-if, a placement that is a FullscreenPlacementAbstract gets only the
        // mute flag and never the AdChoices position.
        if (placement is FullscreenPlacementAbstract) {
            placement.muteVideoAds(delegate.videoAdsMuted)
        } else if (placement is NativePlacementImplementation) {
            placement.setAdChoicesIconPosition(delegate.adChoicesIconPosition)
        }

        // The per-placement config is looked up by this placement's name and is null when the map
        // has no entry. The three calls run in this order: per-placement config, size-based ad
        // configs, then the finished signal.
        delegate.lastDownloadedConfig?.let { config ->
            placement.onConfigDownloaded(config.placementConfigs[placement.name])
            placement.distributeAdConfigsWithSize(config)
            placement.configsFinishedDownloading()
        }
        // A placement created while an activity is in the foreground is resumed at once, the same
        // as placements that already existed when that activity resumed.
        delegate.activity?.let { activity ->
            placement.onResume(activity)
        }
    }

    private fun validatePlacementName(name: String) {
        // Checked separately because the pattern allows spaces anywhere; for example " Banner" and
        // "Banner " fail here, while "My Banner" passes this check.
        if (name.startsWith(" ") || name.endsWith(" ")) {
            throw Exception("Placement name cannot start nor end with space.")
        }

        // Rejects any character outside the allowed set as well as the empty string.
        if (!PLACEMENT_NAME_PATTERN.matcher(name).matches()) {
            throw Exception("Name: \"$name\" is not a valid name for placement.")
        }

        // Rejects a name already held by any registered placement, whatever its type.
        if (placements.any { it.name == name }) {
            throw Exception("Placement with name $name already exists!")
        }
    }
}
