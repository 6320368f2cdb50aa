/*
 * Serves as the SDK's entry point on Android. It turns the SDK on or off, schedules its background
 * work through WorkManager, reports status to registered listeners and forwards consent queries to
 * a consent helper. Nearly every public method first calls
 * initContextProviderAndEntityFinderIfNeeded, so ContextProvider and EntityFinder are set up
 * before anything else runs. initialize enables the SDK, hands scheduling to AndroidValleLinHelper
 * through enqueueAllWork and runs ConstraintWorkCoordinator in GlobalScope alongside it; an
 * unsuccessful helper result also queues BasicInitializationWorker. Callback methods have suspend
 * twins that wrap them in suspendCancellableCoroutine, and this object's own monitor guards both
 * the listener list and every @Synchronized method.
 */
package io.vallelin.locs.initialize

import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo

import androidx.work.Configuration
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.google.common.util.concurrent.ListenableFuture

import io.vallelin.consent.android.AndroidValleLinConsent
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
import io.vallelin.locs.contextprovider.ContextProvider
import io.vallelin.locs.finder.EntityFinder
import io.vallelin.locs.initialize.debug.DebugContract
import io.vallelin.locs.initialize.debug.DebugCoordinates
import io.vallelin.locs.initialize.debug.DebugProvidersContract
import io.vallelin.locs.utils.AndroidApiHelper
import io.vallelin.locs.utils.ApiHelper
import io.vallelin.locs.utils.InitializationUtils
import io.vallelin.locs.utils.JobSchedulerUtil
import io.vallelin.locs.utils.MainConfigUtil
import io.vallelin.locs.utils.metaDataKeyDoesNotExist
import io.vallelin.locs.utils.SharedPrefsHolder
import io.vallelin.locs.utils.ThreadUtils
import io.vallelin.locs.utils.WorkManagerUtils
import io.vallelin.locs.work.event.InitWorkEvent
import io.vallelin.locs.work.settings.WorkSettings
import io.vallelin.locs.work.workers.EventEnforcer
import io.vallelin.locs.work.workers.constraint.ConstraintWorkCoordinator
import io.vallelin.locs.work.workers.constraint.ConstraintWorkerEvent
import io.vallelin.locs.work.workers.init.ShutdownCallback
import io.vallelin.locs.work.workers.init.WorkUtils
import io.vallelin.utils.core.time.Duration
import io.vallelin.utils.logging.xLog
import io.vallelin.xlog.XLogger

import java.io.PrintWriter
import java.io.StringWriter
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

import kotlin.coroutines.resume
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.guava.await
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

@Suppress("unused_parameter")
object AndroidValleLinImpl : AndroidValleLinConsentContract, ConsentContract {

    /**
     * Name used in log messages, for example the hint logged by initializeIfEnabled when the SDK
     * is off.
     */
    const val ANDROID_MY_SDK = "AndroidValleLin"

    /**
     * Status listeners. The copy-on-write list lets sendAndroidValleLinStatus iterate over a
     * snapshot. Add and remove also lock this object, so the contains-then-change check is atomic
     * and no listener is held twice.
     */
    internal val androidValleLinStatusCallbacks = CopyOnWriteArrayList<AndroidValleLinStatusCallback>()

    /**
     * Built on first access and reused afterwards. It reads ContextProvider.applicationContext, so
     * ContextProvider must be initialized before any consent call reaches it; the context-taking
     * consent overloads below do that first.
     */
    internal val androidValleLinConsentHolder: AndroidValleLinConsentHolder by lazy {
        EntityFinder.initIfNeeded(ContextProvider.applicationContext)
        AndroidValleLinConsentHolder(AndroidValleLinConsent(EntityFinder.consentService.getConsentHelper()))
    }

    // Always returns null.
    fun checkForListenableFuture(): ListenableFuture<String>? = null

    /**
     * Suspending form of the callback-based initialize. It sets up ContextProvider and
     * EntityFinder, then suspends until initCallback fires and returns that result. The two Jobs
     * from the callback form are not returned, so their completion is not awaited here.
     */
    suspend fun initialize(
        context: Context,
        androidValleLinHelper: AndroidValleLinHelper = AndroidValleLinHelper(
                context,
                SharedPrefsHolder(context)
        )
    ): InitializationResult {

        initContextProviderAndEntityFinderIfNeeded(context)

        // Resumes with the result that enqueueAllWork's wrapped callback forwards. For an
        // unsuccessful result, the BasicInitializationWorker fallback is launched just after this
        // resume, not before it.
        return suspendCancellableCoroutine { continuation ->

            initialize(
                    context = context,
                    initCallback = ResultCallback {
                        continuation.resume(value = it)
                    },
                    androidValleLinHelper = androidValleLinHelper
            )

        }
    }

    /**
     * This method does not throw: any exception from the checks or from initialize is logged and
     * swallowed. When the SDK is disabled or the main config is local, nothing runs and
     * initCallback is never called, so callers must not wait on it in those cases.
     */
    fun initializeIfEnabledAndConfigIsNotLocalSafely(
        context: Context,
        initCallback: ResultCallback<InitializationResult>
    ) {
        initContextProviderAndEntityFinderIfNeeded(context = context)
        runCatching {
            initializeIfEnabledAndConfigIsNotLocal(context, initCallback)
        }.onFailure {
            xLog.e(it)
        }.onSuccess {
            xLog.v("success")
        }
    }

    private fun initializeIfEnabledAndConfigIsNotLocal(
        context: Context,
        initCallback: ResultCallback<InitializationResult>
    ) {
        initContextProviderAndEntityFinderIfNeeded(context = context)
        // Both conditions must hold. The main config is read only when the SDK is already enabled,
        // because && short-circuits.
        if (isEnabled(context = context)
                && MainConfigUtil.provideMainConfig(context).android.isNotLocal()) {
            AndroidValleLinImpl.initialize(
                    context = context,
                    initCallback = initCallback
            )
        }
    }

    /**
     * Unlike initialize, this method does not enable the SDK. It proceeds only if the SDK is
     * already enabled; otherwise it logs a hint and initCallback is never invoked.
     */
    fun initializeIfEnabled(
        context: Context,
        initCallback: ResultCallback<InitializationResult>,
        androidValleLinHelper: AndroidValleLinHelper = AndroidValleLinHelper(
                context,
                SharedPrefsHolder(context)
        )
    ) {
        initContextProviderAndEntityFinderIfNeeded(context)
        if (isEnabled(context)) {
            initialize(
                context = context,
                initCallback = initCallback,
                androidValleLinHelper = androidValleLinHelper
            )
        } else xLog.i("${ANDROID_MY_SDK} is not enabled. Please call ${ANDROID_MY_SDK}.initialize() to enable.")
    }

    /**
     * Does nothing, with no log, while WorkManager is not yet initialized. Otherwise it behaves
     * like initializeIfEnabled with a new AndroidValleLinHelper.
     */
    fun initializeIfEnabledAndWorkManagerInitialized(
        context: Context,
        initCallback: ResultCallback<InitializationResult>
    ) {
        AndroidValleLinImpl.initContextProviderAndEntityFinderIfNeeded(context)
        if (WorkManagerUtils.workManagerIsInitialized()) {
            initializeIfEnabled(context = context, initCallback = initCallback)
        }
    }

    /**
     * Core initialization. It enables the SDK on every call, even if it was disabled, then returns
     * two Jobs: first the job from enqueueAllWork, then the ConstraintWorkCoordinator run. isTest
     * only changes doInit for the coordinator; for example, isTest = true runs doWork(doInit =
     * false).
     */
    fun initialize(
        context: Context,
        initCallback: ResultCallback<InitializationResult>,
        isTest: Boolean = false,
        androidValleLinHelper: AndroidValleLinHelper = AndroidValleLinHelper(
                context,
                SharedPrefsHolder(context)
        )
    ): List<Job> {

        xLog.i("start of initialize")
        AndroidValleLinStatusHelper.notifyLocationPermissionMissingIfNeeded(context)
        initContextProviderAndEntityFinderIfNeeded(context)

        enable(context)

        return listOf(
                enqueueAllWork(
                        context = context,
                        initCallback = initCallback,
                        androidValleLinHelper = androidValleLinHelper
                ),

                GlobalScope.launch {
                    // Exceptions from the coordinator are caught and dropped, so this job
                    // completes normally even on failure and nothing is reported to initCallback.
                    runCatching { ConstraintWorkCoordinator.doWork(context = context, doInit = !isTest) }
                }
        )
    }

    /**
     * Adding the same listener twice has no effect; membership uses the listener's equals.
     */
    fun addAndroidValleLinStatusCallback(androidValleLinStatusCallback: AndroidValleLinStatusCallback) {
        synchronized(lock = this) {
            if (androidValleLinStatusCallback !in androidValleLinStatusCallbacks)
                androidValleLinStatusCallbacks += androidValleLinStatusCallback
        }
    }

    /**
     * Removing a listener that is not registered does nothing.
     */
    fun removeAndroidValleLinStatusCallback(androidValleLinStatusCallback: AndroidValleLinStatusCallback) {
        synchronized(lock = this) {
            if (androidValleLinStatusCallback in androidValleLinStatusCallbacks)
                androidValleLinStatusCallbacks -= androidValleLinStatusCallback
        }
    }

    fun removeAllAndroidValleLinStatusCallbacks() {
        synchronized(lock = this) {
            if (androidValleLinStatusCallbacks.isNotEmpty()) androidValleLinStatusCallbacks.clear()
        }
    }

    internal fun sendAndroidValleLinStatus(result: AndroidValleLinResult) {
        synchronized(lock = this) {
            androidValleLinStatusCallbacks.forEach {
                it.onResult(result = result)
            }
        }
    }

    /**
     * Reports INITIALIZATION_SUCCESSFUL to every registered listener; with no listeners registered
     * it has no effect.
     */
    fun sendInitializationSuccessStatus() {
        sendAndroidValleLinStatus(
                result = AndroidValleLinResultImpl(
                        status = AndroidValleLinStatus.INITIALIZATION_SUCCESSFUL,
                        message = "We've scheduled all recurring work."
                )
        )
    }

    /**
     * Uses the same delivery path as the success status, with the throwable attached for
     * listeners.
     */
    fun sendInitializationFailedStatus(throwable: Throwable) {
        sendAndroidValleLinStatus(
                result = AndroidValleLinResultImpl(
                        status = AndroidValleLinStatus.INITIALIZATION_FAILED,
                        message = "We've scheduled all recurring work.",
                        throwable = throwable
                )
        )
    }

    /**
     * Delegates to InitializationUtils.sdkEnabled without setting up ContextProvider or
     * EntityFinder first.
     */
    fun isEnabled(context: Context): Boolean {
        return InitializationUtils.sdkEnabled(context)
    }

    /**
     * Locked on this object so enable and disable cannot interleave; it returns
     * InitializationUtils.enableSDK's result unchanged.
     */
    @Synchronized
    fun enable(context: Context): Boolean {
        return InitializationUtils.enableSDK(context).also {
            xLog.i("enable")
        }
    }

    /**
     * Does not itself touch scheduled work; shutdownAndDisableSync calls
     * WorkUtils.shutdownForResult before calling this.
     */
    @Synchronized
    fun disable(context: Context): Boolean {
        val disabled = InitializationUtils.disableSDK(context).also {
            xLog.i("disable")
        }
        return disabled
    }

    /**
     * Suspends until the background shutdown in the callback form reports its status.
     */
    suspend fun shutdownAndDisable(context: Context): ShutdownCallback.Status {

        initContextProviderAndEntityFinderIfNeeded(context)

        return suspendCancellableCoroutine { continuation ->

            shutdownAndDisable(
                    context = context,
                    callback = ShutdownCallback {
                        continuation.resume(value = it)
                    }
            )

        }
    }

    /**
     * Returns at once. The shutdown runs on a ThreadUtils thread, and callback is invoked there,
     * not on the caller's thread.
     */
    fun shutdownAndDisable(context: Context, callback: ShutdownCallback) {
        initContextProviderAndEntityFinderIfNeeded(context)
        ThreadUtils.execute {
            shutdownAndDisableSync(
                    context = context,
                    callback = callback
            )
        }
    }

    /**
     * Blocking form. Work is shut down first and the SDK is disabled second. The callback receives
     * the shutdown status, and disable's return value is ignored.
     */
    fun shutdownAndDisableSync(context: Context, callback: ShutdownCallback) {
        initContextProviderAndEntityFinderIfNeeded(context)

        val status = WorkUtils.shutdownForResult(context = context)
        disable(context)

        callback.onShutdown(status = status)
    }

    /**
     * Returns the launched Job; the callback runs on a GlobalScope dispatcher thread.
     */
    fun getInitializationStatus(
            context: Context,
            getInitializationStatusCallback: ResultCallback<GetInitializationStatus>
    ) = GlobalScope.launch {
        initContextProviderAndEntityFinderIfNeeded(context)
        getInitializationStatusCallback.onResult(getInitializationStatus(context))
    }

    /**
     * The status comes only from WorkManager. Each ConstraintWorkerEvent is mapped to its periodic
     * work type, and the SDK counts as INITIALIZED if any of those unique periodic works is
     * scheduled. For example, two types with one scheduled gives INITIALIZED, and none gives
     * NOT_INITIALIZED. Any exception, including WorkManager.getInstance() failing because
     * WorkManager is not initialized, gives UNKNOWN with the throwable.
     */
    suspend fun getInitializationStatus(context: Context): GetInitializationStatus {
        initContextProviderAndEntityFinderIfNeeded(context)

        return runCatching {
            val workManager = WorkManager.getInstance()

            val periodicWorkTypes = ConstraintWorkerEvent
                    .values()
                    .map { it.getPeriodicWorkType() }

            WorkManagerUtils.anyUniquePeriodicWorkIsScheduledOrThrow(
                    workManager,
                    periodicWorkTypes
            )
        }.fold(
                onSuccess = { anyWorkScheduled ->
                    if (anyWorkScheduled) {
                        GetInitializationStatus(
                                status = GetInitializationStatus.Status.INITIALIZED,
                                statusMessage = "SDK is successfully initialized with scheduled " +
                                        "work.",
                                throwable = null
                        )

                    } else {
                        GetInitializationStatus(
                                status = GetInitializationStatus.Status.NOT_INITIALIZED,
                                statusMessage = "SDK is not initialized, there are no workers " +
                                        "scheduled.",
                                throwable = null
                        )
                    }
                },
                onFailure = {
                    GetInitializationStatus(
                            status = GetInitializationStatus.Status.UNKNOWN,
                            statusMessage = "Failed to retrieve initialization status",
                            throwable = it
                    )
                }
        )

    }

    /**
     * Sets up ContextProvider before EntityFinder. The lock makes concurrent first calls run one
     * at a time.
     */
    @Synchronized
    fun initContextProviderAndEntityFinderIfNeeded(context: Context) {

        ContextProvider.initIfNeeded(context)
        EntityFinder.initIfNeeded(context)

    }

    /**
     * Default arguments are evaluated before the body, so provideWorkSettings and
     * provideInitFrequencyEnforcer run before initContextProviderAndEntityFinderIfNeeded. The
     * enforcer default reuses the workSettings argument, whether it was passed or defaulted.
     */
    fun enqueueAllWork(
        context: Context,
        workSettings: WorkSettings = MainConfigUtil.provideWorkSettings(context),
        initFrequencyEnforcer: EventEnforcer = InitializationUtils.provideInitFrequencyEnforcer(
                context, workSettings
        ),
        initCallback: ResultCallback<InitializationResult>,
        androidValleLinHelper: AndroidValleLinHelper
    ): Job {
        initContextProviderAndEntityFinderIfNeeded(context = context)

        checkForListenableFuture()

        // The returned Job is the helper's own. The wrapped callback forwards each result first;
        // for a result that is not successful, it then also launches the BasicInitializationWorker
        // fallback.
        return androidValleLinHelper.initialize(
            workSettings = workSettings,
            initFrequencyEnforcer = initFrequencyEnforcer,
            callback = ResultCallback {
                initCallback.onResult(it)
                if (it.notSuccessful) {
                    enqueueBasicInitializationWorkerSafely()
                }
            }
        )
    }

    /**
     * Queues BasicInitializationWorker under one unique name with KEEP, so while an earlier
     * request is still pending or running, the new one is dropped. The Operation result is awaited
     * inside runCatching, so enqueue failures, including an uninitialized WorkManager, end in a
     * normally completed Job.
     */
    fun enqueueBasicInitializationWorkerSafely(): Job {
        return GlobalScope.launch {
            runCatching {
                WorkManager.getInstance()
                        .enqueueUniqueWork(
                                "BasicInitializationWorker",
                                ExistingWorkPolicy.KEEP,
                                OneTimeWorkRequest.from(BasicInitializationWorker::class.java)
                        )
                        .result
                        .await()
            }
        }
    }

    /**
     * Matches initializeWorkManagerIfNeeded apart from one extra context setup call; it does not
     * move work to the main thread itself.
     */
    @Synchronized
    fun initializeWorkManagerOnMainThreadIfNeeded(
        context: Context,
        shouldCancelJobsIfOverMax: Boolean = true,
        actionDidCancelAllJobs: (Boolean) -> Unit
    ) {
        initContextProviderAndEntityFinderIfNeeded(context = context)
        initializeWorkManagerIfNeeded(context, shouldCancelJobsIfOverMax, actionDidCancelAllJobs)
    }

    /**
     * actionDidCancelAllJobs is called exactly once, even on failure. It gets false when
     * WorkManager needs no setup or shouldCancelJobsIfOverMax is false. It gets true only if the
     * JobScheduler step ran and returned true. For example, if that step returns true and
     * WorkManager.initialize then throws, the error is logged and the action still gets true.
     */
    @Synchronized
    fun initializeWorkManagerIfNeeded(
        context: Context,
        shouldCancelJobsIfOverMax: Boolean = true,
        actionDidCancelAllJobs: (Boolean) -> Unit
    ) {
        initContextProviderAndEntityFinderIfNeeded(context = context)
        var didCancelAllJobs = false

        runCatching {
            if (shouldInitializeWorkManager(context)) {

                if (shouldCancelJobsIfOverMax) {
                    didCancelAllJobs = handleJobSchedulerStuffIfNeeded(context = context)
                }

                // Initialize WorkManager explicitly with the SDK's executor.
                WorkManager.initialize(
                        context,
                        Configuration.Builder()
                                .setExecutor(ValleLinWorkManagerExecutor.valleLinWorkManagerExecutor)
                                .build()
                )
            }
        }.onFailure {
            xLog.e(it)
            it.printStackTrace()
        }

        actionDidCancelAllJobs(didCancelAllJobs)

    }

    /**
     * Returns false below API 21, where the JobScheduler step is skipped; otherwise it returns
     * JobSchedulerUtil's result.
     */
    @Synchronized
    fun handleJobSchedulerStuffIfNeeded(context: Context): Boolean {

        initContextProviderAndEntityFinderIfNeeded(context = context)

        return if (AndroidApiHelper.isApiLevel21AndAbove()) {
            // Cancel job(s) if necessary so the JobScheduler limit isn't reached.
            JobSchedulerUtil(context).cancelAllPendingJobsOnceOnlyIfOverMax()
        } else {
            false
        }

    }

    /**
     * With false, nothing happens. With true, WorkManagerUtils.cancelAllValleLinWork runs with a
     * 10-second timeout and InitWorkEvent.INIT's name.
     */
    @Synchronized
    fun cancelAllValleLinWorkIfNeeded(
        context: Context,
        sharedPrefsHolder: SharedPrefsHolder = SharedPrefsHolder(context),
        cancelledAllPendingJobs: Boolean
    ) {
        initContextProviderAndEntityFinderIfNeeded(context = context)

        // New jobs were not created as we had reached max, so cancel existing
        //  and allow for new jobs to be scheduled.
        if (cancelledAllPendingJobs) {
            WorkManagerUtils.cancelAllValleLinWork(
                    context = context,
                    sharedPrefsHolder = sharedPrefsHolder,
                    initWorkEvent = InitWorkEvent.INIT.name,
                    timeoutDuration = Duration(
                            time = 10L,
                            timeUnit = TimeUnit.SECONDS
                    )
            )
        }
    }

    // Prevent crashes from occurring. Returns true
    //  if WorkManager Action was ran "successfully". Otherwise, false.
    fun handleWorkManagerActionSafely(action: () -> Unit): Boolean {
        var ranSuccessfully = false
        try {
            action()
            xLog.i("Successfully ran action.")
            ranSuccessfully = true
        } catch (t: Throwable) {
            // The whole printed stack trace is searched, so the 100-job message also matches when
            // it sits in a cause. Only that error is logged as a warning and stored; all others
            // are logged at info level only.
            if (getStackTraceString(t).contains(ERROR_MESSAGE_OVER_100_JOBS)) {
                xLog.w(t)
                storeExceptionOnCrash(throwable = t)
            }
            xLog.i("Exception occurred when running action " + t)
        }
        // False for any throwable, whether it matched the message or not.
        return ranSuccessfully
    }

    /**
     * Runs on a ThreadUtils thread and returns at once. The throwable is stored only when XLogger
     * is initialized and has a log repository. actionAfterFinished runs after that attempt on the
     * same thread, even when nothing was stored.
     */
    fun storeExceptionOnCrash(throwable: Throwable,
                              actionAfterFinished: () -> Unit = { }) {
        ThreadUtils.execute {
            if (XLogger.isInitialized()) {
                XLogger.getOrNull()?.logRepository?.let { logRepository ->
                    val exceptionLog = logRepository.mapToExceptionLog(throwable, false, false, 7)
                    logRepository.exceptionDao.incrementAndInsert(exceptionLog)
                }
            }
            actionAfterFinished()
        }
    }

    /**
     * Captures the same text printStackTrace would print, causes included. The 256-character
     * buffer is only the starting size and grows as needed. The flush makes sure all text is in sw
     * before it is read.
     */
    fun getStackTraceString(t: Throwable) : String {
        val sw = StringWriter(256)
        val pw = PrintWriter(sw, false)
        t.printStackTrace(pw)
        pw.flush()
        return sw.toString()
    }

    /*
       Only initialize WorkManager if:
       - WorkManager is NOT initialized AND
       - The WorkManagerInitializer ContentProvider is NOT present
            or is present and disabled AND
       - The manifest has no "overrideWorkManagerInit" meta-data
     */
    @Synchronized
    fun shouldInitializeWorkManager(
        context: Context = ContextProvider.applicationContext
    ): Boolean {
        initContextProviderAndEntityFinderIfNeeded(context)

        // Conditions short-circuit left to right, so the provider lookup and meta-data read happen
        // only when WorkManager is not yet initialized. A provider lookup that throws counts as
        // missing.
        return WorkManagerUtils.workManagerIsNotInitialized()
                && isWorkManagerContentProviderMissing(context)
                && metaDataKeyDoesNotExist(context, "overrideWorkManagerInit")
    }

    /**
     * Any failure of the lookup, such as NameNotFoundException when the provider is not
     * registered, gives false.
     */
    fun isWorkManagerContentProviderPresentAndEnabled(
        context: Context = ContextProvider.applicationContext
    ): Boolean {
        return try {
            getWorkManagerInitializerProviderInfo(context).enabled
        } catch (t: Throwable) {
            false
        }
    }

    fun isWorkManagerContentProviderMissing(
        context: Context = ContextProvider.applicationContext
    ): Boolean {
        return !isWorkManagerContentProviderPresentAndEnabled(context)
    }

    /**
     * Each default is computed at call time from the context. Only an explicit true logs; null or
     * false skips that message. The WorkManager hint appears when there is no override meta-data
     * and the provider is missing or disabled, the same two tests shouldInitializeWorkManager
     * applies besides the initialized check.
     */
    fun provideMetaDataFeedbackThroughLog(
        context: Context = ContextProvider.applicationContext,

        shouldLogApiFeedback: Boolean? = ApiHelper.provideApiKey(context).isEmpty(),

        shouldLogWorkManagerOverrideFeedback: Boolean? =
                metaDataKeyDoesNotExist(context, "overrideWorkManagerInit")
                        && isWorkManagerContentProviderMissing(context),

        logMessageAction: (String) -> Unit = { xLog.w(it) }
    ) {

        if (shouldLogApiFeedback == true) {
            logMessageAction(apiKeyMissingMetaDataFeedback)
        }

        if (shouldLogWorkManagerOverrideFeedback == true) {
            logMessageAction(WORK_MANAGER_METADATA_FEEDBACK)
        }

    }

    /**
     * Looks up the provider by ANDROIDX_WORK_CONTENT_PROVIDER_COMPONENT_NAME within the app's own
     * package.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun getWorkManagerInitializerProviderInfo(context: Context): ProviderInfo {
        return getProviderInfo(context, ANDROIDX_WORK_CONTENT_PROVIDER_COMPONENT_NAME)
    }

    /**
     * Throws NameNotFoundException when no provider with that class is registered for the
     * context's package. Flags 0 requests no extra data such as meta-data.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun getProviderInfo(context: Context = ContextProvider.applicationContext,
                        cls: String): ProviderInfo {
        return context.packageManager
                .getProviderInfo(ComponentName(context, cls), 0)
    }

    /**
     * Initializes at most once per call, on the first granted location permission. For example,
     * with permissions [CAMERA, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION] all granted, index 0
     * is skipped, and index 1 calls initialize and returns its two jobs without looking at index
     * 2. If no location permission was granted, the result is an empty list.
     */
    fun onRequestPermissionsResult(context: Context,
                                   permissions: Array<out String>,
                                   grantResults: IntArray,
                                   initCallback: ResultCallback<InitializationResult>,
                                   isTest: Boolean = false,
                                   androidValleLinHelper: AndroidValleLinHelper =
                                           AndroidValleLinHelper(
                                                   context,
                                                   SharedPrefsHolder(context)
                                           )): List<Job> {
        initContextProviderAndEntityFinderIfNeeded(context)
        val jobs = mutableListOf<Job>()

        val size = permissions.size

        // If either array is empty, there is nothing to pair, so no work starts.
        if (size == 0 || grantResults.isEmpty()) return emptyList()

        // Iterates grantResults and stops at the end of permissions, so grant entries beyond the
        // permissions array are ignored.
        grantResults.forEachIndexed { index, grantResult ->
            if (index >= size) return jobs
            val permission = permissions[index]

            if ((permission == Manifest.permission.ACCESS_FINE_LOCATION
                        || permission == Manifest.permission.ACCESS_COARSE_LOCATION)) {
                // Location access was granted.
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    // The first granted location entry triggers a single initialize call and
                    // adds both of its jobs.
                    jobs.addAll(initialize(
                            context = context,
                            initCallback = initCallback,
                            isTest = isTest,
                            androidValleLinHelper = androidValleLinHelper
                    ))
                    return jobs
                }
            }

        }

        return jobs
    }

    /**
     * Each context overload initializes only ContextProvider, not EntityFinder, before delegating.
     * That is enough for the lazy consent holder, which sets up EntityFinder itself.
     */
    fun getRecommendedUiInfo(context: Context,
                             resultCallback: ResultCallback<RecommendedUiInfoResult>) {
        ContextProvider.initIfNeeded(context = context)
        getRecommendedUiInfo(resultCallback)
    }

    fun getUserConsentStatuses(context: Context,
                               resultCallback: ResultCallback<ConsentStatusesResult>) {
        ContextProvider.initIfNeeded(context = context)
        getUserConsentStatuses(resultCallback)
    }

    fun needsUserConsent(context: Context,
                         uiMetadataList: List<UiMetadataContract>,
                         resultCallback: ResultCallback<NeedsConsentResult>) {
        ContextProvider.initIfNeeded(context = context)
        needsUserConsent(uiMetadataList, resultCallback)
    }

    fun submitConsent(context: Context,
                      shownUiMetadataList: List<UiMetadataContract>,
                      consentType: ConsentType,
                      resultCallback: ResultCallback<SubmitConsentResult>) {
        ContextProvider.initIfNeeded(context = context)
        submitConsent(shownUiMetadataList, consentType, resultCallback)
    }

    fun getCurrentJurisdictionInfo(context: Context,
                                   resultCallback: ResultCallback<CurrentJurisdictionInfoResult>) {
        ContextProvider.initIfNeeded(context = context)
        getCurrentJurisdictionInfo(resultCallback)
    }

    /**
     * The suspending context overloads follow the same pattern: ContextProvider first, then the
     * coroutine-based call.
     */
    suspend fun getCurrentJurisdictionInfo(context: Context): CurrentJurisdictionInfoResult {
        ContextProvider.initIfNeeded(context = context)
        return getCurrentJurisdictionInfo()
    }

    suspend fun getRecommendedUiInfo(context: Context): RecommendedUiInfoResult {
        ContextProvider.initIfNeeded(context = context)
        return getRecommendedUiInfo()
    }

    suspend fun getUserConsentStatuses(context: Context): ConsentStatusesResult {
        ContextProvider.initIfNeeded(context = context)
        return getUserConsentStatuses()
    }

    suspend fun needsUserConsent(context: Context,
                                 uiMetadataList: List<UiMetadataContract>): NeedsConsentResult {
        ContextProvider.initIfNeeded(context = context)
        return needsUserConsent(uiMetadataList)
    }

    suspend fun submitConsent(context: Context,
                              shownUiMetadataList: List<UiMetadataContract>,
                              consentType: ConsentType): SubmitConsentResult {
        ContextProvider.initIfNeeded(context = context)
        return submitConsent(shownUiMetadataList, consentType)
    }

    /**
     * Every callback-based ConsentContract call goes to whichever contract the holder currently
     * has.
     */
    override fun getCurrentJurisdictionInfo(resultCallback: ResultCallback<CurrentJurisdictionInfoResult>) {
        androidValleLinConsentContract.getCurrentJurisdictionInfo(resultCallback)
    }

    override fun getRecommendedUiInfo(resultCallback: ResultCallback<RecommendedUiInfoResult>) {
        androidValleLinConsentContract.getRecommendedUiInfo(resultCallback)
    }

    override fun getUserConsentStatuses(resultCallback: ResultCallback<ConsentStatusesResult>) {
        androidValleLinConsentContract.getUserConsentStatuses(resultCallback)
    }

    override fun needsUserConsent(uiMetadataList: List<UiMetadataContract>,
                                  resultCallback: ResultCallback<NeedsConsentResult>) {
        androidValleLinConsentContract.needsUserConsent(uiMetadataList, resultCallback)
    }

    override fun submitConsent(shownUiMetadataList: List<UiMetadataContract>,
                               consentType: ConsentType, resultCallback: ResultCallback<SubmitConsentResult>) {
        androidValleLinConsentContract.submitConsent(shownUiMetadataList, consentType, resultCallback)
    }

    /**
     * Re-read from the holder on every access, so suspend calls follow a holder that Debug has
     * repointed.
     */
    override val coroutines: ConsentContract
        get() = androidValleLinConsentContract.coroutines

    override suspend fun getCurrentJurisdictionInfo(): CurrentJurisdictionInfoResult {
        return coroutines.getCurrentJurisdictionInfo()
    }

    override suspend fun getRecommendedUiInfo(): RecommendedUiInfoResult {
        return coroutines.getRecommendedUiInfo()
    }

    override suspend fun getUserConsentStatuses(): ConsentStatusesResult {
        return coroutines.getUserConsentStatuses()
    }

    override suspend fun needsUserConsent(uiMetadataList: List<UiMetadataContract>): NeedsConsentResult {
        return coroutines.needsUserConsent(uiMetadataList)
    }

    override suspend fun submitConsent(shownUiMetadataList: List<UiMetadataContract>,
                                       consentType: ConsentType): SubmitConsentResult {
        return coroutines.submitConsent(shownUiMetadataList, consentType)
    }

    /**
     * A getter, not a stored value. Each call reads the holder's current contract, and the first
     * call forces the lazy holder to be built.
     */
    internal val androidValleLinConsentContract: AndroidValleLinConsentContract
        get() = androidValleLinConsentHolder.androidValleLinConsentContract

    /**
     * Debugging hooks that swap the consent helper for one using fixed coordinates.
     */
    object Debug : DebugContract {

        /**
         * Builds a new ConsentService whose providers wrap the existing ones in
         * DebugProvidersContract with the given coordinates, passing overrideLocationSource =
         * false and a geocoder address made from the same coordinates. It then points the shared
         * holder at the new service's consent helper, building the holder first if it did not
         * exist yet. Later consent calls through this object use the new helper.
         */
        override fun fakeConsentLocationWithCoordinates(context: Context,
                                                        debugCoordinates: DebugCoordinates): AndroidValleLin {
            val consentService = EntityFinder.consentService
            val networkSettings = consentService.networkSettings

            // Re-initialize ConsentService with fake coordinates.
            val newService = consentService.reinitialize(
                    networkSettings.copy(
                            providersContract = DebugProvidersContract(
                                    debugCoordinates.toCoordinatePair(),
                                    networkSettings.providersContract
                            )
                    ),
                    overrideLocationSource = false,
                    address = debugCoordinates.toGeocoderAddress()
            )

            // Point the consent holder at the consent helper
            //   of the newly created ConsentService.
            androidValleLinConsentHolder.reinitialize(newService.getConsentHelper())

            return AndroidValleLin
        }

    }

    /**
     * Matched as a substring of the full stack trace text in handleWorkManagerActionSafely.
     */
    const val ERROR_MESSAGE_OVER_100_JOBS =
            "Apps may not schedule more than 100 distinct jobs"

    private val EXAMPLE_MANIFEST_API_KEY = "<meta-data android:name=\"io.vallelin.ApiKey\" android:value=\"YOUR_API_KEY_HERE\" />"

    /**
     * Logged by provideMetaDataFeedbackThroughLog when the API key is empty.
     */
    val apiKeyMissingMetaDataFeedback = "You need specify an apiKey in your manifest. e.g. $EXAMPLE_MANIFEST_API_KEY"

    /**
     * Built once on first use by joining BuildConfig.LIBRARY_PACKAGE_NAME and
     * WORK_CONTENT_PROVIDER_COMPONENT_NAME. It serves as the provider class name, while the
     * package comes from the app context.
     */
    val ANDROIDX_WORK_CONTENT_PROVIDER_COMPONENT_NAME by lazy {
        "${BuildConfig.LIBRARY_PACKAGE_NAME}${WORK_CONTENT_PROVIDER_COMPONENT_NAME}"
    }

    /**
     * Logged by provideMetaDataFeedbackThroughLog when the WorkManager hint applies.
     */
    const val WORK_MANAGER_METADATA_FEEDBACK =
            "Please see the GitLab docs if you need to manually initialize WorkManager."

    const val INITIALIZE_IF_ENABLED_DEPRECATED_MSG =
            "No longer necessary to call any initialization methods from your app's Application#onCreate. If you are calling this as a result of fine location permission and/or consent being granted, please use ${ANDROID_MY_SDK}.initialize()"

}
