package com.zalnenor.android.min;

import com.zalnenor.proto.Tags$GetNativeTagResponse;

import j$.util.Objects;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Manages an ad request: tracks the view showing the ad, the loaded VAST response and the
 * session that reports on it.
 */
public final class RequestDelegate {
  public final AtomicReference<String> placementId;
  public final RequestListener placementType;
  public final AdScheduler scheduler;
  public final SessionGuard sessionGuard;
  public final ResultCallback adEventSink;
  public final Mapper lookup;
  public final ViewabilityTracker viewabilityTracker;
  public final SessionFactory sessionFactory;
  public final EventBus eventBus;
  public final AdEnvironment environment;
  public final String slotId;
  public final ViewState viewState;
  public final RequestSession requestSession;
  public final ResultCallback playbackListener;
  public final AdDependencies dependencies;
  public final AdTimingCalculator calculator;
  public int requestLimit;
  public AdSession session;
  public WeakReference mainViewRef;
  public WeakReference visibleViewRef;
  public VastResponse vastResponse;
  public ResultCallback visibilityListener;
  public boolean visible;

  /**
   * Construct a request delegate for the provided inputs. {@link #destroy()} removes the
   * listeners registered here.
   *
   * @param environment Environment state.
   * @param placementId The placement ID to which this request will be routed.
   * @param slotId Identifier for the slot corresponding to this request.
   * @param dependencies Objects shared between different stages of request processing.
   * @param eventBus Event bus.
   * @param adEventSink Callback for ad-related events.
   * @param trackerFactory Creates the viewability tracker.
   * @param viewState View state.
   * @param sessionFactory Factory for creating ad sessions.
   * @param budget Request budget.
   * @param calculator Object for calculating the current timing for an ad.
   * @param lookup Maps a tag response to its viewport info.
   * @param placementType The request listener for this request.
   * @param requestLimit Request limit.
   * @param mainView Main view, if any.
   */
  public RequestDelegate(AdEnvironment environment, String placementId, String slotId,
      AdDependencies dependencies, EventBus eventBus, ResultCallback adEventSink,
      BinaryOp trackerFactory,
      ViewState viewState, SessionFactory sessionFactory, RequestBudget budget,
      AdTimingCalculator calculator, Mapper lookup,
      RequestListener placementType, int requestLimit, AdView mainView) {
    // These fields will never change
    // Environment-related properties.
    this.environment = environment;
    // Atomic because onAdViewVisible may replace the placement ID. The scheduler reads it through
    // a supplier, so it always sees the current value.
    this.placementId = new AtomicReference<>(placementId);
    this.slotId = slotId;
    this.dependencies = dependencies;

    // Parameters of the request itself.
    this.adEventSink = adEventSink;
    // Both callbacks given to the tracker route back into this delegate: loaded responses and
    // forwarded ad events.
    this.viewabilityTracker = (ViewabilityTracker) trackerFactory.apply(
        (ResultCallback) value -> onVastResponse((VastResponse) value),
        Callbacks.of(event -> forwardEvent((AdEvent) event))
    );
    this.viewState = viewState;
    this.sessionFactory = sessionFactory;
    this.calculator = calculator;
    this.lookup = lookup;
    this.requestLimit = requestLimit;
    this.eventBus = eventBus;
    this.placementType = placementType;

    // Mutable state.
    SessionCounter counter = new SessionCounter();
    RequestSession newSession;
    synchronized (counter) {
      newSession = new RequestSession(counter, counter.lastId.incrementAndGet());
    }
    this.requestSession = newSession;
    this.sessionGuard = new SessionGuard(requestSession);
    this.visibleViewRef = null;
    this.playbackListener = (val) -> onPlayerStateChanged((PlayerState) val);
    // Removed again in destroy, or on the first PLAYING state.
    dependencies.playerEvents.addListener(playbackListener);

    if (mainView != null) {
      // Views are held weakly so this delegate does not keep detached views alive.
      mainViewRef = new WeakReference<>(mainView);
    }

    // The scheduler gets suppliers, not values, so it reads the current placement ID and main view
    // each time.
    this.scheduler = new AdScheduler(
        this.placementId::get,
        environment,
        viewState,
        budget,
        this::isPlacementMatch,
        eventBus,
        () -> (LayoutView) WeakRefs.deref(mainViewRef),
        dependencies,
        lookup,
        slotId,
        placementType);
  }

  /**
   * Check if the given placement ID may match the current placement ID with which this request
   * delegate is associated.
   *
   * @param oId Proposed placement ID. May be null.
   * @return True if the two do match. False otherwise (for example, if the given placement ID is
   *     null).
   */
  public final boolean isPlacementMatch(String oId) {
    // Before a response is loaded, only an exact placement ID match counts. After that, the
    // response's group placement IDs count too. Null never matches.
    if (oId != null) {
      if (placementId.get().equals(oId)) {
        return true;
      }

      if (vastResponse != null && vastResponse.getTagResponse().getGroupPlacementIdsList().contains(oId)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Attempt to assign another view to this controller.
   *
   * @param adView a view that is a candidate for being used by this controller.
   */
  public final void onViewUpdated(AdView adView) {
    if (requestSession.isValid() && isPlacementMatch(adView.getPlacementId())) {
      // With no response yet, the view is remembered weakly and replayed once onVastResponse
      // arrives.
      if (vastResponse == null) {
        visibleViewRef = new WeakReference<>(adView);
        return;
      }

      visibleViewRef = null;
      boolean isVisible = AdTimingCalculator.isVisible(adView, vastResponse);
      adView.toString();

      if (isVisible) {
        if (WeakRefs.deref(mainViewRef) != adView) {
          // Set the main view for this controller.
          mainViewRef = new WeakReference<>(adView);
        }
        // The visible flag makes the visible and invisible handlers run once per change, not on
        // every update.
        if (!visible) {
          visible = true;
          onAdViewVisible(adView);
        }
      } else {
        // Cleared before the flags are recalculated, so the scheduler no longer sees this view as
        // the main view.
        mainViewRef = null;

        if (visible) {
          visible = false;

          AdLogger.log("RequestDelegate", "ad view became invisible");
          int flags =
              calculator.calculateFlags((PlaybackState) environment.state.get(), viewState,
              vastResponse);
          scheduler.update(flags);
          reportAdStatus(false);
        }
      }

      AdSession adSession = session;
      if (adSession != null) {
        // The session tracker sees every view update, whether or not visibility changed.
        adSession.tracker.update(adView);
      }
    }
  }

  /**
   * Recalculates the scheduler flags from the current view state.
   */
  public final void refreshViewability() {
    int flags =
        calculator.calculateFlags(viewState, (LayoutView) WeakRefs.deref(mainViewRef), vastResponse,
        dependencies.currentTime());
    scheduler.update(flags);
  }

  /**
   * Tear the request down and remove its listeners.
   */
  public final void destroy() {
    // The player listener is removed first, so no callback arrives during teardown. The session is
    // marked inactive before the scheduler is cancelled.
    dependencies.playerEvents.removeListener(playbackListener);
    requestSession.active.set(false);
    scheduler.cancel();
    AdSession sess = session;
    if (sess != null) {
      // The visibility listener is registered together with the session, so it is removed here
      // too.
      if (visibilityListener != null) {
        eventBus.viewListeners.remove(visibilityListener);
        visibilityListener = null;
      }
      sess.tracker.close();
      session = null;
    }
  }

  public final VastResponse getVastResponse() {
    return vastResponse;
  }

  /**
   * Notification that an ad view just became visible.
   *
   * @param adView the view that just became visible.
   */
  public final void onAdViewVisible(AdView adView) {
    AdLogger.log("RequestDelegate", "ad view became visible");

    // Adopt the placement ID of the visible ad view.
    placementId.set(adView.getPlacementId());

    ResponseCache cache = ResponseCache.getInstance();
    CachedResponse cached;
    synchronized (cache) {
      cached = (CachedResponse) cache.responses.get(slotId);
    }
    // Runs only when this slot already has a cached entry.
    Optionals.ifPresent(value -> updateCachedResponse((CachedResponse) value), cached);

    int flags =
        calculator.calculateFlags((PlaybackState) environment.state.get(), vastResponse,
        dependencies.currentTime());
    scheduler.update(flags);
    reportAdStatus(true);
  }

  /**
   * Updates the cached response for this slot with the current placement ID.
   *
   * @param cachedResponse The CachedResponse object to be updated.
   */
  public final void updateCachedResponse(CachedResponse cachedResponse) {
    ResponseCache cache = ResponseCache.getInstance();
    // Throws ClassCastException if the cached entry is not a CachedTagResponse.
    CachedTagResponse cached = (CachedTagResponse) cachedResponse;
    // Copies the cached entry and changes only the placement ID.
    CachedTagResponse updated = new CachedTagResponse(
        cached.slotId,
        cached.listener,
        this.placementId.get(),
        cached.tagResponse,
        cached.metadata,
        cached.config);
    synchronized (cache) {
      Objects.toString(updated);
      cache.responses.put(this.slotId, updated);
    }
  }

  public final void onPlayerState(PlayerState playerState) {
    if (playerState == PlayerState.PLAYING) {
      // Unregistered on the first PLAYING state, so this path reports status only once.
      dependencies.playerEvents.removeListener(playbackListener);
      reportAdStatus(WeakRefs.deref(mainViewRef) != null);
    }
  }

  /**
   * Notification that the player state has changed.
   *
   * @param playerState the new player state.
   */
  public final void onPlayerStateChanged(final PlayerState playerState) {
    // Handled through requestSession.post rather than in the caller directly.
    requestSession.post(() -> onPlayerState(playerState));
  }

  /**
   * Notification that a VAST response has been loaded.
   *
   * @param vastResponse the vast response that has been loaded.
   */
  public final void onVastResponse(VastResponse vastResponse) {

    AdLogger.log("RequestDelegate",
        "vast response: " + vastResponse.getTagResponse().getTag().getId());

    // Clear the pending flag on this request.
    if (!sessionGuard.isCurrent()) {
      // A response for an outdated session is logged and dropped.
      AdLogger.log("RequestDelegate", "vast response: request session expired");
    } else {
      sessionGuard.pending.set(false);

      // Set before the cache, the loaded event and the view replay, since all of them read it.
      this.vastResponse = vastResponse;

      ResponseCache cache = ResponseCache.getInstance();
      CachedResponse cached;
      synchronized (cache) {
        cached = (CachedResponse) cache.responses.get(slotId);
      }
      Optionals.ifPresent(value -> cacheResponse(vastResponse, (CachedResponse) value), cached);

      FeedAdMinManager.getInstance().adListener.onAdLoaded(placementId.get());

      EventLogger.getInstance();
      eventBus.publish(new AdLoadedEvent(
          placementId.get(),
          slotId,
          vastResponse.getTagResponse(),
          placementType),
          null);

      LayoutView visibleView = (LayoutView) WeakRefs.deref(mainViewRef);
      // Autoplay tags, or a main view that is already visible, get the first flag set. Otherwise
      // the second is used.
      int flags = (vastResponse.getTagResponse().getTag().getConfig().getAutoplay()
          || (visibleView != null && calculator.isVisible(visibleView, vastResponse)))
          ? 272
          : 64;

      scheduler.update(flags);

      // Replays a view that arrived before this response.
      AdView visibleAdView = (AdView) WeakRefs.deref(visibleViewRef);
      if (visibleAdView != null) {
        visibleAdView.getVisibleAreaPercentage();
        onViewUpdated(visibleAdView);
      }

      // Runs last, so the session it creates sees the stored response and placement ID.
      startTracking(vastResponse);
    }
  }

  /**
   * Reports the ad status if a VAST response is loaded.
   *
   * @param visible a boolean indicating whether the ad is visible or not.
   */
  public final void reportAdStatus(boolean visible) {
    if (vastResponse != null) {
      Size videoSize = (Size) dependencies.sizeProvider.apply(new Size(0, 0));
      eventBus.publish(new AdStatusEvent(
          placementId.get(),
          slotId,
          vastResponse.getTagResponse(),
          placementType,
          dependencies.debugMode,
          videoSize.width,
          (int) vastResponse.metadata.durationMillis(),
          visible),
          null);
    }
  }

  /**
   * Caches the given vastResponse with the provided cachedResponse for this slot.
   * 
   * @param vastResponse the vastResponse to be cached.
   * @param cachedResponse the cachedResponse to be updated with the new vastResponse metadata.
   */
  public final void cacheResponse(VastResponse vastResponse, CachedResponse cachedResponse) {
    ResponseCache cache = ResponseCache.getInstance();
    String slot = this.slotId;
    CachedTagResponse cached = (CachedTagResponse) cachedResponse;
    String cachedSlotId = cached.slotId;
    RequestListener listener = cached.listener;
    String cachedPlacementId = cached.placementId;
    Tags$GetNativeTagResponse tagResponse = vastResponse.getTagResponse();
    // Keeps the cached slot, listener, placement ID and config. Replaces the tag response and
    // metadata.
    CachedTagResponse updated = new CachedTagResponse(cachedSlotId, listener, cachedPlacementId, tagResponse, vastResponse.metadata, cached.config);
    synchronized (cache) {
      Objects.toString(updated);
      cache.responses.put(slot, updated);
    }
  }

  /**
   * Initiates tracking for the given vastResponse.
   * 
   * @param vastResponse The VastResponse object to be tracked.
   */
  public final void startTracking(VastResponse vastResponse) {
    AdSession newSession = sessionFactory.create(() -> placementId.get(),
        slotId,
        vastResponse,
        this::getVisibleAreaPercentage,
        (ViewportInfo) lookup.apply(vastResponse.getTagResponse()),
        value -> reportVerification((VerificationEvent) value),
        eventBus);
    this.session = newSession;
    // Kept in a field so destroy can remove this same listener instance.
    this.visibilityListener = value -> newSession.onViewportEvent((ViewportEvent) value);
    this.eventBus.viewListeners.add(this.visibilityListener);
  }

  /**
   * Reports a verification event.
   * 
   * @param event the VerificationEvent object to be reported.
   */
  public final void reportVerification(VerificationEvent event) {
    if (requestSession.isValid() && vastResponse != null) {
      eventBus.publish(new VerificationReportEvent(
          placementId.get(),
          slotId,
          vastResponse.getTagResponse(),
          placementType,
          event.resource,
          event.result),
          null);

      boolean verificationRequired = vastResponse.getTagResponse().getTag().getVerificationRequired();
      // If the tag requires verification, a result other than 1 is reported and the request
      // session is deactivated.
      if (verificationRequired && event.result != 1) {
        adEventSink.accept(
            new AdVerificationEvent(event, placementId.get(), slotId, vastResponse.getTagResponse()));
        requestSession.active.set(false);
      }
    }
  }

  /**
   * Returns 1 when the view state is viewable, 0 otherwise.
   * 
   * @return the visible area percentage.
   */
  public final Float getVisibleAreaPercentage() {
    // No viewability state counts as not viewable, giving 0.
    return ((Boolean) Optionals.ofNullable(
        (ViewabilityState) viewState.state.get(),
            state -> ((ViewabilityState) state).isViewable(),
            Boolean.FALSE)).booleanValue() ? 1.0f : 0.0f; 
  }

  public final void forwardEvent(AdEvent adEvent) {
    // Events from a session that is no longer current are dropped.
    if (sessionGuard.isCurrent()) {
      adEventSink.accept(adEvent);
    }
  }
}
