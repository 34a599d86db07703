package com.nearme.wallet.bus.fragment;

/**
 * Posted task that shows the nearby-station label. val$currentLocation is always true here.
 */
public final class ShowNearStationTask implements Runnable {
    final /* synthetic */ MetroTripFragment this$0;
    final /* synthetic */ boolean val$currentLocation;

    public ShowNearStationTask(MetroTripFragment metroTripFragment) {
        this.this$0 = metroTripFragment;
        this.val$currentLocation = true;
    }

    @Override
    public final void run() {
        // 0 is VISIBLE and 8 is GONE.
        this.this$0.nearStationView.setVisibility(this.val$currentLocation ? 0 : 8);
    }
}
