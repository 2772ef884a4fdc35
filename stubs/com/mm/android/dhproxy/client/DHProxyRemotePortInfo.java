/* Stand-in for a type of the Dahua P2P proxy SDK (not served): the app calls none of its members. */
package com.mm.android.dhproxy.client;

public class DHProxyRemotePortInfo {
}
