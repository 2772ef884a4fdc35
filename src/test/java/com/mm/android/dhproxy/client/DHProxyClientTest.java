/*
 * Checks the proxy client's return codes. Before a successful init, every call tried fails with -1
 * or "failed". After init, port mappings are added, refused when their local port is already
 * taken, queried, removed, and gone after exit.
 */
package com.mm.android.dhproxy.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 16: the P2P proxy library on its stand-in native library. */
@RunWith(RobolectricTestRunner.class)
public class DHProxyClientTest {

    @Test
    public void callsBeforeInitAndAFailedInitAnswerFailure() {
        DHProxyClient client = new DHProxyClient();
        assertEquals(-1, client.addPort("127.0.0.1", 9000, 37777));
        assertEquals(-1, client.status());
        assertEquals("failed", client.getDeviceInfo("info"));
        // An empty server name makes init fail, so exit still answers -1 afterwards.
        assertFalse(client.init("", 8800, "user"));
        assertEquals(-1, client.exit());
    }

    @Test
    public void mapsAndReleasesPorts() {
        DHProxyClient client = new DHProxyClient();
        assertTrue(client.init("p2p.example.test", 8800, "user"));
        assertEquals("p2p.example.test:8800", client.getDeviceInfo("info"));
        assertEquals(9000, client.addPort("127.0.0.1", 9000, 37777));
        assertEquals(-1, client.addPort("127.0.0.1", 9000, 37778));
        // A local port of 0 lets the client pick one, which must differ from the port already
        // mapped.
        int chosen = client.addPort("127.0.0.1", 0, 80);
        assertTrue(chosen > 0 && chosen != 9000);
        assertEquals(1, client.portStatus(9000));
        assertEquals(0, client.delPort(9000));
        assertEquals(0, client.portStatus(9000));
        // A second delete of the same port fails, and after exit even the picked port reads -1
        // rather than 0.
        assertEquals(-1, client.delPort(9000));
        assertEquals(0, client.exit());
        assertEquals(-1, client.portStatus(chosen));
    }
}
