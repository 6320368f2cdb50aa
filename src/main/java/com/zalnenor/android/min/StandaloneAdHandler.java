/*
 * Runs one standalone ad placement from its first tag request to its completion. The constructor
 * wires a media player, a timing controller, an event reporter and a macro expander around shared
 * observable holders: playback state, ready flag, view reference and impression count. The player,
 * the ad view and the timing controller all read those holders. Tag responses and player results
 * are posted to a serial dispatcher. There, onVastRequestComplete starts a session for a loaded
 * tag, and handleResult either autoreloads the next tag or ends the placement. A per-placement
 * cooldown record counts impressions and blocks new requests while it runs. stopAd undoes the slot
 * registration the constructor makes with the global manager.
 */
package com.zalnenor.android.min;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.zalnenor.android.FeedAd;
import com.zalnenor.android.FeedAdSdkOptions;
import com.zalnenor.android.RequestOptions;
import com.zalnenor.android.StandaloneAd;
import com.zalnenor.android.StandaloneAdPlaybackListener;
import com.zalnenor.android.StandaloneAdRequestListener;
import com.zalnenor.android.core.FeedAdService;
import com.zalnenor.proto.Models$TagConfig;
import com.zalnenor.proto.Tags$GetNativeTagResponse;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Handles a standalone ad: requests tags, drives the {@link FeedAdMediaPlayer} and hands an
 * {@link StandaloneAdView} out to the client through {@link StandaloneAdRequestListener#onAdLoaded}.
 */
public class StandaloneAdHandler implements StandaloneAd {
   /**
    * Checked once in the constructor, and compared with each result's placementId so that results
    * for another placement are not treated as completions.
    */
   public final String placementId;
   public final RequestListener requestContext;
   /**
    * Forwards tracking events to adSession. It is added to eventDispatcher.assetListeners in
    * createPlayer and removed whenever the session is finished, so a finished session receives no
    * events.
    */
   public ResultCallback assetCallback;
   /**
    * One session per loaded tag, created in createPlayer; null while no tag is active.
    */
   public AdSession adSession;
   public final StandaloneAdRequestListener requestListener;
   /**
    * Used here only for cooldown: isCooldownActive gates requests, and its store loads and saves a
    * CooldownState per placement id.
    */
   public final HttpClient cooldownStore;

   /**
    * Its createTask builds the AsyncTask that fetches a tag; requestAd runs that task.
    */
   public final MediaPlayerFactory tagRequester;
   /**
    * Turns a tag response into a MacroExpander through createVastHandlers. The VAST helper, the
    * tracker factory, the timing controller and createPlayer all share it.
    */
   public final Mapper tagResponseMapper;

   /**
    * Its state holder and impression dispatcher are reused below as playerStateHolder and
    * impressionCounter.
    */
   public final FeedAdMediaPlayer playerSession;
   public final AdTimingCalculator impressionCalculator;
   public final ImpressionCounter impressionCounter;
   /**
    * Set only when the client calls the factory handed to onAdLoaded; until then errors are sent
    * to requestListener instead.
    */
   public StandaloneAdPlaybackListener playbackListener;
   /**
    * Background callbacks are posted here so that they run one at a time. Its active flag, cleared
    * by stopAd, makes requestAd and onViewabilityEvent return early.
    */
   public final SerialDispatcher dispatcher;
   public final RequestOptions requestOptions;
   public final VolumeTracker viewabilityTracker;
   /**
    * Set in onVastRequestComplete; read by updateViewTime, onAdViewChanged and, through
    * currentAd::get, the timing controller.
    */
   public final AtomicReference<TagLoadResult> currentAd;

   // holds a WeakReference to the currently visible ad view, or null
   public final ObservableRef adViewRef;

   /**
    * Receives bit flags through dispatch: 16 after a tag load, 512 from a skip at the threshold,
    * and whatever the view callbacks compute.
    */
   public final TimingController timingController;
   /**
    * Its cycle id becomes a fresh UUID on each non-autoreload request and is kept across
    * autoreloads, so chained tags share one cycle.
    */
   public final CycleInfo cycleState;
   // true after we have notified the client
   public boolean adLoadedNotified = false;
   /**
    * Starts TRUE; the player writes it through readyFlag::set.
    */
   public final ObservableValue readyFlag;
   public final AdSessionFactory assetLoader;
   public final EventReporter eventDispatcher;
   /**
    * requestAd proceeds only while this state's status is IDLE.
    */
   public final ObservableValue stateHolder;
   public final ObservableValue playerStateHolder;
   /**
    * Added to the manager's adSlots after the constructor's checks pass, and removed again in
    * stopAd.
    */
   public final AdSlot lifecycleListener;
   /**
    * Replaced for each loaded tag; its gate decides whether a change in impression count records a
    * cooldown impression.
    */
   public ImpressionLatch activeAd;


   /**
    * Initializes a {@link StandaloneAdHandler} and requests the first ad.
    * @param context The host context; only its application context is kept.
    * @param placementId The placement id.
    * @param cooldownStore The cooldown store.
    * @param requestListener The listener to use for success / failures.
    * @param requestContext The request context of the caller.
    * @param requestOptions The user provided customization options.
    * @param sdkOpts The SDK options.
    */
   public StandaloneAdHandler(
         Context context,
         final String placementId,
         HttpClient cooldownStore,
         StandaloneAdRequestListener requestListener,
         RequestListener requestContext,
         RequestOptions requestOptions,
         FeedAdSdkOptions sdkOpts) {
      // The components built below receive only this application context, never the context that
      // was passed in.
      final Context appContext = context.getApplicationContext();
      this.requestContext = requestContext;
      this.placementId = placementId;
      this.cooldownStore = cooldownStore;
      this.requestListener = requestListener;
      this.requestOptions = requestOptions;
      this.impressionCalculator = new AdTimingCalculator();

      // create the dispatcher under the registry's lock
      DispatcherRegistry registry = new DispatcherRegistry();
      SerialDispatcher createdDispatcher;
      // The dispatcher's id comes from the registry's counter and is taken while holding the
      // registry's lock.
      synchronized (registry) {
         int id = registry.counter.incrementAndGet();
         createdDispatcher = new SerialDispatcher(registry, id);
      }
      this.dispatcher = createdDispatcher;

      // Starts IDLE and unpaused, which is the state requestAd requires before it issues the first
      // request.
      this.stateHolder = new ObservableValue(new PlaybackState(PlaybackStatus.IDLE, false));
      this.readyFlag = new ObservableValue(Boolean.TRUE);
      this.viewabilityTracker = new VolumeTracker();
      this.currentAd = new AtomicReference<>(null);
      this.adViewRef = new ObservableRef(null);
      this.cycleState = new CycleInfo();

      this.assetLoader = new AdSessionFactory(appContext);

      // The tracker and tagResponseParams are captured by the mapper, reporter and factory
      // lambdas, so every macro expansion reads the same tracker and the current tag parameters.
      DefaultAdTracker adTracker = FeedAdManager.getInstance().adTracker;
      final AdTracker tracker = adTracker;
      final TagParams tagResponseParams = TagParams.create(appContext, adTracker);

      this.tagResponseMapper = adTagResponse -> createVastHandlers(tracker, tagResponseParams, (Tags$GetNativeTagResponse) adTagResponse);

      // The builder lambda expands the URL template (data) with the event's macro values plus
      // tracker and current tag parameters. It then attaches the event's own query parameters to
      // form the TrackingRequest.
      this.eventDispatcher = new EventReporter(
            FeedAdManager.getInstance().pendingStore,
            adTracker,
            (data, response) -> {
               TrackingEvent event = (TrackingEvent) response;
               Map<String, String> tenantUrlParams = event.getQueryParameters();
               return TrackingRequest.create(
                  MacroExpander.forEvent(
                     event,
                     tracker::getParameters,
                     tagResponseParams::current
                  )
                  .expand((String) data, event.getMacroValues()),
                  tenantUrlParams
               );
            },
            () -> sdkOpts
      );

      VastHelper vastHelper =
         new VastHelper(
            eventDispatcher,
            tagResponseMapper,
            new VastParser(),
            new VastValidator()
         );

      // Each response updates tagResponseParams through forResponse; requestOptions and sdkOpts
      // are read through suppliers at call time.
      this.tagRequester = new MediaPlayerFactory(
         appContext,
         getAdType(),
         vastHelper,
         adTagResponse -> tagResponseParams.forResponse((Tags$GetNativeTagResponse) adTagResponse),
         () -> this.requestOptions,
         eventDispatcher,
         () -> sdkOpts
      );

      TrackerHelperFactory asmTrackerHelperFactory =
         new TrackerHelperFactory(new TrackerFactory(tagResponseMapper));

      // The player's result, completion and asset callbacks go through postResult,
      // onPlacementComplete and postAssetEvent, each of which posts to the dispatcher. The view
      // source maps adViewRef, so the player sees the attached view or null.
      this.playerSession = new FeedAdMediaPlayer(
         appContext,
         adViewRef
            .map(adView -> (StandaloneAdView) adView),
         Callbacks.wrap(
            res -> postResult((TagResult) res)),
         readyFlag::set,
         impressionCalculator,
         (tag, status) ->
            onPlacementComplete((String) tag, (Boolean) status),
         eventDispatcher,
         viewabilityTracker,
         asset -> postAssetEvent((AdAsset) asset),
         asmTrackerHelperFactory
      );

      this.playerStateHolder = playerSession.stateHolder;
      // Drives onPlayerState, which tells the client the ad is loaded once the player reports
      // READY.
      this.playerStateHolder.observe(state -> onPlayerState((PlayerState) state));

      this.impressionCounter = playerSession.dispatcher;
      // Every change in the count may record a cooldown impression through the tag's latch.
      this.impressionCounter.observe(counter -> onImpressionCountChanged((ImpressionCount) counter));

      // Current ad and view are passed as method references, so the controller reads the latest
      // values instead of those present at construction.
      this.timingController =
         new TimingController(
            this,
            () -> placementId,
            stateHolder,
            viewabilityTracker,
            impressionCounter,
            currentAd::get,
            eventDispatcher,
            adViewRef::get,
            playerSession,
            tagResponseMapper,
            requestContext
         );
      this.lifecycleListener = new AdSlot(this);

      // On an invalid id the client gets onError and an ErrorEvent is reported. The constructor
      // then returns before registering or requesting, which leaves the handler inert.
      boolean validate = FeedAd.validatePlacementId(placementId);
      if (!validate) {
         String msg = "invalid placement id: " + placementId;
         SdkException err = new SdkException(msg, placementId);
         requestListener.onError(new FeedAdErrorWrapper(err));
         eventDispatcher.report(new ErrorEvent(
            ErrorReason.ErrorReasonInvalidArgument,
            err,
            requestContext,
            placementId,
            null,
            null,
            null,
            900,
            null,
            0
         ), null);
         if (AdLogger.enabled) {
            Log.e("FeedAd:".concat("StandaloneHandler"), msg);
         }
         return;
      }

      // check if a cooldown is active for this placement
      if (cooldownStore.isCooldownActive(placementId)) {
         final String msg = "cooldown active";
         final String cycleId = cycleState.cycleId;
         StandaloneCooldownException err = new StandaloneCooldownException(placementId, cycleId, msg, null, null);
         requestListener.onError(new FeedAdErrorWrapper(err));
         AdLogger.warn("StandaloneHandler", "requested an ad for placement '" + placementId + "' while a cooldown was still active.");
         return;
      }

      // register the lifecycle listener
      SdkEnvironment.getInstance().getClass();
      // Registration happens only after both checks pass, so a rejected handler never enters
      // adSlots.
      FeedAdManager.getInstance().adSlots.add(this.lifecycleListener);

      // try to request an ad
      requestAd(null, false);
   }

   /**
    * Records a cooldown impression when the impression count rises above zero and the latch of the current tag allows it.
    */
   public final void onImpressionCountChanged(ImpressionCount counter) {
      if (counter.count > 0) {
         ImpressionLatch latch = activeAd;
         if (latch != null) {
            Runnable runnable = this::recordCooldownImpression;
            // Gate check and recording happen together under the latch's monitor, so concurrent
            // count changes cannot interleave between the check and the record.
            synchronized (latch) {
               if ((Boolean) latch.gate.check()) {
                  runnable.run();
               }
            }
         }
      }
   }

   /**
    * The tag task calls this; posting runs onVastRequestComplete in order with the other work on
    * the dispatcher.
    */
   public final void dispatchVastLoad(TagLoadResult requestResult, RequestListener requestContext) {
      SdkEnvironment.getInstance().getClass();
      dispatcher.post(() -> onVastRequestComplete(requestResult, requestContext));
   }

   @Override
   public final void cancel() {
      // Cancelling is the full teardown: timing, dispatcher, player, registrations and session.
      stopAd();
   }

   /** If this was an impression, update the cooldown state. */
   public final void recordCooldownImpression() {
      AdLogger.debug("StandaloneHandler", "cooldown impression");

      HttpClient s = cooldownStore;
      String placementId = this.placementId;
      NullSafe.requireNotNull(placementId);

      // Only a record that is counting (state 0) advances. A missing record, or one already
      // cooling down (state 1), is left untouched.
      CooldownState c = s.store.load(placementId);
      if (c != null && c.state == 0) {
         // increment only if we are currently not cooling down
         int newCiv = c.impressions + 1;
         long newCer;
         int newState;
         // Example: with requiredImpressions 3 and impressions 2, newCiv is 3, so the record
         // enters state 1 with time set to now plus the stored duration. From impressions 1,
         // newCiv is 2 and the record stays in state 0 with the duration unchanged. So time holds
         // a duration while counting and an end time while cooling.
         if (newCiv == c.requiredImpressions) {
            // cooldown started: store new cooldown cycle
            newCer = System.currentTimeMillis() + c.time;
            newState = 1;
         } else {
            // the required impressions are not satisfied, yet:
            // simply increase the counter
            newCer = c.time;
            newState = 0;
         }

         c = new CooldownState(
            newCer,
            c.requiredImpressions,
            newCiv,
            newState
         );
         s.store.save(placementId, c);
      }
   }

   public final void updateViewTime() {
      // Example: skip offset 5 with count 5 gives 512; count 4, or an offset of -1, gives 0. The
      // controller is dispatched in both cases.
      TagLoadResult result = currentAd == null ? null : currentAd.get();
      // flag 512 is raised once the counted impressions reach the threshold of the current ad
      int cooldown = result != null
            && result.adInfo.getSkipOffset() != -1L
            && ((ImpressionCount) impressionCounter.getOrDefault(new ImpressionCount(0, 0))).count >= result.adInfo.getSkipOffset()
         ? 512 : 0;
      timingController.dispatch(cooldown);
   }

   public final void stopAd() {
      // Stopped first so no timing callbacks fire while the rest is being torn down.
      timingController.stop();

      // From here on, requestAd and onViewabilityEvent return early, even for work that is already
      // queued.
      dispatcher.active.set(false);

      // stop media player, no media file loading should take place afterwards.
      NullSafe.ifNotNull(player -> ((FeedAdMediaPlayer) player).release(), playerSession);

      {
         // update the state; the player state may not have been set yet
         final PlaybackState s = (PlaybackState) stateHolder.value.get();
         // The current status and paused flag are carried over; IDLE and false apply only when no
         // state has been set.
         PlaybackStatus status = PlaybackStatus.IDLE;
         boolean paused = false;
         if (s != null) {
            status = s.status;
            paused = s.paused;
         }
         stateHolder.set(new PlaybackState(status, paused));
      }

      // remove the listener
      FeedAdManager.getInstance().adSlots.remove(lifecycleListener);
      // update the seen ad ids list
      FeedAdManager.getInstance().seenAdIds.remove(this);

      // The service is unbound only if it exists and is currently bound.
      final FeedAdService adService =
         FeedAdManager.getInstance().adService;
      if (adService != null && adService.bound) {
         adService.unbind();
      }

      // The listener is removed before the session finishes, so no tracking event reaches a
      // finished session.
      if (adSession != null) {
         if (assetCallback != null) {
            eventDispatcher.assetListeners.remove(assetCallback);
            assetCallback = null;
         }
         adSession.session.finish();
         adSession = null;
      }
   }

   /**
    * Prepares for another tag without ending the placement. The player is reset rather than
    * released, and status returns to IDLE so requestAd can proceed. The dispatcher stays active
    * and the registrations remain.
    */
   public final void resetForNextTag() {
      NullSafe.ifNotNull(player -> ((FeedAdMediaPlayer) player).reset(), playerSession);

      {
         // update the state
         final PlaybackState s = (PlaybackState) stateHolder.value.get();
         PlaybackStatus status = PlaybackStatus.IDLE;
         boolean paused;
         if (s != null) {
            status = s.status;
            paused = s.paused;
         } else {
            paused = false;
         }
         stateHolder.set(new PlaybackState(PlaybackStatus.IDLE, paused));
      }

      if (adSession != null) {
         if (assetCallback != null) {
            eventDispatcher.assetListeners.remove(assetCallback);
            assetCallback = null;
         }
         adSession.session.finish();
         adSession = null;
      }
   }

   //
   // FeedAdMediaPlayer - events
   // --------------------------------------------------------------------------------------------

   public final void onVastRequestComplete(TagLoadResult requestResult, RequestListener requestContext) {
      AdLogger.debug("StandaloneHandler", "vast request complete: " + requestResult.getResponse().getTag().getId());

      // Stored first, so everything that follows and the timing controller see this tag as
      // current.
      this.currentAd.set(new LoadedTagResult(requestResult));

      // start a new cooldown cycle unless one is still counting or running
      NullSafe.requireNotNull(placementId);
      Models$TagConfig config = requestResult.getResponse().getTag().getConfig();
      boolean cooldown = config.getCooldown();
      int cooldownImpressions = config.getCooldownImpressions();
      int cooldownDuration = config.getCooldownDuration();
      // A cooldown needs the flag set and a positive count and duration. A record is kept while
      // counting, or while cooling with an end time in the future. Otherwise it is replaced with a
      // counting record holding the duration and zero impressions; for example, state 1 with an
      // end time already passed resets to state 0.
      if (cooldown && cooldownImpressions > 0 && cooldownDuration > 0) {
         CooldownState current = cooldownStore.store.load(placementId);
         boolean keepCurrent = current != null
            && (current.state == 0 || current.state == 1 && current.time > System.currentTimeMillis());
         if (!keepCurrent) {
            cooldownStore.store.save(placementId, new CooldownState(cooldownDuration, cooldownImpressions, 0, 0));
         }
      }

      // A fresh latch per tag restarts impression gating for each loaded tag.
      activeAd = ImpressionLatch.create();

      eventDispatcher.report(new TagLoadedEvent(
            placementId,
            cycleState.cycleId,
            requestResult.getResponse(),
            requestContext
         ), null);

      // Flag 16 goes to the controller after the load event is reported and before the session
      // exists.
      timingController.dispatch(16);

      this.createPlayer(requestResult, requestContext);
   }

   /**
    * Builds the expander for VAST request URLs: placeholders come from the tag config and are
    * handed to the expander with the resolvers in this order. Tracker, device and app values are
    * read live through method references.
    */
   public static MacroExpander createVastHandlers(
      AdTracker tracker,
      TagParams tagResponseParams,
      Tags$GetNativeTagResponse adTagResponse) {
      Map<String, String> vastRequestPlaceholders = adTagResponse.getTag().getConfig().getVastRequestPlaceholdersMap();
      MacroResolver[] resolvers = {
         new DefaultMacros(),
         new RandomMacros(),
         new TrackerMacros(tracker::getParameters),
         new TrackerIdMacros(tracker::getParameters),
         new DeviceMacros(tagResponseParams::current),
         new AppMacros(tagResponseParams::current),
         new PlacementContextMacros(adTagResponse.getTrackingConfig().getPlacementContext()),
         new TimestampMacros(),
         new CacheBusterMacros()
      };
      return new MacroExpander(vastRequestPlaceholders, resolvers);
   }

   /**
    * Read once in the constructor, when the media player factory is created.
    */
   public AdType getAdType() {
      return AdType.AdTypeStandalone;
   }

   public final void requestAd(NextTag nextTag, boolean isAutoreload) {
      // Returns silently if the dispatcher was stopped, the state is missing or the status is not
      // IDLE, so a request made while a tag is active is dropped. resetForNextTag restores IDLE
      // before each autoreload request.
      if (!dispatcher.isActive()
            || stateHolder.value.get() == null
            || ((PlaybackState) stateHolder.value.get()).status != PlaybackStatus.IDLE) {
         // the service is not running or not in a state where we can request a new ad
         return;
      }

      // Autoreloads keep the current cycle id.
      if (isAutoreload == false) {
         cycleState.cycleId = UUID.randomUUID().toString();
      }

      final String cycleId = cycleState.cycleId;
      final CycleRequest cycleRequest = new CycleRequest(
         cycleId, this.requestContext, placementId, null, null, null);

      AdLogger.info("StandaloneHandler", "requesting standalone ad: " + placementId + " with cycle id: " + cycleState.cycleId);
      SdkEnvironment.getInstance().getClass();
      RequestRegistry registry = RequestRegistry.getInstance();
      // The request is registered under its cycle id before the task starts.
      synchronized (registry) {
         registry.requests.put(cycleId, cycleRequest);
      }

      // Success goes through dispatchVastLoad and failure through postResult, so both outcomes
      // land on the dispatcher.
      AsyncTask task =
         tagRequester.createTask(
            x -> dispatchVastLoad((TagLoadResult) x, this.requestContext),
            Callbacks.wrap(res -> postResult((TagResult) res)));

      TagRequest tagRequestParams =
         new TagRequest(
            placementId,
            isAutoreload,
            cycleState.cycleId,
            this.requestContext,
            nextTag);
      // THREAD_POOL_EXECUTOR runs the request alongside other AsyncTasks instead of queueing it on
      // the serial default executor.
      task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new TagRequest[]{tagRequestParams});
   }

   /**
    * @return 1.0 or 0.0, depending on the tracked audio state of the player.
    */
   public final Float getVolume() {
      // When no volume state is tracked yet, the sound counts as inaudible and 0.0 is returned.
      final VolumeState tracker = (VolumeState) viewabilityTracker.state.get();
      return ((Boolean) NullSafe.mapOrDefault(tracker, state -> ((VolumeState) state).isAudible(), Boolean.FALSE))
         ? 1.0F : 0.0F;
   }

   public final void onAdViewChanged(StandaloneAdView adView) {
      int callbacks;
      TagLoadResult result = currentAd.get();
      // Only changes between visible and hidden produce flags. A newly visible view is stored and
      // scored with onViewShown, using the player's paused time. A newly hidden one is cleared and
      // scored with onViewHidden. Repeated visible or hidden calls yield 0.
      if (AdTimingCalculator.isVisible(adView, result)) {
         if (adViewRef.get() == null) {
            // A weak reference, so the handler does not keep the view reachable after the client
            // drops it.
            adViewRef.holder.set(new WeakReference(adView));

            PlaybackState state = (PlaybackState) stateHolder.value.get();
            long pausedAt = playerSession.getPausedAtMillis();
            callbacks = AdTimingCalculator.onViewShown(state, result, pausedAt);

            AdLogger.debug("StandaloneHandler", "ad view appeared");

         } else {
            // view is already visible
            callbacks = 0;
         }
      } else if (adViewRef.get() != null) {
         adViewRef.holder.set(null);

         PlaybackState state = (PlaybackState) stateHolder.value.get();
         callbacks = AdTimingCalculator.onViewHidden(state, viewabilityTracker, result);

         AdLogger.debug("StandaloneHandler", "ad view disappeared");
      } else {
         // view is already invisible
         callbacks = 0;
      }

      // The view is attached to the session on every call, whether it is visible or not.
      AdSession asmSession = adSession;
      if (asmSession != null) {
         asmSession.session.attachView(adView);
      }
      timingController.dispatch(callbacks);
   }

   /**
    * Creates the session for the loaded tag with its macro expander. Its asset and viewability
    * events are routed back into postAssetEvent and onViewabilityEvent.
    */
   public final void createPlayer(TagLoadResult requestResult, RequestListener requestContext) {
      AdSession asmSession =
         assetLoader.createSession(
            () -> placementId,
            cycleState.cycleId,
            requestResult,
            asset -> postAssetEvent((AdAsset) asset),
            (MacroExpander) tagResponseMapper.map(requestResult.getResponse()),
            viewabilityEvent -> onViewabilityEvent(requestResult, requestContext, (SessionEvent) viewabilityEvent),
            eventDispatcher
         );

      adSession = asmSession;

      assetCallback = event -> asmSession.onTrackingEvent((TrackingEvent) event);
      eventDispatcher.assetListeners.add(assetCallback);
   }

   public final void onViewabilityEvent(
      TagLoadResult vastResult,
      RequestListener requestContext,
      SessionEvent x) {
      // The dispatcher check lets events that arrive after stopAd do nothing.
      if (!dispatcher.isActive()) {
         // service was stopped in the meantime - ignore the incoming event
         return;
      }

      if (currentAd == null) {
         return;
      }

      eventDispatcher.report(new ViewabilityEvent(
            placementId,
            cycleState.cycleId,
            vastResult.getResponse(),
            requestContext,
            x.type,
            x.status
         ), null);

      // A verification asset is posted only for tags that require verification and only when the
      // status is not 1.
      if (vastResult.getResponse().getTag().getVerificationRequired()) {
         if (x.status != 1) {
            postAssetEvent(new VerificationAsset(
                  x,
                  placementId,
                  cycleState.cycleId,
                  vastResult.getResponse()
               ));
         }
      }
   }

   public final void postAssetEvent(AdAsset assetInformation) {
      // The view is read when the task runs, not when it is posted; if no view is attached then,
      // the asset is dropped.
      dispatcher.post(() -> {
         StandaloneAdView adView = (StandaloneAdView) adViewRef.get();
         NullSafe.ifNotNull(view -> ((StandaloneAdView) view).setAsset(assetInformation), adView);
      });
   }

   /**
    * Handles a result (completion or error) of the media player on the dispatcher.
    */
   public final void postResult(TagResult result) {
      dispatcher.post(() -> this.handleResult(result));
   }

   public final StandaloneAdView createAdView(Context ctx) {
      final FeedAdMediaPlayer p = this.playerSession;

      // The view shares the handler's observables, so it follows state changes without the handler
      // pushing them. Surfaces it creates go straight to the player.
      StandaloneAdView adView = new StandaloneAdView(
         ctx,
         (view, volume) -> onVolumeChanged((StandaloneAdView) view, (Float) volume),
         this.viewabilityTracker,
         this.impressionCounter,
         this.playerStateHolder,
         this.stateHolder,
         this.readyFlag,
         this.placementId,
         surface -> p.setSurface((RenderSurface) surface)
      );
      adView.getBtnSkip().setOnClickListener(this::onSkipClicked);
      return adView;
   }

   public final void onPlayerState(PlayerState state) {
      // adLoadedNotified is only ever set to true, so onAdLoaded fires once per handler even when
      // autoreloaded tags become READY again.
      if (state == PlayerState.READY && adLoadedNotified == false) {
         // notify the client on start
         SdkEnvironment.getInstance().getClass();
         // A view factory: each call stores the client's playback listener and builds a new view.
         requestListener.onAdLoaded((context, listener) -> {
            playbackListener = listener;
            return createAdView(context);
         });
         adLoadedNotified = true;
      } else {
         if (state == PlayerState.PLAYING) {
            // The handler is added only while the list is empty, so only the first playing handler
            // starts the playback monitor.
            if (FeedAdManager.getInstance().seenAdIds.isEmpty()) {
               FeedAdManager.getInstance().seenAdIds.add(this);
               final FeedAdService adService = FeedAdManager.getInstance().adService;
               if (adService != null && adService.bound) {
                  adService.playbackMonitor.start();
               }
            }
         }
      }
   }

   public final void onVolumeChanged(StandaloneAdView adView, float volume) {
      // A volume change re-evaluates visibility by running onAdViewChanged on the dispatcher.
      this.dispatcher.post(() -> this.onAdViewChanged(adView));
   }

   public final void onPlacementComplete(String placementId, boolean requestReload) {
      // Runs on the dispatcher; the cooldown check only logs. stopAd runs before the client is
      // told, so the listener sees an already stopped handler.
      dispatcher.post(() -> {
         boolean cooldownActive = cooldownStore.isCooldownActive(placementId);
         if (cooldownActive) {
            AdLogger.debug("StandaloneHandler", "tag completion triggered cooldown");
         }
         AdLogger.debug("StandaloneHandler", "placement complete -> shutting down");
         stopAd();
         if (playbackListener != null) {
            playbackListener.onPlacementComplete();
         }
      });
   }

   public final void onSkipClicked(View view) {
      dispatcher.post(this::updateViewTime);
   }

   public final void handleResult(TagResult result) {
      // A completion for this placement either autoreloads, keeping the cycle id, or ends the
      // placement. Completions for other placements, and all errors, fall through to the error
      // reporting below.
      if (result instanceof TagCompletion) {
         if (result.placementId != null && result.placementId.equals(this.placementId)) {
            Tags$GetNativeTagResponse nextAd = result.response;
            if (nextAd != null && nextAd.getTag().getConfig().getAutoreload()) {
               resetForNextTag();
               requestAd(null, true);
            } else {
               // complete the session
               resetForNextTag();
               onPlacementComplete(this.placementId, false);
            }
            return;
         }
      }

      final FeedAdMediaPlayer p = playerSession;
      AdAsset currentMediaFile = (p != null) ? p.mediaFile : null;

      // Defaults to a count of 0 when no impression has been recorded.
      ImpressionCount impressions = (ImpressionCount) impressionCounter.getOrDefault(new ImpressionCount(0, 0));
      eventDispatcher.report(
         new ErrorEvent(
            result,
            requestContext,
            currentMediaFile,
            impressions.count
         ), null);

      Tags$GetNativeTagResponse nextAd = result.response;
      // An error can still continue the placement: if the response allows autoreload for this
      // placement and no cooldown is active, the next tag is requested with a hint built from the
      // failed tag. Otherwise the placement ends, and the error goes to the playback listener if
      // the client has one, else to the request listener.
      if (nextAd != null && placementId.equals(result.placementId) && nextAd.getTag().getConfig().getAutoreload()) {
         if (cooldownStore.isCooldownActive(placementId)) {
            AdLogger.warn("StandaloneHandler", "placement completed due to error: " + result.getMessage());
            stopAd();
            if (playbackListener != null) {
               playbackListener.onError(new FeedAdErrorWrapper(result));
            } else {
               requestListener.onError(new FeedAdErrorWrapper(result));
            }
         } else {
            AdLogger.debug("StandaloneHandler", "requesting next tag because: " + result.getMessage());
            resetForNextTag();
            requestAd(new NextTag(nextAd.getTag(), false, false), true);
         }
      } else {
         AdLogger.warn("StandaloneHandler", "placement completed due to error: " + result.getMessage());
         stopAd();
         if (playbackListener != null) {
            playbackListener.onError(new FeedAdErrorWrapper(result));
         } else {
            requestListener.onError(new FeedAdErrorWrapper(result));
         }

      }
   }

}
