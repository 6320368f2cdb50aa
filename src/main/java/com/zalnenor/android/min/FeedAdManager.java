/*
 * Coordinates the SDK from one shared manager: it watches every activity's lifecycle, binds each
 * created activity to FeedAdService and unbinds it on destroy, and keeps a list of started
 * activities whose size and latest entry drive the service's options and every ad slot's play
 * state. Setup must happen in order: register(context) installs the lifecycle callbacks, tracker
 * and HTTP client and sets registered, and initialize(...) is refused until then. Only once
 * initialize succeeds does guardRequest let the public request methods build real request objects;
 * until then it reports errors to the caller's listener.
 */
package com.zalnenor.android.min;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import com.zalnenor.android.AdRequestOptions;
import com.zalnenor.android.FeedAd;
import com.zalnenor.android.FeedAdConfig;
import com.zalnenor.android.FeedAdError;
import com.zalnenor.android.FeedAdOptions;
import com.zalnenor.android.FeedAdSdkOptions;
import com.zalnenor.android.InterstitialAd;
import com.zalnenor.android.InterstitialAdRequestListener;
import com.zalnenor.android.RequestOptions;
import com.zalnenor.android.StandaloneAd;
import com.zalnenor.android.StandaloneAdRequestListener;
import com.zalnenor.android.core.FeedAdService;

import j$.util.Objects;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

public final class FeedAdManager implements Application.ActivityLifecycleCallbacks {
    /**
     * Set lazily by getInstance on its first call and then reused.
     */
    public static FeedAdManager instance;
    public final PendingStore pendingStore;
    public final ConsentQueue consentQueue;
    public final ReadyQueue readyQueue;
    public final AdServiceConnection serviceConnection;
    public final AtomicReference pendingCallback;
    public final ArrayList pendingRequests;
    public final ArrayList adSlots;
    public final HashSet seenAdIds;
    public final CustomParameterStore timer;
    public final CacheStores errorHandler;
    /**
     * Holds one ActivityRecord per started activity in start order, so the last element is the
     * most recently started activity.
     */
    public final ArrayList startedActivities;
    public FeedAdService adService;
    public boolean debugMode;
    public FeedAdSdkOptions sdkOptions;
    public FeedAdConfig config;
    /**
     * Read by guardRequest outside the synchronized initialize. It is written only as the last
     * step of initialize, so it becomes true only after the runtime and consent wiring exist.
     */
    public volatile boolean initialized;
    public boolean registered;
    public PlacementConfig placementConfig;
    /**
     * True when an activity started while no connected service was available; any activity stop
     * clears it.
     */
    public boolean pendingStart;
    public WeakReference activityRef;
    public AdTracker adTracker;
    public HttpClient httpClient;

    public FeedAdManager() {
        this.debugMode = false;
        this.sdkOptions = FeedAdSdkOptions.newBuilder().build();
        this.serviceConnection = new AdServiceConnection(this);
        this.pendingCallback = new AtomicReference(null);
        this.pendingRequests = new ArrayList();
        this.config = FeedAdConfig.newBuilder().build();
        this.initialized = false;
        this.registered = false;
        this.adSlots = new ArrayList();
        this.seenAdIds = new HashSet();
        this.timer = new CustomParameterStore();
        this.errorHandler = new CacheStores();
        this.startedActivities = new ArrayList();
        this.pendingStore = new PendingStore();
        this.consentQueue = new ConsentQueue();
        this.readyQueue = new ReadyQueue();
    }

    public static FeedAdManager getInstance() {
        // Creates the manager on first use, so every later caller shares the same lifecycle state
        // and queues.
        if (instance == null) instance = new FeedAdManager();
        return instance;
    }

    /**
     * Substitutes freshly built default AdRequestOptions when options is null. The handler uses
     * the httpClient created in register, so this only has a client after a successful register.
     */
    public final InterstitialAdHandler createInterstitialRequest(final Context context, final String placementId, final InterstitialAdRequestListener adListener, RequestOptions options, final RequestListener requestListener) {
        AdRequestOptions defaultOptions = new AdRequestOptions.Builder().create();
        Dispatcher dispatcher = Dispatchers.instance;
        return new InterstitialAdHandler(context,
                placementId,
                httpClient,
                adListener,
                options == null ? defaultOptions : options,
                getSdkOptions(),
                requestListener);
    }

    public final StandaloneAdHandler createStandaloneRequest(final Context context, final String placementId, final StandaloneAdRequestListener adListener, RequestOptions options, final RequestListener requestListener) {
        AdRequestOptions defaultOptions = new AdRequestOptions.Builder().create();
        Dispatcher dispatcher = Dispatchers.instance;
        // return an instance of the request
        return new StandaloneAdHandler(context,
                placementId,
                httpClient,
                adListener,
                requestListener,
                options == null ? defaultOptions : options,
                getSdkOptions());
    }

    /**
     * Runs three checks in order (initialized, platform supported, placement ID valid). The first
     * failing check wraps an SdkException carrying the placement ID, passes it to errorCallback
     * and returns nullFactory's product; if all pass, okFactory's product is returned. Either way
     * the caller receives an object it must cast.
     */
    public final Object guardRequest(String placementId, ResultCallback errorCallback, Factory nullFactory, Factory okFactory) {
        // Logs a warning before the identical check below reports the same failure through the
        // error callback.
        if (!initialized) {
            SdkLog.warn("FeedAdALC", "Not initialized! Call FeedAd.init(...) to initialize the SDK");
        }
        if (!initialized) {
            // not initialized, error callback
            FeedAdErrorWrapper errorWrapper = new FeedAdErrorWrapper(new SdkException("SDK not initialized",
                    placementId));
            errorCallback.accept(errorWrapper);
            return nullFactory.create();
        }
        // check for SDK version
        if (!FeedAd.isSupported()) {
            // not supported, error callback
            FeedAdErrorWrapper errorWrapper = new FeedAdErrorWrapper(new SdkException("Ads are not supported on Android APIs < 18",
                    placementId));
            errorCallback.accept(errorWrapper);
            return nullFactory.create();
        }
        // validate placementId
        if (!FeedAd.validatePlacementId(placementId)) {
            // invalid placement ID, error callback
            FeedAdErrorWrapper errorWrapper = new FeedAdErrorWrapper(new SdkException("Invalid placement ID: " + placementId,
                    placementId));
            errorCallback.accept(errorWrapper);
            return nullFactory.create();
        }
        return okFactory.create();
    }

    // passes the available placement result to the consumer, or queues the consumer until it is available
    public final void whenReady(ResultCallback consumer) {
        // The waiting consumers are answered by ReadyQueue itself once its result is set;
        // initialize connects ReadyQueue.onResult as the consent callback that supplies that
        // result.
        ReadyQueue queue = readyQueue;
        if (queue.result != null) {
            consumer.accept(queue.result.getValue());
        } else {
            queue.waiting.add(consumer);
        }
    }

    /**
     * Null arguments throw IllegalArgumentException synchronously. The SDK-state failures from
     * guardRequest reach adListener.onError instead, and the caller still gets an object back.
     */
    public final InterstitialAd requestInterstitialAd(final Context context, final String placementId, final InterstitialAdRequestListener adListener, RequestOptions adOptions) {
        Dispatcher nullChecker = Dispatchers.instance;

        // validate parameters
        if (context == null) {
            throw new IllegalArgumentException("parameter context must not be null");
        }
        if (placementId == null) {
            throw new IllegalArgumentException("parameter placementId must not be null");
        }
        if (adListener == null) {
            throw new IllegalArgumentException("parameter adListener must not be null");
        }

        // On failure the returned value is a lambda with an empty body, so no request is made
        // after the listener is told of the error. On success, InterstitialRequest receives a
        // function that builds the handler only when given a RequestListener.
        return (InterstitialAd) guardRequest(placementId,
                (ResultCallback) (errorWrapper) -> adListener.onError((FeedAdError) errorWrapper),
                (Factory) () -> () -> {
                },
                (Factory) () ->
                        new InterstitialRequest(given0 -> {
                                    return createInterstitialRequest(context,
                                            placementId,
                                            adListener,
                                            adOptions,
                                            (RequestListener) given0);
                                }
                        ));
    }

    /**
     * Follows the same validation and guard path as requestInterstitialAd, but builds a
     * StandaloneRequest around createStandaloneRequest.
     */
    public final StandaloneAd requestStandaloneAd(final Context context, final String placementId, final StandaloneAdRequestListener adListener, RequestOptions adOptions) {
        Dispatcher nullChecker = Dispatchers.instance;

        // validate parameters
        if (context == null) {
            throw new IllegalArgumentException("parameter context must not be null");
        }
        if (placementId == null) {
            throw new IllegalArgumentException("parameter placementId must not be null");
        }
        if (adListener == null) {
            throw new IllegalArgumentException("parameter adListener must not be null");
        }

        // guard the request
        return (StandaloneAd) guardRequest(placementId,
                (ResultCallback) (errorWrapper) -> adListener.onError((FeedAdError) errorWrapper),
                (Factory) () -> () -> {
                },
                (Factory) () ->
                        new StandaloneRequest(given0 -> {
                                    return createStandaloneRequest(context,
                                            placementId,
                                            adListener,
                                            adOptions,
                                            (RequestListener) given0);
                                }
                        ));
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Objects.toString(activity);
        Objects.toString(savedInstanceState);

        // BIND_AUTO_CREATE lets the first created activity start the service. Each activity binds
        // on its own, and onActivityDestroyed undoes this binding with unbindService.
        Intent intent = new Intent(activity, FeedAdService.class);
        activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        Objects.toString(activity);
        // Added at the end so that the "most recently started" lookups below and in
        // onActivityStopped find it last.
        ActivityRecord activityRecord = new ActivityRecord(activity);
        startedActivities.add(activityRecord);

        // callback
        FeedAdService service = adService;
        // With a connected service, the start is forwarded and the newest activity's options are
        // applied. Without one, only pendingStart is set to record the start.
        if (service != null && service.connected) {
            service.activityStarted();
            FeedAdService currentService = adService;
            if (currentService != null && currentService.connected) {
                // options of the most recently started activity
                ActivityRecord activityRecord2 = startedActivities.isEmpty() ? null : (ActivityRecord) startedActivities.get(startedActivities.size() - 1);
                FeedAdOptions options = activityRecord2 != null ? activityRecord2.options : null;
                currentService.optionsHandler.apply(options);
            }
        } else {
            pendingStart = true;
        }

        // update every ad slot with the new number of started activities
        for (AdSlot slot : (ArrayList<AdSlot>) adSlots) {
            // Each slot's timing is recomputed from the new started-activity count together with
            // that ad's playback status, viewability, schedule state, calculator value and current
            // interval time.
            final int visibleActivities = startedActivities.size();
            final int timing = slot.ad.timingCalculator.calculate(visibleActivities, (PlaybackStatus) slot.ad.addDescription.status.get(),
                    slot.ad.viewabilityTracker, (ScheduleState) slot.ad.scheduler.current(), slot.ad.calculator.get(), slot.ad.intervalTracker.currentTime());
            slot.ad.callback.update(timing);
        }
    }

    // run while stopping an activity
    @Override
    public final void onActivityStopped(Activity activity) {
        Objects.toString(activity);

        // Unregister activity
        for (Iterator i = startedActivities.iterator(); i.hasNext(); ) {
            ActivityRecord activityRecord = (ActivityRecord) i.next();
            if (activityRecord.activityHash == activity.hashCode()) {
                i.remove();
            }
        }

        pendingStart = false;

        // callback
        FeedAdService service = adService;
        if (service != null && service.connected) {
            // The service's active-activity count is lowered only while it is connected; a stop
            // seen while disconnected changes nothing there.
            service.activeActivities--;
            RequestDelegate delegate = service.requestDelegate;
            if (delegate != null && delegate.requestSession.isActive()) {
                SdkLog.debug("RequestDelegate", "stopping " + delegate.requestLimit);
                delegate.requestLimit--;
                PlaybackStatus status = (PlaybackStatus) delegate.environment.status.get();
                // For example, with requestLimit 1 decremented to 0 and a PLAYING status, the
                // scheduler receives 1. A remaining limit, a null status or any other state sends
                // 0.
                int requestAdsNow = delegate.requestLimit == 0 && status != null && status.state == PlaybackState.PLAYING ? 1 : 0;
                delegate.scheduler.update(requestAdsNow);
            }
            FeedAdService currentService = adService;
            if (currentService != null && currentService.connected) {
                // options of the most recently started activity
                ActivityRecord activityRecord2 = startedActivities.isEmpty() ? null : (ActivityRecord) startedActivities.get(startedActivities.size() - 1);
                FeedAdOptions options = activityRecord2 != null ? activityRecord2.options : null;
                currentService.optionsHandler.apply(options);
            }
        }

        // update every ad slot with the new number of started activities
        for (AdSlot slot : (ArrayList<AdSlot>) adSlots) {
            final int visibleActivities = startedActivities.size();
            PlaybackStatus status = (PlaybackStatus) slot.ad.addDescription.status.get();
            // For example, when the last started activity stops (count 0) while the slot's status
            // is PLAYING, the slot is updated with 1; in every other case it gets 0.
            int playAds = visibleActivities == 0 && status != null && status.state == PlaybackState.PLAYING ? 1 : 0;
            slot.ad.callback.update(playAds);
        }
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        Objects.toString(activity);
        // Pairs with the bindService call in onActivityCreated for the same activity.
        activity.unbindService(serviceConnection);
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
    }

    /**
     * Synchronized, so concurrent calls run one at a time. It returns early without setting
     * initialized when register has not run, and returns silently if already initialized, so only
     * the first successful call applies its options.
     */
    public final synchronized void initialize(final Context context, String placementId, FeedAdSdkOptions options) {
        if (!registered) {
            Log.w("FeedAdALC", "Illegal State: FeedAd provider was not registered before initialization. Did you remove the Content Provider?");
            return;
        }
        if (initialized) return;
        SdkLog.enabled = options.enableLogging;

        if (!FeedAd.isSupported()) {
            SdkLog.warn("FeedAdALC", "FeedAd can only play ads on Android API level 18+");
        }

        // initialise the placement configs
        try {
            // If the placement config cannot be built, the error goes to errorHandler and the
            // method returns before sdkOptions, the consent queue or initialized change, so a
            // later call can try again.
            this.placementConfig = new PlacementConfig(placementId);
        } catch (SdkException ex) {
            errorHandler.onError(null, new FeedAdErrorWrapper(ex));
            return;
        }

        sdkOptions = options;

        // hand the queued consent requests to the new consent handler
        ConsentQueue queue = consentQueue;
        // The queued consent registrations are replayed to the new handler in insertion order, and
        // each is removed after it is registered so none runs twice.
        queue.handler = new ConsentHandler(context);
        for (Iterator iterator = queue.pending.iterator(); iterator.hasNext(); ) {
            Pair pair = (Pair) iterator.next();
            ResultCallback callback = (ResultCallback) pair.second;
            queue.handler.register((Boolean) pair.first, callback);
            iterator.remove();
        }
        ConsentQueue queue3 = consentQueue;
        boolean needsConsent = options.waitForConsent;
        ReadyQueue q = readyQueue;
        // The consent result is delivered to ReadyQueue.onResult, which is how consumers parked in
        // whenReady eventually receive a PlacementResult.
        ResultCallback queueCallback = (given0 -> q.onResult((PlacementResult) given0));
        if (queue3.handler == null) {
            queue3.pending.add(new Pair(needsConsent, queueCallback));
        } else {
            queue3.handler.register(needsConsent, queueCallback);
        }

        // Uses the adTracker created in register and the placementConfig built above, so it must
        // come after both.
        pendingStore.runtime = new AdRuntime(context, adTracker, placementConfig, SdkScheduler.getInstance());

        // Set last so that guardRequest never sees true while setup is still in progress.
        initialized = true;

        // print version
        SdkLog.info("FeedAd", "FeedAd 1.7.1 initialized");
    }


    public final FeedAdSdkOptions getSdkOptions() {
        return sdkOptions;
    }

    /**
     * Does nothing on a repeated call. If the application context is not an Application, only a
     * warning is logged and registered stays false, which makes initialize refuse to run.
     */
    public final void register(Context context) {
        if (registered) return;

        // check if the context is actually an application
        context = context.getApplicationContext();

        // if yes register for lifecycle callbacks
        if (context instanceof Application) {
            Application applicationContext = (Application) context;
            applicationContext.registerActivityLifecycleCallbacks(this);
            // The tracker and HTTP client are built from the Application, and registered is set
            // only after both exist, so initialize and the request builders can rely on them.
            adTracker = AdTrackerFactory.create(applicationContext);
            httpClient = new HttpClient(new HttpClientFactory(applicationContext));
            registered = true;
        } else {
            Log.w("FeedAdALC", "Invalid State: the application context is not an application. Unable to register FeedAd service.");
        }
    }
}
