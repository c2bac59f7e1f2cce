// Stand-in for Tencent MTA's StatReportStrategy (not served): when statistics are sent.
package com.tencent.stat;

public enum StatReportStrategy {
    INSTANT
}
