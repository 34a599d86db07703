/*
 * Runnable that passes a station list and a status message to BusTripFragment.onStationsLoaded on
 * whichever thread runs it.
 */
package com.nearme.wallet.bus.fragment;

import java.util.List;

public final class StationsLoadedRunnable implements Runnable {
  final BusTripFragment fragment;
  final List stations;
  final String message;
  public StationsLoadedRunnable(BusTripFragment fragment, List stations, String message) {this.fragment = fragment; this.stations = stations; this.message = message;}
  @Override
  public final void run() {
    fragment.onStationsLoaded(stations, message);
  }
}
