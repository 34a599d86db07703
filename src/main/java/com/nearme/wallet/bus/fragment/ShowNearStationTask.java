package com.nearme.wallet.bus.fragment;

/**
 * Posted task that shows the nearby-station label. currentLocation is always true here.
 */
public final class ShowNearStationTask implements Runnable {
    final MetroTripFragment fragment;
    final boolean currentLocation;

    public ShowNearStationTask(MetroTripFragment metroTripFragment) {
        this.fragment = metroTripFragment;
        this.currentLocation = true;
    }

    @Override
    public final void run() {
        // 0 is VISIBLE and 8 is GONE.
        this.fragment.nearStationView.setVisibility(this.currentLocation ? 0 : 8);
    }
}
