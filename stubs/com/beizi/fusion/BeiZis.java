// Stand-in for the BeiZi ad SDK's BeiZis (an ad service, not served): its start does nothing.
package com.beizi.fusion;

import android.content.Context;

public class BeiZis {

    public static void setSupportPersonalized(boolean personalized) {
    }

    public static void init(Context context, String appId, BeiZiCustomController controller) {
    }
}
