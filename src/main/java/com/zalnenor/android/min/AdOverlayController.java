/*
 * Keeps an ad overlay made of shutter, loading spinner, countdown, more, mute and skip controls, a
 * primary click surface and timed ad icons in step with observable streams exposed by a
 * PlayerFrameView. The constructor builds one listener per stream, so bind and unbind add and
 * remove the same instances; bind re-reads current values before redrawing. Each change handler
 * caches the new value and calls updateViews, which recomputes every visibility from the cached
 * state and adConfig. The mute button writes into the view's volume stream, and applyVolume
 * mirrors that stream back onto the button.
 */
package com.zalnenor.android.min;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.Locale;

public final class AdOverlayController {

    /**
     * Used to move updateViews onto the main thread; unbind drops anything still queued on it.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public final PlayerView view;
    public final ValueConsumer volumeListener;
    public final ValueConsumer progressListener;
    public final ValueConsumer playerStateListener;
    public final ValueConsumer adStateListener;
    public final ValueConsumer shutterListener;
    public final ValueConsumer adHasOwnUiListener;

    // -- streams + other state for rendering
    public Progress progress;
    public PlayerState playerState;
    public AdState adState;

    // -- other state for rendering
    public boolean shutterShown;
    public boolean controlsHidden;
    public OverlayConfig adConfig;
    /**
     * Starts as UNRECOGNIZED, so the first matching pass in updateViews installs a click listener;
     * afterwards it records which action the installed listener was built for.
     */
    public PrimaryClickAction primaryClickAction;

    public AdOverlayController(final PlayerView view) {
        this.view = view;
        volumeListener = new ValueConsumer() {
            @Override
            public void accept(final Object state) {
                applyVolume((VolumeState) state);
            }
        };
        progressListener = new ValueConsumer() {
            @Override
            public void accept(final Object value) {
                onProgressChanged((Progress) value);
            }
        };
        playerStateListener = new ValueConsumer() {
            @Override
            public void accept(final Object state) {
                onPlayerStateChanged((PlayerState) state);
            }
        };
        adStateListener = new ValueConsumer() {
            @Override
            public void accept(final Object state) {
                onAdStateChanged((AdState) state);
            }
        };
        shutterListener = new ValueConsumer() {
            @Override
            public void accept(final Object showShutter) {
                onShutterStateChanged((Boolean) showShutter);
            }
        };
        adHasOwnUiListener = new ValueConsumer() {
            @Override
            public void accept(final Object hideControls) {
                onControlsHiddenChanged((Boolean) hideControls);
            }
        };
        // Checking the button sets the volume to AUDIBLE, and unchecking sets it to MUTED.
        view.getBtnMute().setOnCheckedChangeListener((button, turnOn) ->
            ((PlayerFrameView) view).getVolume().setVolume(turnOn ? VolumeState.AUDIBLE : VolumeState.MUTED));

        primaryClickAction = PrimaryClickAction.UNRECOGNIZED;
        // readState must run before updateViews, which dereferences adState and progress.
        readState();
        adConfig = OverlayConfig.createDefault();
        updateViews();
    }

    public final void readState() {
        final VolumeState audible = (VolumeState) ((PlayerFrameView) view).getVolume().getOrDefault(VolumeState.UNINITIALIZED);
        // A missing volume counts as UNINITIALIZED. CompoundButton.setChecked fires the listener
        // set in the constructor when the checked state changes, so this can write AUDIBLE or
        // MUTED into the volume stream.
        view.getBtnMute().setChecked(audible.isAudible());

        progress = (Progress) ((PlayerFrameView) view).getProgress().get();
        playerState = (PlayerState) ((PlayerFrameView) view).getPlayerState().get();
        adState = (AdState) ((PlayerFrameView) view).getAdState().get();
        // A missing shutter state counts as hidden.
        shutterShown = (Boolean) ((PlayerFrameView) view).getShutterState().getOrDefault(Boolean.FALSE);
    }

    public final void bind() {
        ((PlayerFrameView) view).getVolume().addListener(volumeListener);
        ((PlayerFrameView) view).getProgress().addListener(progressListener);
        ((PlayerFrameView) view).getPlayerState().addListener(playerStateListener);
        ((PlayerFrameView) view).getAdState().addListener(adStateListener);
        ((PlayerFrameView) view).getShutterState().addListener(shutterListener);
        ((PlayerFrameView) view).getAdHasOWnUI().addListener(adHasOwnUiListener);
        // Values may have changed while unbound, so they are read again before redrawing.
        readState();
        updateViews();
    }

    public final void unbind() {
        // Cancels posted updateViews runs so none reach the views after unbinding.
        mainHandler.removeCallbacksAndMessages(null);
        ((PlayerFrameView) view).getVolume().removeListener(volumeListener);
        ((PlayerFrameView) view).getProgress().removeListener(progressListener);
        ((PlayerFrameView) view).getPlayerState().removeListener(playerStateListener);
        ((PlayerFrameView) view).getAdState().removeListener(adStateListener);
        ((PlayerFrameView) view).getShutterState().removeListener(shutterListener);
        ((PlayerFrameView) view).getAdHasOWnUI().removeListener(adHasOwnUiListener);
    }

    public final void updateViews() {
        // Calls from other threads re-post themselves to the main looper and return.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(this::updateViews);
            return;
        }
        // Controls count as started only when the ad status is PLAYING and the player is PLAYING
        // or PAUSED; the shutter shows when forced, when the ad is not playing, or while the
        // player is loading.
        boolean adStarted = adState.status == AdStatus.PLAYING
            && Enums.isAnyOf(playerState, new PlayerState[]{PlayerState.PLAYING, PlayerState.PAUSED});
        boolean showShutter = shutterShown || adState.status != AdStatus.PLAYING || playerState == PlayerState.LOADING;
        view.getProgressBar().setVisibility(showShutter && view.isShowLoadingIndicator() ? View.VISIBLE : View.GONE);
        if (showShutter) {
            view.getShutter().setImageDrawable(view.getShutterDrawable());
            view.getShutter().setVisibility(View.VISIBLE);
        } else {
            view.getShutter().setVisibility(View.GONE);
        }
        // Hidden controls remove every control, the click surface included, and return before
        // click handling; the shutter and spinner are already set above.
        if (controlsHidden) {
            view.getCountdown().setVisibility(View.GONE);
            view.getBtnMore().setVisibility(View.GONE);
            view.getBtnMute().setVisibility(View.GONE);
            view.getSkipContainer().setVisibility(View.GONE);
            view.getPrimaryClickSurface().setVisibility(View.GONE);
            return;
        }
        if (adConfig.showCountdown && adStarted) {
            // Example: duration 75000 and position 10000 leave 65 s, giving minutes 1 and seconds
            // 05, so a format of [m]:[s] becomes 1:05. Whole hours are dropped by the modulo, so
            // 3700 s shows 1 minute 40.
            final long totalSeconds = (progress.duration - progress.position) / 1000L;
            final long secondsInHour = totalSeconds % 3600;
            final long minutes = secondsInHour / 60;
            final long seconds = totalSeconds % 60;
            final String countdownText = adConfig.countdownFormat
                .replace("[m]", String.format(Locale.getDefault(), "%d", minutes))
                .replace("[s]", String.format(Locale.getDefault(), "%02d", seconds));
            view.getCountdown().setText(countdownText);
            view.getCountdown().setVisibility(View.VISIBLE);
        } else {
            view.getCountdown().setVisibility(View.GONE);
        }
        if (adConfig.clickThroughEnabled && adConfig.showMoreButton && adStarted) {
            view.getBtnMoreText().setText(adConfig.moreText);
            // The label is made non-clickable so it does not consume taps meant for the more
            // button.
            view.getBtnMoreText().setClickable(false);
            view.getBtnMore().setVisibility(View.VISIBLE);
        } else {
            view.getBtnMore().setVisibility(View.GONE);
        }
        // The mute button also stays hidden whenever the view forces the volume control hidden.
        if (adConfig.showMuteButton && adStarted && !view.isForceHideVolumeControl()) {
            view.getBtnMute().setVisibility(View.VISIBLE);
        } else {
            view.getBtnMute().setVisibility(View.GONE);
        }
        if (adConfig.showSkipButton && adStarted) {
            view.getSkipContainer().setVisibility(View.VISIBLE);
            // Once the position reaches skipOffsetMillis the skip button replaces the waiting
            // label.
            if (progress.position >= adConfig.skipOffsetMillis) {
                view.getBtnSkip().setVisibility(View.VISIBLE);
                view.getSkipText().setVisibility(View.GONE);
            } else {
                view.getBtnSkip().setVisibility(View.GONE);
                view.getSkipText().setVisibility(View.VISIBLE);
                // Adding 1000 rounds the seconds up and the clamp keeps the value within the
                // offset: offset 5000 at position 1200 gives 4800 ms, shown as 4 s; at position 0,
                // 6000 is clamped to 5000 and shown as 5 s.
                final long msLeft = Math.max(0L, Math.min(adConfig.skipOffsetMillis, adConfig.skipOffsetMillis - progress.position + 1000L));
                final String labelText = adConfig.skipFormat;
                final long totalSeconds = msLeft / 1000L;
                final long secondsInHour = totalSeconds % 3600;
                final long minutes = secondsInHour / 60;
                final long seconds = totalSeconds % 60;
                view.getSkipText().setText(labelText
                    .replace("[m]", String.format(Locale.getDefault(), "%d", minutes))
                    .replace("[s]", String.format(Locale.getDefault(), "%02d", seconds))
                );
            }
        } else {
            view.getSkipContainer().setVisibility(View.GONE);
        }
        // Taps on the whole view are forwarded to the primary click surface, whose own listener
        // decides what they do.
        view.setOnClickListener(v -> view.getPrimaryClickSurface().performClick());
        // In effect the surface is shown for click-through when click-through is enabled, or for
        // toggling audibility unless the volume control is forced hidden.
        if ((adConfig.primaryClickAction == PrimaryClickAction.PrimaryClickActionClickThrough && adConfig.clickThroughEnabled
            && (adConfig.primaryClickAction == PrimaryClickAction.PrimaryClickActionClickThrough || adConfig.showMoreButton))
            || (adConfig.primaryClickAction == PrimaryClickAction.PrimaryClickActionToggleAudibility && !view.isForceHideVolumeControl())) {
            view.getPrimaryClickSurface().setVisibility(View.VISIBLE);
            // The listener is rebuilt only when the configured action changes: ordinal 0 forwards
            // taps to the more button, ordinal 1 to the mute button, and any other ordinal
            // installs nothing but is still recorded.
            if (primaryClickAction != adConfig.primaryClickAction) {
                final int ordinal = adConfig.primaryClickAction.ordinal();
                if (ordinal == 0) {
                    view.getPrimaryClickSurface().setOnClickListener(v -> view.getBtnMore().performClick());
                } else if (ordinal == 1) {
                    view.getPrimaryClickSurface().setOnClickListener(v -> view.getBtnMute().performClick());
                }
                primaryClickAction = adConfig.primaryClickAction;
            }
        } else {
            view.getPrimaryClickSurface().setVisibility(View.GONE);
        }
    }

    public final void applyVolume(final VolumeState volState) {
        // Mirrors the volume stream onto the mute button.
        view.getBtnMute().setChecked(volState.isAudible());
    }

    public final void onProgressChanged(final Progress progress) {
        this.progress = progress;
        final ViewGroup icons = view.getAdIconContainer();
        for (int i = 0; i < icons.getChildCount(); i++) {
            final View child = icons.getChildAt(i);
            if (child instanceof AdIconView) {
                final AdIconView iconView = (AdIconView) child;
                final int duration = progress.duration;
                final int position = progress.position;
                // Negative offsets count as 0, and a visible duration of -1 keeps the icon up
                // until the end; offset 2000 with duration 3000 shows it from 2000 through 5000
                // ms. Each progress update inside the window calls the impression reporter again,
                // with no positive ad duration every icon is hidden, and children other than
                // AdIconView are left alone.
                final long offset = Math.max(0L, ((AdIcon) iconView.icon).offsetMillis);
                final long visibleMillis = ((AdIcon) iconView.icon).durationMillis;
                if (duration > 0) {
                    final long current = position;
                    // show the icon inside its time window, -1 keeps it visible until the end
                    if (current >= offset && (visibleMillis == -1L || current <= visibleMillis + offset)) {
                        final IconImpression impression = iconView.impression;
                        impression.reporter.report(impression.data);
                        iconView.setVisibility(View.VISIBLE);
                        continue;
                    }
                }
                iconView.setVisibility(View.GONE);
            }
        }
        updateViews();
    }

    public final void onPlayerStateChanged(final PlayerState state) {
        playerState = state;
        updateViews();
    }

    public final void onAdStateChanged(final AdState state) {
        adState = state;
        updateViews();
    }

    public final void onShutterStateChanged(final Boolean showShutter) {
        shutterShown = showShutter;
        updateViews();
    }

    public final void onControlsHiddenChanged(final Boolean hideOverlay) {
        controlsHidden = hideOverlay;
        updateViews();
    }
}
