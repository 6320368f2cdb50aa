/*
 * Builds a DefaultAdPresenter for each createPlayer call, combining the context, client, settings
 * and callbacks fixed at construction with the pending store, tracker, timer and placement config
 * read from the AdServices singleton on every call.
 */
package com.zalnenor.android.min;

import android.content.Context;

import j$.util.Objects;

public final class MediaPlayerFactory {

    public final ValueConsumer onPlayerReady;
    public final Context context;
    public final AdRequestClient adRequestClient;
    public final AdSettings adSettings;
    public final ValueMapper trackerFactory;
    public final ValueSupplier errorListener;
    public final ValueSupplier completeListener;

    public MediaPlayerFactory(Context context, AdRequestClient adRequestClient, AdSettings adSettings, final ValueMapper trackerFactory, final ValueSupplier errorListener, ValueConsumer onPlayerReady, final ValueSupplier completeListener) {
        this.onPlayerReady = onPlayerReady;
        this.context = context;
        this.adRequestClient = adRequestClient;
        this.adSettings = adSettings;
        this.trackerFactory = trackerFactory;
        this.errorListener = errorListener;
        this.completeListener = completeListener;
    }

    public final AdPresenter createPlayer(ValueConsumer volumeCallback, ValueConsumer errorCallback) {
        PendingAdStore pendingStore = AdServices.getInstance().pendingStore;
        AdTracker adTracker = AdServices.getInstance().adTracker;
        TrackingTimer timer = AdServices.getInstance().timer;
        // Fails with a NullPointerException when no timer is set, before the lambda below captures
        // it.
        Objects.requireNonNull(timer);
        // The lookup asks the timer for parameters by key each time it is applied.
        ValueMapper parameterLookup = key -> timer.getParameters((String) key);
        PlacementConfig placementManager = AdServices.getInstance().placementConfig;
        return new DefaultAdPresenter(context, volumeCallback, errorCallback, adSettings, pendingStore, adTracker, adRequestClient, parameterLookup, placementManager, errorListener, onPlayerReady, completeListener, trackerFactory);
    }
}
