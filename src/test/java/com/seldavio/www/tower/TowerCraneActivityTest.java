/*
 * Checks the tower-crane screen opened through the TowerCranePlugin action: the readings it shows
 * from the backend's towerCranes.json, a fresh fetch after the file changes, how a rated value of
 * zero scales the cargo line, which isOpenRandom values switch random mode on, and the
 * formatDouble patterns. Each screen is built from the intent the plugin call started, so the
 * plugin path is checked together with the activity.
 */
package com.seldavio.www.tower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.seldavio.www.AppTestSupport;
import com.seldavio.www.BackendServer;
import com.seldavio.www.R;
import com.seldavio.www.tower.view.TowerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Job 7: the tower-crane screen, polling the replacement backend. */
@RunWith(RobolectricTestRunner.class)
public class TowerCraneActivityTest extends AppTestSupport {

    /**
     * Wraps the ids object into a one-element JSON array for showTowerCrane, checks that the
     * started intent targets TowerCraneActivity, then runs that activity through setup() (create,
     * start, resume) with the same intent.
     */
    private TowerCraneActivity open(String ids) {
        exec("TowerCranePlugin", "showTowerCrane", "[" + ids + "]");
        Intent intent = nextStarted();
        assertEquals(TowerCraneActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(TowerCraneActivity.class, intent).setup().get();
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView.
     */
    private static String text(TowerCraneActivity tower, int id) {
        return ((TextView) tower.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheReadingsAndPollsAgain() throws Exception {
        BackendServer.start();
        final TowerCraneActivity tower = open("{\"orgId\":\"o1\",\"tweqId\":\"TC-01\",\"isOpenRandom\":\"1\"}");
        // The serial number is the wait signal because it is the first field that differs between
        // cranes; the readings below are asserted only after it appears.
        waitFor(() -> text(tower, R.id.deviceSerialNumber).equals("SN20261201"));
        assertEquals("62", text(tower, R.id.torque));
        assertEquals("2", text(tower, R.id.wireRatio));
        assertEquals("3.5", text(tower, R.id.windSpeed));
        assertEquals("25", text(tower, R.id.scope));
        assertEquals("25", text(tower, R.id.height));
        assertEquals("180", text(tower, R.id.rotation));
        assertEquals("12.34", text(tower, R.id.weigh));
        assertEquals(2, ((TowerLayout) tower.findViewById(R.id.towerLayout)).getChildCount()); // trolley and crane picture

        // Only the serial changes, so seeing SN-NEXT proves the screen fetched again rather than
        // keeping its first answer.
        BackendServer.write("towerCranes.json", BackendServer.read("towerCranes.json").replace("SN20261201", "SN-NEXT"));
        // Advances the paused main looper's clock by 3 s, running any delayed messages due in that
        // window, such as a posted next poll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> text(tower, R.id.deviceSerialNumber).equals("SN-NEXT"));
    }

    @Test
    public void ratedValuesOfZeroCountAsFifty() throws Exception {
        BackendServer.start();
        final TowerCraneActivity tower = open("{\"orgId\":\"o1\",\"tweqId\":\"TC-02\"}");
        waitFor(() -> text(tower, R.id.deviceSerialNumber).equals("SN20261202"));
        // Lets main-looper tasks due within 2.5 s run before the layout's fields are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        TowerLayout layout = tower.findViewById(R.id.towerLayout);
        int carMaxMoveY = ReflectionHelpers.getField(layout, "carMaxMoveY");
        // Guards the next assertion: with carMaxMoveY at 0 both sides would be 0 and the check
        // would pass for any height.
        assertTrue(carMaxMoveY > 0);
        // height 80 is 8 m of a rated 50 m: 16 percent of the way down
        assertEquals((int) (carMaxMoveY * 0.16f), layout.getCargoLayout().getYellowLineHeight());
    }

    @Test
    public void randomModeOnlyForZero() {
        // Row by row: the string "0" and the number 0 both switch random mode on, "1" does not,
        // and null leaves the key out entirely.
        String[] values = {"\"0\"", "\"1\"", "0", null};
        boolean[] random = {true, false, true, false};
        for (int i = 0; i < values.length; i++) {
            // For i = 0 this builds {"orgId":"o1","tweqId":"none","isOpenRandom":"0"}; no backend
            // is started, so only the parsed field is read.
            String ids = "{\"orgId\":\"o1\",\"tweqId\":\"none\"" + (values[i] == null ? "" : ",\"isOpenRandom\":" + values[i]) + "}";
            TowerCraneActivity tower = open(ids);
            // The ids string is the assertion message, so a failing row names its input.
            assertEquals(ids, random[i], ReflectionHelpers.getField(tower, "isOpenRandom"));
        }
    }

    @Test
    public void formatDoubleKeepsThePattern() {
        // The "#" integer part drops the leading zero: 0.5 gives ".5", and 12.344 with "#.00"
        // rounds to "12.34".
        assertEquals(".5", TowerCraneActivity.formatDouble(0.5, "#.0"));
        assertEquals("12.34", TowerCraneActivity.formatDouble(12.344, "#.00"));
        // A locale whose decimal separator is a comma would give "3,0"; the result must never
        // contain one.
        assertFalse(TowerCraneActivity.formatDouble(3.0, "#.0").contains(","));
    }
}
