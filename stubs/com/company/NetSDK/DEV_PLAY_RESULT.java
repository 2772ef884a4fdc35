/* Stand-in for the Dahua NetSDK (a device SDK that is not served): members as the app calls them. */
package com.company.NetSDK;

public class DEV_PLAY_RESULT {
}
