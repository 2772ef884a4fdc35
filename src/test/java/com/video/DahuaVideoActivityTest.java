package com.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_TIME;
import com.seldavio.www.AppTestSupport;
import com.seldavio.www.BackendServer;
import com.seldavio.www.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;

/** Job 9: Dahua video through PlayerDahua on the stand-in camera. */
@RunWith(RobolectricTestRunner.class)
public class DahuaVideoActivityTest extends AppTestSupport {

    /**
     * The backend runs for every test because each open goes through the plugin and the status
     * checks read what was reported to it.
     */
    @Before
    public void startBackend() throws Exception {
        BackendServer.start();
    }

    /**
     * Reuses the Hikvision test's argument builder with brand 大华 and port 37777; idle() afterwards
     * lets the posted login and play steps finish before any assertion.
     */
    private DahuaVideoActivity open(String caeqId, int monitorType) {
        exec("VideoPlugin", "showVideo", VideoActivityTest.args("大华", caeqId, "37777", monitorType));
        Intent intent = nextStarted();
        assertEquals(DahuaVideoActivity.class.getName(), intent.getComponent().getClassName());
        DahuaVideoActivity video = Robolectric.buildActivity(DahuaVideoActivity.class, intent).setup().get();
        idle();
        return video;
    }

    private static String head(DahuaVideoActivity video) {
        return ((TextView) video.findViewById(R.id.head_tv)).getText().toString();
    }

    /**
     * The login handle as stored in the player; the expected SDK call strings are built from it.
     */
    private static long loginId(DahuaVideoActivity video) {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(video, "player"), "mLogId");
    }

    @Test
    public void goesLiveAndReportsOne() {
        DahuaVideoActivity video = open("dh-live", 2);
        assertEquals("直播中...", head(video));
        // Live play is expected on channel argument 0 with stream argument 0, tied to this
        // session's login handle.
        assertTrue(INetSDK.calls().contains("RealPlayEx " + loginId(video) + " 0 0"));
        // Status "1" marks a successful live start; the refused-login test expects "2".
        assertEquals("1", statusOf("dh-live"));
    }

    @Test
    public void aRefusedLoginShowsAndReportsTwo() {
        // Only the next LoginEx fails, so later tests are not affected.
        INetSDK.failNext("LoginEx");
        DahuaVideoActivity video = open("dh-refused", 2);
        assertEquals("连接设备失败", head(video));
        assertEquals("连接设备失败", ShadowToast.getTextOfLatestToast());
        assertEquals("2", statusOf("dh-refused"));
    }

    @Test
    public void aDirectionTapStartsThenStops() {
        DahuaVideoActivity video = open("dh-ptz", 2);
        long login = loginId(video);
        video.findViewById(R.id.left).performClick();
        List<String> calls = INetSDK.calls();
        // Checks only the last logged call, so any extra call after the tap fails the test.
        assertEquals("PTZControlEx " + login + " 0 2 false", calls.get(calls.size() - 1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        calls = INetSDK.calls();
        assertEquals("PTZControlEx " + login + " 0 2 true", calls.get(calls.size() - 1));
    }

    @Test
    public void snapshotWritesTheFile() {
        // monitorType 1 hides the direction pad, unlike monitorType 2 used by the other tests.
        DahuaVideoActivity video = open("dh-pic", 1);
        assertEquals(View.GONE, video.findViewById(R.id.direction_control).getVisibility());
        video.findViewById(R.id.btn_cut_pic).performClick();
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("图片已保存至："));
        // The saved path is whatever follows the fixed toast prefix.
        File picture = new File(toast.substring("图片已保存至：".length()));
        assertTrue(picture.getParent().endsWith("SmartSite/截图"));
        assertTrue(picture.length() > 0);
    }

    /**
     * Calendar months are 0-based, so 1 is added; add() rolls over day and month boundaries, so
     * time(-1) just after midnight gives 23:xx of the previous day.
     */
    private static NET_TIME time(int hoursFromNow) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.HOUR_OF_DAY, hoursFromNow);
        NET_TIME time = new NET_TIME();
        time.dwYear = calendar.get(Calendar.YEAR);
        time.dwMonth = calendar.get(Calendar.MONTH) + 1;
        time.dwDay = calendar.get(Calendar.DAY_OF_MONTH);
        time.dwHour = calendar.get(Calendar.HOUR_OF_DAY);
        time.dwMinute = calendar.get(Calendar.MINUTE);
        time.dwSecond = calendar.get(Calendar.SECOND);
        return time;
    }

    @Test
    public void historyPlaysPausesAndStops() {
        DahuaVideoActivity video = open("dh-history", 2);
        pickHistory(video);
        // With no recording registered, picking a time range yields the no-playback toast.
        assertEquals("该时间段没有回放视频", ShadowToast.getTextOfLatestToast());

        // Registers a recording on channel 0 that spans from one hour ago to one hour ahead, so
        // the range picked next falls inside it.
        INetSDK.addRecording(0, time(-1), time(1));
        pickHistory(video);
        assertTrue(head(video).startsWith("回放中..."));
        assertEquals(View.VISIBLE, video.findViewById(R.id.history_history_control_bg).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.direction_control).getVisibility());
        long playback = ReflectionHelpers.getField(ReflectionHelpers.getField(video, "player"), "mPlaybackId");
        video.findViewById(R.id.btn_history_pause).performClick();
        // The first pause click sends pause=true, and the second click below resumes with false.
        assertTrue(INetSDK.calls().contains("PausePlayBack " + playback + " true"));
        video.findViewById(R.id.btn_history_pause).performClick();
        assertTrue(INetSDK.calls().contains("PausePlayBack " + playback + " false"));

        video.findViewById(R.id.btn_history_stop).performClick();
        // The stop and the return to live run as posted work, so they are drained before checking.
        idle();
        assertTrue(INetSDK.calls().contains("StopPlayBack " + playback));
        assertEquals("直播中...", head(video));
        assertEquals(View.GONE, video.findViewById(R.id.history_history_control_bg).getVisibility());
        assertEquals(View.VISIBLE, video.findViewById(R.id.direction_control).getVisibility());
    }
}
