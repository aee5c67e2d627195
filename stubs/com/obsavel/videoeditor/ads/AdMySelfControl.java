// Stand-in for the app's own-ads (self promotion) controller: remembers which promoted app's
// package was tapped on the home screen; the share screen offers none.
package com.obsavel.videoeditor.ads;

public class AdMySelfControl {
    private static AdMySelfControl instance;
    private String homeClickPackageName = "";

    public static synchronized AdMySelfControl getInstace() {
        if (instance == null) {
            instance = new AdMySelfControl();
        }
        return instance;
    }

    /** The package of the promoted app last tapped from home, "" when none. */
    public String getHoemClickPackageName() {
        return homeClickPackageName;
    }

    public void setHoemClickPackageName(String packageName) {
        homeClickPackageName = packageName == null ? "" : packageName;
    }

    /** The package of the promoted app tapped from the share screen: "" (none is offered there). */
    public String getShareClickPackageName() {
        return "";
    }
}
