// Plain stand-in for the OneSignal push service, whose SDK cannot be had here: it keeps the last
// subscription value it was given and sends nothing.
package com.onesignal;

public class OneSignal {

    public static Boolean lastSubscription;

    public static void setSubscription(boolean enable) {
        lastSubscription = enable;
    }
}
