/* Stand-in for the Dahua NetSDK (a device SDK that is not served): members as the app calls them. */
package com.company.NetSDK;

public interface CB_fSubDisConnect {
    void invoke(int emInterfaceType, boolean bOnline, long lOperateHandle, long lLoginID);
}
