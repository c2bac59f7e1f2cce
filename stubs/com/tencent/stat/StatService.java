// Stand-in for Tencent MTA's StatService (not served): usage statistics. Nothing is collected or
// sent; starting always works.
package com.tencent.stat;

import android.content.Context;

public class StatService {

    public static boolean startStatService(Context context, String appKey, String sdkVersion) throws MtaSDkException {
        return true;
    }
}
