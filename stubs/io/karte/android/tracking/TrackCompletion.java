// Stand-in for the KARTE tracking SDK's io.karte.android.tracking.TrackCompletion (not served by any registry
// here): told when an event has been handled.
package io.karte.android.tracking;

public interface TrackCompletion {
    void onComplete(boolean isSuccessful);
}
