// Stand-in for Getui GS usage statistics settings (not served): a plain no-op.
package com.getui.gs.ias.core;

public class GsConfig {

    public static void setSessionTimoutMillis(long millis) {
    }

    public static void setUploadStrategyType(int type) {
    }
}
