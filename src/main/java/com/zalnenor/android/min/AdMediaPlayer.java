/*
 * Drives one video ad through a renderer from rendererFactory. It keeps a PlayerState in
 * stateHolder that moves through LOADING, READY, PLAYING, PAUSED, STOPPED, COMPLETED and RELEASED,
 * and turns transitions, volume changes and progress into tracking events for eventConsumer. load
 * bumps the sequence counter, arms a LoadTimeout and asks the renderer to prepare;
 * onRendererPrepared adopts the renderer only while the state is still LOADING, and onLoaded may
 * then autoplay through start. start plays the renderer, installs progress trackers on the
 * dispatcher and polls progress on a background thread, which stop, reset, release and the finish
 * paths tear down through cleanupTrackers. Volume and view listeners are registered in the
 * constructor and removed in release.
 */
package com.zalnenor.android.min;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import j$.util.Objects;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AdMediaPlayer {
    private static final String TAG = "FeedAdMediaPlayer";

    public final Context context;
    public final AdEventCallback adEventCallback;
    public final RendererFactory rendererFactory;
    public final ValueConsumer volumeListener;
    public final VolumeSource volumeSource;
    public final PlayerViewSource surfaceSource;
    public final ValueConsumer surfaceListener;
    public final AutoplayPolicy clock;

    /**
     * Incremented on every load, renderer retry, reset and release; tokens built from it record
     * the value current when a renderer was asked to prepare.
     */
    public final SequenceCounter sequence;
    /**
     * Recreated on each load with a renderer-restart action and a timeout action on the main
     * looper, and cancelled on preparation, on load errors, on reset and on release.
     */
    public LoadTimeout loadTimeout;
    public final ValueConsumer busyConsumer;
    public final ValueConsumer eventConsumer;
    public final ValueConsumer errorConsumer;
    public final ValueConsumer mediaReadyConsumer;
    public PlayerSurface surface; // surface provided by the view and given to the renderer
    /**
     * Supplies the id attached to every event; clear resets it to a supplier of null.
     */
    public ValueSupplier adIdSupplier;
    /**
     * Key under which the ad's state is looked up and written in AdStateCache, also carried as the
     * second id on events.
     */
    public String adId;
    public MediaFile mediaFile;
    public final ObservableValue stateHolder;
    public MediaRenderer renderer;
    public final ProgressDispatcher dispatcher;
    public AdBundle ad;
    public boolean started; // whether the initial audibility event was sent
    /**
     * A non-null executor also marks that progress trackers are installed, so start does not
     * reinstall them when resuming after a pause.
     */
    public ScheduledExecutorService progressExecutor;
    public List trackers;
    /**
     * Wall-clock time of the last pause; getPausedAtMillis exposes it only while the state is
     * PAUSED.
     */
    public long pausedAtMillis;
    public boolean finished; // whether the impression was sent

    public AdMediaPlayer(
        Context inContext,
        PlayerViewSource surfaceSource,
        ValueConsumer inErrorConsumer,
        ValueConsumer inBusyListener,
        AutoplayPolicy clock,
        AdEventCallback inAdEventCallback,
        ValueConsumer inEventConsumer,
        VolumeSource volumeSource,
        ValueConsumer inMediaReadyListener,
        RendererFactory inFactory
    ) {
        context = inContext;
        this.surfaceSource = surfaceSource;
        errorConsumer = inErrorConsumer;
        busyConsumer = inBusyListener;
        this.clock = clock;
        adEventCallback = inAdEventCallback;
        eventConsumer = inEventConsumer;
        this.volumeSource = volumeSource;
        mediaReadyConsumer = inMediaReadyListener;
        rendererFactory = inFactory;
        // Kept in a field so release can remove the same listener instance that is added here.
        this.volumeListener = state -> this.onVolumeChanged((VolumeState) state);
        this.volumeSource.addListener(volumeListener);
        started = false;
        dispatcher = new ProgressDispatcher();
        stateHolder = new ObservableValue(PlayerState.INITIALIZED);
        surfaceListener = maybeSurface -> this.setOutputSurface((PlayerView) maybeSurface);
        surfaceSource.addListener(surfaceListener);
        sequence = new SequenceCounter();
        // Until load provides a supplier, events carry a null id.
        adIdSupplier = () -> null;
        finished = false;
    }

    /**
     * Only toggles between PLAYING and PAUSED; a report arriving in READY, LOADING or any other
     * state is ignored. Only the state and its events change here, the renderer itself is not
     * told.
     */
    public final void setPlaying(final boolean playing) {
        final PlayerState oldValue = (PlayerState) stateHolder.value.get();
        if (oldValue == PlayerState.PLAYING || oldValue == PlayerState.PAUSED) {
            setState(playing ? PlayerState.PLAYING : PlayerState.PAUSED);
        }
    }

    public final void setState(final PlayerState newState) {
        // The old state is read before the set so the transition can be classified: READY to
        // PLAYING reports creativeView, PAUSED to PLAYING resume, PLAYING to PAUSED pause, and
        // every other pair, such as PLAYING to STOPPED, emits nothing.
        final PlayerState oldState = (PlayerState) stateHolder.value.get();
        stateHolder.set(newState);
        PlaybackEvent event = null;
        if (oldState == PlayerState.READY && newState == PlayerState.PLAYING) {
            event = newEvent(TrackingEvent.creativeView, false);
        } else if (oldState == PlayerState.PAUSED && newState == PlayerState.PLAYING) {
            event = newEvent(TrackingEvent.resume, false);
        } else if (oldState == PlayerState.PLAYING && newState == PlayerState.PAUSED) {
            event = newEvent(TrackingEvent.pause, false);
        }
        if (event != null) {
            eventConsumer.accept(event);
        }
    }

    /**
     * Initiates loading of the media file for the given ad
     *
     * @param inAdIdSupplier Supplies the ad id attached to each tracking event
     * @param inAd           The ad containing the media file that will be loaded
     * @param inAdId         The key under which the ad state is cached
     */
    public final void load(final ValueSupplier inAdIdSupplier, final AdBundle inAd, final String inAdId, final Runnable onLoaded) {
        adIdSupplier = inAdIdSupplier;
        adId = inAdId;
        // The token carries the incremented counter value; the lock pairs the increment with token
        // creation, as onRendererFailed also does.
        final SequenceToken token;
        synchronized (sequence) {
            token = new SequenceToken(sequence, sequence.counter.incrementAndGet());
        }
        busyConsumer.accept(Boolean.TRUE);
        setState(PlayerState.LOADING);
        // Any previous renderer is released before a new one is created for this ad.
        releaseRenderer();
        PlayerRegistry.getInstance();
        // Load errors cancel the timeout before being reported; the field is read when the error
        // arrives, so it refers to the timeout assigned just below.
        final ValueConsumer sequenceError = error -> {
            final PlayerException exception = (PlayerException) error;
            loadTimeout.cancel();
            errorConsumer.accept(exception);
        };
        // The timeout is armed before startRenderer, so even a synchronous PlayerException from
        // the factory finds a timeout to cancel.
        loadTimeout = new LoadTimeout(
            () -> onRendererFailed(inAd, sequenceError, onLoaded),
            () -> onLoadTimeout(inAdIdSupplier, inAdId, inAd),
            new Handler(Looper.getMainLooper())
        );
        startRenderer(inAd, token, sequenceError, onLoaded);
    }

    /**
     * The factory wires renderer callbacks back here: a finish with its skipped flag goes to
     * onPlaybackFinished, errors to onPlaybackError, the impression to sendImpression and play or
     * pause reports to setPlaying. The parameter named sequence shadows the field and is the token
     * for this attempt.
     */
    public final void startRenderer(AdBundle inAd, SequenceToken sequence, ValueConsumer sequenceError, Runnable onLoaded) {
        try {
            renderer = rendererFactory.create(inAd, context, adIdSupplier, adId, busyConsumer,
                skipped -> onPlaybackFinished(((Boolean) skipped).booleanValue()),
                error -> onPlaybackError((PlayerException) error), surfaceSource,
                eventConsumer, onLoaded, this::sendImpression,
                volumeSource, playing -> setPlaying(((Boolean) playing).booleanValue()));
            // The success callback reads the renderer field when it runs rather than capturing the
            // instance created here, so whatever the field holds at that moment is what gets
            // passed.
            renderer.prepare(sequence, () -> onRendererPrepared(renderer), sequenceError);
        } catch (final PlayerException error) {
            sequenceError.accept(error);
        }
    }

    /**
     * Releases any pending renderer and reports a MediaError with code 402 carrying the ad's error
     * tracker URLs, or an empty list when the creative has none. The message text states 5000ms as
     * a fixed number. The player state and busy flag are left untouched.
     */
    public final void onLoadTimeout(final ValueSupplier inAdStringResponse, final String inAdId, final AdBundle ad) {
        if (renderer != null) {
            renderer.release();
            renderer = null;
        }
        final IOException error = new IOException(String.format(Locale.ENGLISH, "media file did not load within %dms", 5000));
        // The id comes from the supplier given to load, not from adIdSupplier, which a later load
        // may have replaced.
        final String currentAdId = (String) inAdStringResponse.get();
        errorConsumer.accept(new MediaError(
            error,
            null,
            currentAdId,
            inAdId,
            ad.getResponse(),
            (Collection) Optionals.map((List) ad.creative.getTrackers().get(TrackingEvent.error),
                list -> toErrorUrls((List) list), Collections.EMPTY_LIST),
            402
        ));
    }

    /**
     * Releases the renderer, the surface and all listeners
     */
    public final void release() {
        // The view listener is removed first so no view updates reach the player during teardown.
        // Setting RELEASED then makes setSurfaceTexture ignore later surfaces, and the counter
        // bump moves past any token already handed out.
        surfaceSource.removeListener(surfaceListener);
        releaseRenderer();
        if (surface != null) {
            surface.surface.release();
        }
        surface = null;
        setState(PlayerState.RELEASED);
        sequence.counter.incrementAndGet();
        Optionals.ifPresent(timeout -> ((LoadTimeout) timeout).cancel(), loadTimeout);
        volumeSource.removeListener(volumeListener);
        cleanupTrackers(false);
        // clear nulls mediaFile before restoreFromCache, so a cached entry for this adId is
        // rewritten with a null snapshot.
        clear();
    }

    /**
     * Stops playback and clears the loaded ad
     */
    public final void reset() {
        // started and finished are cleared so the next ad sends its audibility event and
        // impression again. reset does not change the state itself; it stays whatever stop left,
        // for example STOPPED after playing.
        stop();
        started = false;
        finished = false;
        sequence.counter.incrementAndGet();
        Optionals.ifPresent(timeout -> ((LoadTimeout) timeout).cancel(), loadTimeout);
        releaseRenderer();
        clear();
    }

    public final void clear() {
        adIdSupplier = () -> null;
        mediaFile = null;
        ad = null;
        restoreFromCache();
        dispatcher.set(new Progress(0, 0));
    }

    public boolean canStart() {
        // True only in READY or PAUSED; the null check guards the enum lookup.
        return stateHolder.value.get() != null
            && Enums.isAnyOf((PlayerState) stateHolder.value.get(), new PlayerState[]{PlayerState.READY, PlayerState.PAUSED});
    }

    /**
     * Starts playback if the player is ready or paused
     */
    public final void start() {
        // Logs the state name, or an empty string while the state is null.
        DebugLog.debug(TAG, "start() called in state "
            + (String) Optionals.map((PlayerState) stateHolder.value.get(), state -> ((Enum) state).name(), ""));

        if (canStart()) {
            DebugLog.debug(TAG, "start() content executed");
            setState(PlayerState.PLAYING);
            // playRenderer sets the current volume right after play.
            Optionals.ifPresent(current -> playRenderer((MediaRenderer) current), renderer);
            // Audibility is reported once per ad; reset clears the flag.
            if (!started) {
                trackAudibility();
                started = true;
            }
            // After a pause the executor and trackers are still in place, so resuming only changes
            // state and restarts the renderer.
            if (progressExecutor == null) {
                trackers = createTrackers();
                for (final ValueConsumer tracker : (List<ValueConsumer>) trackers) {
                    dispatcher.addListener(tracker);
                }
                progressExecutor = Executors.newSingleThreadScheduledExecutor();
                // One background thread runs a ProgressPoller for this player immediately, then
                // 110 ms after each run finishes, since a fixed delay counts from the end of the
                // previous run.
                progressExecutor.scheduleWithFixedDelay(new ProgressPoller(this), 0L, 110L, TimeUnit.MILLISECONDS);
            }
        }
    }

    public void pause() {
        if (stateHolder.value.get() == PlayerState.PLAYING) {
            // Recorded before PAUSED is set and exposed through getPausedAtMillis; the progress
            // executor keeps running during the pause.
            pausedAtMillis = System.currentTimeMillis();
            setState(PlayerState.PAUSED);
            Optionals.ifPresent(current -> ((MediaRenderer) current).pause(), renderer);
        }
    }

    public final void stop() {
        // The media file is dropped even when nothing is playing; only PLAYING or PAUSED move to
        // STOPPED and stop the renderer, and that transition emits no tracking event.
        mediaFile = null;
        if (stateHolder.value.get() != null
            && Enums.isAnyOf((PlayerState) stateHolder.value.get(), new PlayerState[]{PlayerState.PLAYING, PlayerState.PAUSED})) {
            setState(PlayerState.STOPPED);
            Optionals.ifPresent(current -> ((MediaRenderer) current).stop(), renderer);
        }
        // Trackers are removed without being driven to completion unless the ad's config asks for
        // finalized tracking.
        cleanupTrackers(false);
    }

    public final void onPlaybackError(final PlayerException error) {
        // reset runs first so the player is stopped and cleared before listeners see the error.
        reset();
        errorConsumer.accept(error);
    }

    /**
     * A skip reports a skip event at the last dispatched position, using the media file read
     * before anything is cleared. A natural end only counts while PLAYING: the state becomes
     * COMPLETED and the dispatcher is set to duration over duration while trackers are still
     * registered, then cleanupTrackers(true) drives each tracker to its full duration.
     * onAdFinished runs before reset, which would replace adIdSupplier with a null supplier.
     */
    public final void onPlaybackFinished(final boolean skipped) {
        if (skipped) {
            final String currentAdId = (String) adIdSupplier.get();
            final MediaFile file = mediaFile;
            final Progress progress = (Progress) dispatcher.getOrDefault(new Progress(0, 0));
            if (currentAdId != null && ad != null) {
                eventConsumer.accept(new PlaybackEvent(
                    currentAdId,
                    adId,
                    ad.getResponse(),
                    TrackingEvent.skip,
                    ad.creative,
                    ad.trackingInfo,
                    file,
                    progress.position,
                    progress.duration,
                    false
                ));
            }
        } else if (stateHolder.value.get() == PlayerState.PLAYING) {
            setState(PlayerState.COMPLETED);
            dispatcher.set(new Progress(getDuration(), getDuration()));
        }
        cleanupTrackers(true);
        busyConsumer.accept(Boolean.TRUE);
        adEventCallback.onAdFinished((String) adIdSupplier.get(), skipped);
        reset();
    }

    /**
     * stop then COMPLETED means PLAYING passes through STOPPED first, so neither step emits a
     * tracking event. Unlike onPlaybackFinished, no reset follows: the ad stays loaded and only
     * the progress returns to zero. A failure reports a PlaybackFailure with the error tracker
     * URLs instead of calling onAdFinished.
     */
    public final void onCompleted(final boolean failed) {
        stop();
        setState(PlayerState.COMPLETED);
        cleanupTrackers(false);
        busyConsumer.accept(Boolean.TRUE);
        if (!failed) {
            adEventCallback.onAdFinished((String) adIdSupplier.get(), Boolean.FALSE);
        } else {
            errorConsumer.accept(new PlaybackFailure(
                (String) adIdSupplier.get(),
                adId,
                ad.getResponse(),
                (Collection) Optionals.map((List) ad.creative.getTrackers().get(TrackingEvent.error),
                    list -> toTrackerUrls((List) list), Collections.EMPTY_LIST)
            ));
        }
        dispatcher.set(new Progress(0, 0));
    }

    /**
     * Each tracker is unsubscribed from the dispatcher; when finalize is set or the ad's config
     * enables finalized tracking, the tracker is also told its full duration was reached.
     * shutdownNow then cancels further polling, and both fields are nulled so the next start
     * rebuilds them.
     */
    public final void cleanupTrackers(final boolean finalize) {
        if (trackers != null) {
            for (final ProgressListener tracker : (List<ProgressListener>) trackers) {
                dispatcher.removeListener(tracker);
                if (finalize || ad.getResponse().getTag().getConfig().getFinalizeTracking()) {
                    ((ProgressTracker) tracker).onPosition((int) ((ProgressTracker) tracker).duration);
                }
            }
            trackers = null;
        }
        if (progressExecutor != null) {
            progressExecutor.shutdownNow();
            progressExecutor = null;
        }
    }

    /**
     * Reports the initial audibility according to the ad's audibility tracking mode
     */
    public final void trackAudibility() {
        final AudibilityTrackingMode audibilityTracking = ad.getResponse().getTag().getConfig().getAudibilityTrackingMode();
        // Without a volume state the player counts as muted.
        boolean audible = (Boolean) Optionals.map((VolumeState) volumeSource.value.get(),
            state -> ((VolumeState) state).isAudible(), Boolean.FALSE);
        // Mode ordinal 1 keeps the current audibility, 2 forces unmute, 3 forces mute, and any
        // other ordinal keeps the current audibility but marks the event finalized; for example,
        // ordinal 0 with an audible volume sends unmute with finalize true.
        final int ordinal = audibilityTracking.ordinal();
        boolean finalize = false;
        if (ordinal != 1) {
            if (ordinal != 2) {
                if (ordinal != 3) {
                    finalize = true;
                } else {
                    audible = false;
                }
            } else {
                audible = true;
            }
        }
        if (ad != null) {
            eventConsumer.accept(newEvent(audible ? TrackingEvent.unmute : TrackingEvent.mute, finalize));
        }
    }

    public final void setSurfaceTexture(final PlayerSurface newSurface) {
        // Surfaces arriving after release are ignored; a null surface detaches the current one
        // from the renderer.
        if (stateHolder.value.get() != PlayerState.RELEASED) {
            if (newSurface == null) {
                unregisterSurface();
                return;
            }
            registerSurface(newSurface);
        }
    }

    public final void unregisterSurface() {
        DebugLog.debug(TAG, "unregister SurfaceTexture");
        Optionals.ifPresent(current -> ((MediaRenderer) current).setSurface((PlayerSurface) null), renderer);
        surface = null;
    }

    public final void registerSurface(final PlayerSurface newSurface) {
        DebugLog.debug(TAG, "registering a new SurfaceTexture");
        // An equal surface is not handed to the renderer again.
        if (!newSurface.equals(surface)) {
            DebugLog.debug(TAG, "replacing player surface");
            surface = newSurface;
            Optionals.ifPresent(current -> ((MediaRenderer) current).setSurface(newSurface), renderer);
        }
    }

    public final void setOutputSurface(final PlayerView maybeSurface) {
        // Runs from surfaceListener whenever the view source changes, and acts only once a media
        // file is loaded: it re-announces the file to mediaReadyConsumer and gives the renderer
        // the new view. A null view is ignored.
        if (maybeSurface != null && mediaFile != null) {
            mediaReadyConsumer.accept(mediaFile);
            Optionals.ifPresent(current -> ((MediaRenderer) current).setView(maybeSurface), renderer);
        }
    }

    /**
     * Looks up the entry for adId under the cache's lock and, when one exists, writes it back
     * through saveToCache with a fresh playback snapshot; with no entry nothing is written.
     */
    public final void restoreFromCache() {
        final AdStateCache cache = AdStateCache.getInstance();
        final String key = adId;
        final CachedAdState cachedAd;
        synchronized (cache) {
            cachedAd = (CachedAdState) cache.entries.get(key);
        }
        Optionals.ifPresent(state -> saveToCache((CachedAdState) state), cachedAd);
    }

    /**
     * The timeout is cancelled in every case. Only a renderer arriving while the state is still
     * LOADING is adopted; otherwise, for example once release has set RELEASED, it is released. On
     * adoption the ad and media file are taken from the renderer before READY is set, so
     * restoreFromCache snapshots the new media file and onLoaded can build its event and possibly
     * start playback.
     */
    public final void onRendererPrepared(final MediaRenderer renderer) {
        DebugLog.debug(TAG, "renderer prepared");
        PlayerRegistry.getInstance();
        Optionals.ifPresent(timeout -> ((LoadTimeout) timeout).cancel(), loadTimeout);
        if (stateHolder.value.get() == PlayerState.LOADING) {
            this.renderer = renderer;
            ad = renderer.ad;
            mediaFile = renderer.mediaFile;
            Optionals.ifPresent(view -> renderer.setView((PlayerView) view), surfaceSource.get());
            setState(PlayerState.READY);
            restoreFromCache();
            onLoaded();
            mediaReadyConsumer.accept(mediaFile);
            return;
        }
        renderer.release();
    }

    /**
     * Releases the current renderer, takes a new token and starts a fresh renderer with the same
     * error listener and onLoaded callback; no new timeout is created.
     */
    public final void onRendererFailed(final AdBundle ad, final ValueConsumer inErrorListener, final Runnable onResolved) {
        DebugLog.warn(TAG, "preparing renderer failed");
        if (renderer != null) {
            renderer.release();
            renderer = null;
        }
        final SequenceToken token;
        synchronized (sequence) {
            token = new SequenceToken(sequence, sequence.counter.incrementAndGet());
        }
        startRenderer(ad, token, inErrorListener, onResolved);
    }

    public final void playRenderer(final MediaRenderer renderer) {
        renderer.play();
        renderer.setVolume((VolumeState) volumeSource.value.get());
    }

    public final void onLoaded() {
        // A surface registered before the renderer existed is handed to it now, then a loaded
        // event is sent at position 0 with the renderer's duration.
        if (surface != null) {
            Optionals.ifPresent(current -> ((MediaRenderer) current).setSurface(surface), renderer);
        }
        eventConsumer.accept(new PlaybackEvent(
            (String) adIdSupplier.get(),
            adId,
            ad.getResponse(),
            TrackingEvent.loaded,
            ad.creative,
            ad.trackingInfo,
            mediaFile,
            0,
            getDuration(),
            false
        ));
        final AdBundle currentAd = ad;
        final PlayerView view = (PlayerView) surfaceSource.get();
        // autoplay once a view is attached or the tag asks for it
        if (BitFlags.has(view == null && (currentAd == null || !currentAd.getResponse().getTag().getConfig().getAutoplay()) ? 0 : 16, 16)) {
            start();
        }
    }

    public final void sendImpression() {
        // The flag limits the impression to one per ad until reset clears it; the event carries
        // the renderer's current position and duration.
        if (!finished) {
            finished = true;
            eventConsumer.accept(new ImpressionEvent(
                (String) adIdSupplier.get(),
                adId,
                ad.getResponse(),
                ad.creative,
                ad.trackingInfo,
                mediaFile,
                getPosition(),
                getDuration()
            ));
        }
    }

    public final PlaybackSnapshot buildSnapshot() {
        // Returns null without a media file. Position is the last dispatched progress, or 0 if
        // none; volume is 1.0 when audible and 0.0 when muted or unknown.
        if (mediaFile == null) {
            return null;
        }
        final int position = (Integer) Optionals.map((Progress) dispatcher.value.get(),
            state -> ((Progress) state).getPosition(), Integer.valueOf(0));
        final float volume = ((Boolean) Optionals.map((VolumeState) volumeSource.value.get(),
            state -> ((VolumeState) state).isAudible(), Boolean.FALSE)).booleanValue() ? 1.0F : 0.0F;

        return new PlaybackSnapshot(mediaFile, getDuration(), position, volume);
    }

    public final void onProgress(final ProgressEvent event) {
        // Forwards a tracker-produced event, carrying its type, trackers, position and duration,
        // through the PlaybackEvent constructor that takes adId last.
        eventConsumer.accept(new PlaybackEvent(
            (String) adIdSupplier.get(),
            ad.getResponse(),
            ad.trackingInfo,
            event.type,
            event.trackers,
            mediaFile,
            event.position,
            event.duration,
            adId
        ));
    }

    public final void onVolumeChanged(final VolumeState volState) {
        // The renderer gets the new volume first; a mute or unmute event follows only once an ad
        // is loaded, and is never finalized.
        Optionals.ifPresent(current -> ((MediaRenderer) current).setVolume(volState), renderer);
        final boolean audible = volState.isAudible();
        if (ad != null) {
            eventConsumer.accept(newEvent(audible ? TrackingEvent.unmute : TrackingEvent.mute, false));
        }
        Log.d(TAG, "onVolumeChanged() called with: volState = [" + volState + "]");
    }

    public final int getPosition() {
        // Both getters return 0 while there is no renderer.
        return (Integer) Optionals.map(renderer, current -> ((MediaRenderer) current).getPosition(), Integer.valueOf(0));
    }

    public final int getDuration() {
        return (Integer) Optionals.map(renderer, current -> ((MediaRenderer) current).getDuration(), Integer.valueOf(0));
    }

    public final long getPausedAtMillis() {
        // -1 signals that the player is not paused.
        return stateHolder.value.get() == PlayerState.PAUSED ? pausedAtMillis : -1L;
    }

    public final PlaybackEvent newEvent(final TrackingEvent eventType, final boolean finalize) {
        // Position comes from the dispatcher's last progress, or 0, while duration comes from the
        // creative rather than the renderer, narrowed to int.
        final Progress progress = (Progress) dispatcher.getOrDefault(new Progress(0, 0));
        final String placementId = (String) adIdSupplier.get();
        return new PlaybackEvent(
            placementId,
            adId,
            ad.getResponse(),
            eventType,
            ad.creative,
            ad.trackingInfo,
            mediaFile,
            progress.position,
            (int) ad.creative.getDuration(),
            finalize
        );
    }

    public final List createTrackers() {
        // A single ProgressTracker over the creative, whose events are passed to onProgress.
        return Collections.singletonList(new ProgressTracker(ad.creative, event -> onProgress((ProgressEvent) event)));
    }

    public final void releaseRenderer() {
        // Releases the renderer if there is one; the field is cleared in both cases.
        Optionals.ifPresent(current -> ((MediaRenderer) current).release(), renderer);
        renderer = null;
    }

    public final void saveToCache(final CachedAdState cachedAd) {
        final AdStateCache cache = AdStateCache.getInstance();
        final String key = adId;
        final CachedAd cached = (CachedAd) cachedAd;
        // Copies the cached entry but replaces its snapshot with the current one, then stores it
        // under adId, not under the entry's own key, while holding the cache lock.
        final CachedAd updated = new CachedAd(
            cached.key,
            cached.source,
            cached.label,
            cached.response,
            cached.creative,
            buildSnapshot()
        );
        synchronized (cache) {
            Objects.toString(updated);
            cache.entries.put(key, updated);
        }
    }

    public static List toErrorUrls(List list) {
        // Both helpers map TrackingUrl items to their URL values for error reports.
        return FluentList.of(list).map((ValueMapper) url -> ((TrackingUrl) url).getUrl()).list;
    }

    public static List toTrackerUrls(List list) {
        return FluentList.of(list).map((ValueMapper) url -> ((TrackingUrl) url).getUrl()).list;
    }
}
