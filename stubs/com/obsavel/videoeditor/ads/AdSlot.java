// Shared part of the stand-ins for the app's ad-network wrappers: no ad network is reached, so
// nothing is ever loaded unless a test sets it; isOnClicked records a tap on the shown ad.
package com.obsavel.videoeditor.ads;

public class AdSlot {
    public boolean isOnClicked = false;
    private boolean loaded = false;

    public boolean isLoaded() {
        return loaded;
    }

    /** For tests: pretend an ad has (or has not) loaded. */
    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
}
