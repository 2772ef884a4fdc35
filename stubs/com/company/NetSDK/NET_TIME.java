/* Stand-in for the Dahua NetSDK (a device SDK that is not served): members as the app calls them. */
package com.company.NetSDK;

public class NET_TIME {
    public int dwYear;
    public int dwMonth;
    public int dwDay;
    public int dwHour;
    public int dwMinute;
    public int dwSecond;

    /** The time as one comparable number, yyyyMMddHHmmss. */
    long value() {
        return ((((dwYear * 100L + dwMonth) * 100 + dwDay) * 100 + dwHour) * 100 + dwMinute) * 100 + dwSecond;
    }
}
