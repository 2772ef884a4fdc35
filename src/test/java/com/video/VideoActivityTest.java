package com.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_TIME;
import com.seldavio.www.AppTestSupport;
import com.seldavio.www.BackendServer;
import com.seldavio.www.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Calendar;

/** Jobs 8 and 11: Hikvision video on the stand-in camera, and its head picture. */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest extends AppTestSupport {

    private final HCNetSDK sdk = HCNetSDK.getInstance();

    @Before
    public void startBackend() throws Exception {
        BackendServer.start();
    }

    /**
     * For example, args("大华", "dh-live", "37777", 2) gives one object with port "37777" as a
     * string and monitorType 2 as a number, wrapped in a JSON array.
     */
    static String args(String brand, String caeqId, String port, int monitorType) {
        return "[{\"brand\":\"" + brand + "\",\"videoIndex\":0,\"videoIp\":\"127.0.0.1\",\"videoPort\":\"" + port
                + "\",\"videoUser\":\"admin\",\"videoPassword\":\"secret\",\"monitorType\":" + monitorType
                + ",\"videoDesc\":\"1号门岗\",\"caeqId\":\"" + caeqId + "\",\"accessToken\":\"token\"}]";
    }

    /**
     * Kept so the destroy test can drive the rest of the lifecycle on the same activity.
     */
    private ActivityController<VideoActivity> videoController;

    /** showVideo 海康威视 through the plugin manager, then the activity it starts. */
    private VideoActivity open(String caeqId, String port, int monitorType) {
        exec("VideoPlugin", "showVideo", args("海康威视", caeqId, port, monitorType));
        Intent intent = nextStarted();
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        videoController = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        return videoController.get();
    }

    private static String head(VideoActivity video) {
        return ((TextView) video.findViewById(R.id.head_tv)).getText().toString();
    }

    /**
     * Port 8000 passes the settings check; a non-negative playID is taken as the sign that the
     * preview has started.
     */
    private VideoActivity openLive(String caeqId, int monitorType) {
        final VideoActivity video = open(caeqId, "8000", monitorType);
        waitFor(() -> (int) ReflectionHelpers.getField(video, "playID") >= 0);
        return video;
    }

    /**
     * PTZ commands reach the SDK asynchronously, so the log is polled rather than checked right
     * after the touch.
     */
    private void waitForCall(String call) {
        waitFor(() -> sdk.calls().contains(call));
    }

    @Test
    public void logsInPreviewsAndReportsOnce() {
        // monitorType 1 is expected to hide the PTZ buttons such as btn_Up.
        VideoActivity video = openLive("cam-live", 1);
        assertEquals("1号门岗", ((TextView) video.findViewById(R.id.head_org)).getText().toString());
        assertEquals("直播中...", head(video));
        assertEquals("1", statusOf("cam-live"));
        assertEquals(View.GONE, video.findViewById(R.id.btn_Up).getVisibility());
    }

    @Test
    public void missingSettingsCloseAndAFailedLoginReportsTwo() {
        // Port "0" counts as missing settings: the screen toasts and finishes without logging in.
        VideoActivity noPort = open("cam-none", "0", 2);
        assertEquals("当前视频无法播放", ShadowToast.getTextOfLatestToast());
        assertTrue(noPort.isFinishing());

        // Each open uses its own caeqId, so the status "2" below cannot come from the first
        // screen.
        sdk.failNext("NET_DVR_Login_V30");
        VideoActivity refused = open("cam-refused", "8000", 2);
        assertEquals("视频登录失败", head(refused));
        assertEquals("2", statusOf("cam-refused"));
    }

    /**
     * Builds a single touch event at (0,0) with downTime and eventTime both now and no meta state,
     * then dispatches it to the button.
     */
    private static void press(View button, int action) {
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 0, 0, 0));
    }

    @Test
    public void ptzAndZoomSendStartThenStop() {
        VideoActivity video = openLive("cam-ptz", 2);
        int login = ReflectionHelpers.getField(video, "loginID");
        View up = video.findViewById(R.id.btn_Up);
        // Down sends the start command (last argument 0) and up sends the stop (1); for zoom only
        // the stop is awaited.
        press(up, MotionEvent.ACTION_DOWN);
        waitForCall("NET_DVR_PTZControl_Other " + login + " 1 " + HCNetSDK.TILT_UP + " 0");
        press(up, MotionEvent.ACTION_UP);
        waitForCall("NET_DVR_PTZControl_Other " + login + " 1 " + HCNetSDK.TILT_UP + " 1");
        View zoomOut = video.findViewById(R.id.btn_ZoomOut);
        press(zoomOut, MotionEvent.ACTION_DOWN);
        press(zoomOut, MotionEvent.ACTION_UP);
        waitForCall("NET_DVR_PTZControl_Other " + login + " 1 " + HCNetSDK.ZOOM_OUT + " 1");
    }

    @Test
    public void recordsAndTakesASnapshot() {
        VideoActivity video = openLive("cam-record", 1);
        video.findViewById(R.id.btn_video).performClick();
        assertEquals("录像中...", head(video));
        // The recording file must already exist while recording is in progress.
        File recording = new File(video.recordingPath);
        assertTrue(recording.isFile());
        video.findViewById(R.id.btn_video).performClick();
        assertEquals("录像完成，保存至：" + recording.getPath(), ShadowToast.getTextOfLatestToast());
        assertFalse(video.isRecording);

        video.findViewById(R.id.btn_cut_pic).performClick();
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("图片已保存至："));
        File picture = new File(toast.substring("图片已保存至：".length()));
        assertTrue(picture.getParent().endsWith("SmartSite/截图"));
        assertTrue(picture.length() > 0);
    }

    /**
     * Same conversion as the Dahua test, with months shifted from Calendar's 0-based values.
     */
    private static NET_DVR_TIME time(Calendar calendar) {
        NET_DVR_TIME time = new NET_DVR_TIME();
        time.dwYear = calendar.get(Calendar.YEAR);
        time.dwMonth = calendar.get(Calendar.MONTH) + 1;
        time.dwDay = calendar.get(Calendar.DAY_OF_MONTH);
        time.dwHour = calendar.get(Calendar.HOUR_OF_DAY);
        time.dwMinute = calendar.get(Calendar.MINUTE);
        time.dwSecond = calendar.get(Calendar.SECOND);
        return time;
    }

    @Test
    public void historyPlaysWhatTheDeviceHolds() {
        VideoActivity video = openLive("cam-history", 2);
        pickHistory(video);
        assertEquals("该时间段没有回放视频", ShadowToast.getTextOfLatestToast());

        Calendar from = Calendar.getInstance();
        from.add(Calendar.HOUR_OF_DAY, -1);
        Calendar to = Calendar.getInstance();
        to.add(Calendar.HOUR_OF_DAY, 1);
        // Hikvision recordings are registered on channel 1, while the Dahua test uses 0.
        sdk.addRecording(1, time(from), time(to));
        pickHistory(video);
        assertEquals(View.VISIBLE, video.findViewById(R.id.history_history_control_bg).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.btn_History).getVisibility());
        assertTrue(head(video).startsWith("回放中..."));

        View pause = video.findViewById(R.id.btn_history_pause);
        pause.performClick();
        // Each pause click flips isPlayingHistory: false after the first click, true again after
        // the second.
        assertFalse(ReflectionHelpers.<Boolean>getField(video, "isPlayingHistory"));
        pause.performClick();
        assertTrue(ReflectionHelpers.<Boolean>getField(video, "isPlayingHistory"));
        video.findViewById(R.id.btn_history_stop).performClick();
        assertEquals("直播中...", head(video));
        assertEquals(View.VISIBLE, video.findViewById(R.id.btn_Up).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.history_history_control_bg).getVisibility());
    }

    @Test
    public void destroyStopsThePreviewAndLogsOut() {
        VideoActivity video = openLive("cam-destroy", 1);
        int login = ReflectionHelpers.getField(video, "loginID");
        int play = ReflectionHelpers.getField(video, "playID");
        // Runs the rest of the lifecycle; teardown must stop the preview with its play handle, log
        // out with the login handle, and reset loginID to -1.
        videoController.pause().stop().destroy();
        assertTrue(sdk.calls().contains("NET_DVR_StopRealPlay " + play));
        assertTrue(sdk.calls().contains("NET_DVR_Logout_V30 " + login));
        assertEquals(-1, (int) ReflectionHelpers.getField(video, "loginID"));
    }

    @Test
    public void headPicIsBase64TextOrFails() {
        String answer = exec("VideoPlugin", "getVideoHeadPic", args("海康威视", "cam-pic", "8000", 1));
        // Everything after the first " s" in the answer is taken as Base64 JPEG; a valid file
        // starts with the JPEG start-of-image bytes FF D8.
        String jpeg = answer.substring(answer.indexOf(" s") + 2);
        byte[] bytes = android.util.Base64.decode(jpeg, android.util.Base64.NO_WRAP);
        assertEquals((byte) 0xFF, bytes[0]);
        assertEquals((byte) 0xD8, bytes[1]);
        sdk.failNext("NET_DVR_Login_V30");
        // With login failing, the same call answers with the failure text after " s" instead of
        // image data.
        assertTrue(exec("VideoPlugin", "getVideoHeadPic", args("海康威视", "cam-pic", "8000", 1)).endsWith(" s截图失败"));
    }

    @Test
    public void anUnknownBrandIsRefused() {
        // An unsupported brand only toasts, and no activity is started, so nextStarted gives null.
        exec("VideoPlugin", "showVideo", args("宇视", "cam-other", "8000", 1));
        assertEquals("暂不支持该品牌的摄像头", ShadowToast.getTextOfLatestToast());
        assertEquals(null, nextStarted());
    }
}
