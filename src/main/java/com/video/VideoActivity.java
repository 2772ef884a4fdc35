/*
 * Shows live video from a networked recorder through HCNetSDK and lets the user record it, take
 * snapshots, steer the camera and play back recorded footage. onCreate reads the connection
 * details from the Intent, starts the SDK and logs in. It then starts a background thread that
 * asks the UI thread once a second to start the preview, until an attempt succeeds. Live data
 * reaches processRealData through the real-play callback: the system header opens a Player port
 * that draws on surfaceView, and every later packet is fed into that port. The handles loginID,
 * playID, port and playHistoryBack are shared by the methods and use -1 for "none". History
 * playback draws on its own surface under its own handle, and onDestroy stops the preview, logs
 * out and cleans up, in that order.
 */
package com.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.TimePickerView;
import com.hikvision.netsdk.ExceptionCallBack;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30;
import com.hikvision.netsdk.NET_DVR_FILECOND;
import com.hikvision.netsdk.NET_DVR_FINDDATA_V30;
import com.hikvision.netsdk.NET_DVR_JPEGPARA;
import com.hikvision.netsdk.NET_DVR_PREVIEWINFO;
import com.hikvision.netsdk.NET_DVR_VOD_PARA;
import com.hikvision.netsdk.RealPlayCallBack;
import com.seldavio.www.R;
import com.seldavio.www.util.AppApi;
import com.seldavio.www.util.OKhttpManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.MediaPlayer.PlayM4.Player;

public class VideoActivity extends Activity implements SurfaceHolder.Callback, View.OnTouchListener {
    /**
     * Live-preview surface; findViews looks it up and initeActivity registers this activity as its
     * holder callback, so the Player window follows its lifecycle.
     */
    private SurfaceView surfaceView = null;
    /**
     * Surface handed straight to the SDK as the playback window in showHistory; history frames do
     * not go through processRealData or the Player port.
     */
    private SurfaceView historySurfaceView = null;
    private NET_DVR_DEVICEINFO_V30 netDvrDeviceInfoV30 = null;       //设备信息
    private int loginID = -1;                       // return by NET_DVR_Login_v30
    private int playID = -1;                      // return by NET_DVR_RealPlay_V30
    private int playbackID = -1;                  // return by NET_DVR_PlayBackByTime
    /**
     * Player decoding port for the live stream. processRealData takes it on the first system
     * header, and stopSinglePreview and Cleanup set it back to -1. Port 0 is a valid value, so
     * tests use -1 and never 0.
     */
    private int port = -1;
    /**
     * Device channel used for preview, camera moves, snapshots and the history search;
     * loginNormalDevice derives it from the device info, and it stays 0 if the device reports no
     * channels.
     */
    private int startChan = 0;
    private int chanNum = 0;
    private final String TAG = "DemoActivity";
    /**
     * processRealData ignores every packet while this is false.
     */
    private boolean needDecode = true;
    /**
     * When set, ends the inputData retry loop in processRealData before its 4000 tries run out.
     */
    private boolean stopPlayback = false;
    /**
     * Gates the polling thread's preview attempts; startSinglePreview clears it on its first
     * success so no later posted attempt opens a second preview.
     */
    private boolean isShow = true;
    public String NVR_ADDRESS = null;
    public int NVR_PORT = 0;
    public String NVR_USER = null;
    public String NVR_PASSWORD = null;
    private String accessToken;
    private CameraManager cameraManager;
    /**
     * Value 1 hides the six movement and zoom buttons in findViews; stopShowHistory shows them
     * again only for value 2.
     */
    private int MONITOR_TYPE = 1;
    public boolean isRecording = false;
    /**
     * Set by startRecord and read by stopRecord for the media scan and toast, then cleared.
     */
    public String recordingPath = null;
    /**
     * Offset added to the first digital channel when the device only has IP channels; analogue
     * devices ignore it.
     */
    public int videoIndex = 0;
    private String videoDesc;
    private String caeqId;
    private Button btnRight;
    private Button btnLeft;
    private Button btnDown;
    private Button btnUp;
    private Button btnZoomOut;
    private Button btnZoomIn;
    private Button videoBtn;
    private Button historyBtn;
    private TextView headTextView;
    private TextView orgTextView;
    /**
     * Handle of the running history playback, or -1. The history, pause and stop buttons all check
     * it before they act.
     */
    private int playHistoryBack = -1;
    private Date playHistoryStartTime = null;
    private Date playHistoryEndTime = null;
    /**
     * Chooses whether the pause button pauses or resumes playback.
     */
    private boolean isPlayingHistory = false;
    /**
     * Makes sure at most one status report is sent per activity, whichever outcome comes first.
     */
    private boolean isSentStatus = false;
    private ImageView historyControlPauseBtn;
    private ImageView historyControlStopBtn;
    /**
     * Preview polling thread; startSinglePreview interrupts it after a successful preview.
     */
    private Thread thread;
    private RelativeLayout videoBg;
    private RelativeLayout historyBg;
    private RelativeLayout historyControlBg;
    private RelativeLayout zoomControl;
    /**
     * Order matters here: the SDK must be initialised before login, the views must exist before
     * login writes to headTextView, and the preview thread may only start once loginID is valid.
     * Each early finish() leaves nothing open, because the SDK has not logged in yet.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        videoIndex = intent.getIntExtra("videoIndex",0);
        NVR_ADDRESS = intent.getStringExtra("videoIp");
        // parseInt throws on a missing or non-numeric videoPort extra, before the null checks
        // below run.
        NVR_PORT = Integer.parseInt(intent.getStringExtra("videoPort"));
        NVR_USER = intent.getStringExtra("videoUser");
        NVR_PASSWORD = intent.getStringExtra("videoPassword");
        MONITOR_TYPE = intent.getIntExtra("monitorType",1);
        videoDesc = intent.getStringExtra("videoDesc");
        caeqId = intent.getStringExtra("caeqId");
        accessToken = intent.getStringExtra("accessToken");

        Log.e("showVideoMjk", String.valueOf(MONITOR_TYPE));
        CrashUtil.getInstance().init(this);//CrashUtil 初始化
        setContentView(R.layout.main);

        // All four connection values must be present; a port of 0 counts as missing, and the
        // activity closes with a toast.
        if (NVR_ADDRESS != null && NVR_PORT != 0&&NVR_USER != null&&NVR_PASSWORD != null) {
            if (!initeSdk()) {
                this.finish();
                return;
            }

            if (!initeActivity()) {
                this.finish();
                return;
            }

            // On login failure the activity stays open and shows the error in the header. It sends
            // status "2" and never starts the preview thread or the button listeners.
            loginID = loginDevice();
            if (loginID < 0) {
                Log.e(TAG, "This device logins failed!");
                Toast.makeText(getApplicationContext(), "当前视频登录失败", Toast.LENGTH_LONG).show();
                if (!isSentStatus){
                    updateDeviceStatus("2");
                }
                headTextView.setText("视频登录失败");
                return;
            } else {
                System.out.println("loginID=" + loginID);
            }

            // get instance of exception callback and set
            ExceptionCallBack exceptionCallBack = getExceptiongCbf();
            if (exceptionCallBack == null) {
                Log.e(TAG, "ExceptionCallBack object is failed!");
                return;
            }
            // The callback is registered process-wide in the SDK, so it also covers errors raised
            // later during preview and playback.
            if (!HCNetSDK.getInstance().NET_DVR_SetExceptionCallBack(exceptionCallBack)) {
                Log.e(TAG, "NET_DVR_SetExceptionCallBack is failed!");
                return;
            }

            NET_DVR_PREVIEWINFO previewinfo = new NET_DVR_PREVIEWINFO();
            previewinfo.lChannel = 0;
            previewinfo.dwStreamType = 0;
            previewinfo.bBlocked = 1;

            headTextView.setText("直播中...");
            // 每秒重试一次预览，直到成功
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The first attempt happens about one second after onCreate. SystemClock.sleep
                    // keeps an interrupt that arrives during the sleep, so the loop still ends at
                    // the next check, after at most one extra posted attempt, which isShow then
                    // blocks.
                    while (!Thread.currentThread().isInterrupted()) {
                        SystemClock.sleep(1000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Attempts run on the UI thread, so they never overlap each other
                                // or the click handlers that read playID and cameraManager.
                                if (isShow) startSinglePreview();
                            }
                        });
                    }
                }
            });
            thread.start();
            // Listeners are wired only after a successful login, so recording, snapshots and
            // history never run with loginID at -1.
            initListeners();
        } else {
            Toast.makeText(getApplicationContext(), "当前视频无法播放", Toast.LENGTH_LONG).show();
            this.finish();
            return;
        }
    }

    /**
     * Touches are ignored until startSinglePreview has created cameraManager. Each button sends
     * its own fixed code to startMove on ACTION_DOWN and the same code to stopMove on ACTION_UP,
     * and zoom uses 1 and -1 the same way. Other actions such as MOVE send nothing. The SDK call
     * runs on a fresh thread so the UI thread does not wait on the network. Returning false lets
     * the button keep its normal press handling.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        if (!NotNull.isNotNull(cameraManager)) return false;
        Log.d(TAG, "onTouch: ");
        new Thread(){
            @Override
            public void run() {
                switch (v.getId()) {
                    case R.id.btn_Down:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            cameraManager.startMove(2,startChan,loginID);
                        }
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            cameraManager.stopMove(2,startChan,loginID);
                        }
                        break;
                    case R.id.btn_Left:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            cameraManager.startMove(4,startChan,loginID);
                        }
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            cameraManager.stopMove(4,startChan,loginID);
                        }
                        break;
                    case R.id.btn_Right:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            cameraManager.startMove(6,startChan,loginID);
                        }
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            cameraManager.stopMove(6,startChan,loginID);
                        }
                        break;
                    case R.id.btn_Up:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            cameraManager.startMove(8,startChan,loginID);
                        }
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            cameraManager.stopMove(8,startChan,loginID);
                        }
                        break;
                    case R.id.btn_ZoomIn:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            cameraManager.startZoom(1,loginID);
                        }
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            cameraManager.stopZoom(1,loginID);
                        }
                        break;
                    case R.id.btn_ZoomOut:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            cameraManager.startZoom(-1,loginID);
                        }
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            cameraManager.stopZoom(-1,loginID);
                        }
                        break;
                    default:
                        break;
                }
            }
        }.start();

        return false;
    }

    /**
     * The preview is stopped while the login is still valid, and Cleanup runs only after a
     * successful logout, because it frees the player port and releases the whole SDK. If logout
     * fails the method returns without cleanup.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopSinglePreview();
        if (!HCNetSDK.getInstance().NET_DVR_Logout_V30(loginID)) {
            Log.e(TAG, " NET_DVR_Logout is failed!");
            return;
        }
        loginID = -1;
        Cleanup();
    }

    /**
     * Only the player port survives recreation; onRestoreInstanceState reads it back so the
     * surface callbacks can rebind it.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("port",port);
        super.onSaveInstanceState(outState);
        Log.i(TAG, "onSaveInstanceState");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        port = savedInstanceState.getInt("port");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * If a stream is already open on port, the new surface is attached to it. With port at -1
     * nothing is opened yet, and play() in processRealData attaches surfaceView's holder itself.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        Log.i(TAG, "surface is created" + port);
        if (-1 == port) {
            return;
        }
        Surface surface = holder.getSurface();
        if (surface.isValid()) {
            if (!Player.getInstance().setVideoWindow(port, 0, holder)) {
                Log.e(TAG, "Player setVideoWindow failed!");
            }
        }
    }

    /**
     * Detaches the Player window before the surface goes away so decoding does not keep drawing to
     * a released surface; nothing is done when no port is open.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.i(TAG, "Player setVideoWindow release!" + port);
        if (-1 == port) {
            return;
        }
        Surface surface = holder.getSurface();
        if (surface.isValid()) {
            if (!Player.getInstance().setVideoWindow(port, 0, null)) {
                Log.e(TAG, "Player setVideoWindow failed!");
            }
        }
    }

    /**
     * NET_DVR_Init must succeed before any login. A failure makes onCreate finish the activity.
     * The log-to-file call's result is not checked.
     */
    private boolean initeSdk() {
        if (!HCNetSDK.getInstance().NET_DVR_Init()) {
            Log.e(TAG, "HCNetSDK init is failed!");
            return false;
        }
        HCNetSDK.getInstance().NET_DVR_SetLogToFile(3, "/mnt/sdcard/sdklog/", true);
        return true;
    }

    /**
     * Always returns true. findViews must run first because surfaceView is only looked up there.
     */
    private boolean initeActivity() {
        findViews();
        surfaceView.getHolder().addCallback(this);
        return true;
    }

    /**
     * Looks up every view that the other methods use, so it must run before login writes to
     * headTextView. MONITOR_TYPE 1 hides the six control buttons without a touch listener; any
     * other value keeps them visible and routes them to onTouch.
     */
    private void findViews() {
        btnZoomOut = (Button) findViewById(R.id.btn_ZoomOut);
        btnZoomIn = (Button) findViewById(R.id.btn_ZoomIn);
        btnRight = (Button) findViewById(R.id.btn_Right);
        btnLeft = (Button) findViewById(R.id.btn_Left);
        btnUp = (Button) findViewById(R.id.btn_Up);
        btnDown = (Button) findViewById(R.id.btn_Down);

        if (MONITOR_TYPE == 1){
            btnRight.setVisibility(View.GONE);
            btnLeft.setVisibility(View.GONE);
            btnUp.setVisibility(View.GONE);
            btnDown.setVisibility(View.GONE);
            btnZoomOut.setVisibility(View.GONE);
            btnZoomIn.setVisibility(View.GONE);
        }else {
            btnRight.setOnTouchListener(this);
            btnLeft.setOnTouchListener(this);
            btnUp.setOnTouchListener(this);
            btnDown.setOnTouchListener(this);
            btnZoomIn.setOnTouchListener(this);
            btnZoomOut.setOnTouchListener(this);
        }

        surfaceView = (SurfaceView) findViewById(R.id.sf_VideoMonitor);
        historySurfaceView = (SurfaceView) findViewById(R.id.sf_history_VideoMonitor);

        videoBg = (RelativeLayout) findViewById(R.id.btn_video_bg);
        historyBg = (RelativeLayout) findViewById(R.id.btn_History_bg);
        historyControlBg = (RelativeLayout) findViewById(R.id.history_history_control_bg);
        zoomControl = (RelativeLayout) findViewById(R.id.zoom_control);

        videoBtn = (Button) findViewById(R.id.btn_video);
        historyBtn = (Button) findViewById(R.id.btn_History);
        headTextView = (TextView) findViewById(R.id.head_tv);
        orgTextView = (TextView) findViewById(R.id.head_org);
        historyControlPauseBtn = (ImageView) findViewById(R.id.btn_history_pause);
        historyControlStopBtn = (ImageView) findViewById(R.id.btn_history_stop);

        orgTextView.setText(videoDesc);
    }

    /**
     * show() builds and displays the dialog in one step, so the dialog it returns is already on
     * screen; its window is then centred.
     */
    private AlertDialog getDialongView(View view) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setView(view);
        dialog.create();
        AlertDialog dia = dialog.show();
        Window dialogWindow = dia.getWindow();

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);

        return dia;
    }

    /**
     * Called once a second by the polling thread until it succeeds; it refuses while playbackID is
     * set. On success it sends status "1", stops the polling and creates the CameraManager that
     * onTouch needs. A failure sends "2", but only if no status has been sent before, so an early
     * failure followed by a later success reports just "2".
     */
    private void startSinglePreview()
    {
        if (playbackID >= 0)
        {
            Log.i(TAG, "Please stop palyback first");
            return;
        }
        // A new callback is built for each attempt; it forwards every packet of this preview into
        // processRealData.
        RealPlayCallBack fRealDataCallBack = getRealPlayerCbf();
        if (fRealDataCallBack == null)
        {
            Log.e(TAG, "fRealDataCallBack object is failed!");
            return;
        }
        Log.i(TAG, "startChan:" + startChan);

        NET_DVR_PREVIEWINFO previewinfo = new NET_DVR_PREVIEWINFO();
        previewinfo.lChannel = startChan;
        previewinfo.dwStreamType = 0;
        previewinfo.bBlocked = 1;

        // playID is the handle that recording and stopSinglePreview use; a negative value means
        // this attempt failed and the next tick will retry.
        playID = HCNetSDK.getInstance().NET_DVR_RealPlay_V40(loginID, previewinfo, fRealDataCallBack);
        if (playID < 0)
        {
            Log.e(TAG, "NET_DVR_RealPlay is failed!Err:" + HCNetSDK.getInstance().NET_DVR_GetLastError());
            if (!isSentStatus){
                updateDeviceStatus("2");
            }
            return;
        }
        if (!isSentStatus){
            updateDeviceStatus("1");
        }
        // isShow is cleared before the interrupt so an attempt already queued on the UI thread
        // returns without opening a second preview.
        isShow = false;
        if (NotNull.isNotNull(thread)){
            thread.interrupt();
        }
        cameraManager = new CameraManager();
        cameraManager.setLoginId(loginID);

    }

    /**
     * Tears down in reverse order of setup: the network preview first, then sound, playback, the
     * stream and finally the Player port. playID is reset right after the network stop, so a
     * second call returns early. Any later failure returns with port still held, and Cleanup then
     * frees it again.
     */
    private void stopSinglePreview()
    {
        if (playID < 0)
        {
            Log.e(TAG, "playID < 0");
            return;
        }

        // net sdk stop preview
        if (!HCNetSDK.getInstance().NET_DVR_StopRealPlay(playID))
        {
            Log.e(TAG, "StopRealPlay is failed!Err:" + HCNetSDK.getInstance().NET_DVR_GetLastError());
            return;
        }

        playID = -1;
        Player.getInstance().stopSound();
        // player stop play

        if (!Player.getInstance().stop(port))
        {
            Log.e(TAG, "stop is failed!");
            return;
        }
        if (!Player.getInstance().closeStream(port))
        {
            Log.e(TAG, "closeStream is failed!");
            return;
        }
        if (!Player.getInstance().freePort(port))
        {
            Log.e(TAG, "freePort is failed!" + port);
            return;
        }
        port = -1;
    }

    /**
     * Returns the SDK login handle, or -1 on failure.
     */
    private int loginDevice()
    {
        int iLogID = -1;
        iLogID = loginNormalDevice();

        return iLogID;
    }

    /**
     * NET_DVR_Login_V30 fills netDvrDeviceInfoV30, which picks the channel. Analogue channels win
     * when byChanNum > 0; otherwise digital channels are used, offset by videoIndex. Example:
     * byStartDChan 33, videoIndex 2, byIPChanNum 4, byHighDChanNum 1 give startChan 35 and chanNum
     * 4 + 256 = 260. It also updates headTextView, so findViews must have run.
     */
    private int loginNormalDevice()
    {
        // get instance
        netDvrDeviceInfoV30 = new NET_DVR_DEVICEINFO_V30();
        if (netDvrDeviceInfoV30 == null)
        {
            Log.e(TAG, "HKNetDvrDeviceInfoV30 new is failed!");
            headTextView.setText("视频登录失败");
            return -1;
        }
        String ip = NVR_ADDRESS;// 获取ip地址
        // This local port shadows the Player port field, so login never changes the decoding port.
        int port = NVR_PORT;// 获取端口号
        String user = NVR_USER;// 获取用户名
        String psd = NVR_PASSWORD;// 密码
        // call NET_DVR_Login_v30 to login on
        int iLogID = HCNetSDK.getInstance().NET_DVR_Login_V30(ip, port, user, psd, netDvrDeviceInfoV30);
        if (iLogID < 0)
        {
            Log.e(TAG, "NET_DVR_Login is failed!Err:" + HCNetSDK.getInstance().NET_DVR_GetLastError());
            headTextView.setText("视频登录失败");
            return -1;
        }

        if (netDvrDeviceInfoV30.byChanNum > 0)
        {
            startChan = netDvrDeviceInfoV30.byStartChan;
            chanNum = netDvrDeviceInfoV30.byChanNum;
        }
        else if (netDvrDeviceInfoV30.byIPChanNum > 0)
        {
            startChan = netDvrDeviceInfoV30.byStartDChan+videoIndex;
            chanNum = netDvrDeviceInfoV30.byIPChanNum + netDvrDeviceInfoV30.byHighDChanNum * 256;
        }
        Log.i(TAG, "NET_DVR_Login is Successful!");
        headTextView.setText("准备播放...");
        return iLogID;
    }


    /**
     * The callback only prints the exception type; it does not stop the preview or change any
     * handle.
     */
    private ExceptionCallBack getExceptiongCbf()
    {
        ExceptionCallBack oExceptionCbf = new ExceptionCallBack()
        {
            public void fExceptionCallBack(int iType, int iUserID, int iHandle)
            {
                System.out.println("recv exception, type:" + iType);
            }
        };
        return oExceptionCbf;
    }

    /**
     * The callback always passes stream mode 0 to setStreamOpenMode.
     */
    private RealPlayCallBack getRealPlayerCbf()
    {
        RealPlayCallBack cbf = new RealPlayCallBack()
        {
            public void fRealDataCallBack(int iRealHandle, int iDataType, byte[] pDataBuffer, int iDataSize)
            {
                processRealData(iDataType, pDataBuffer, iDataSize, 0);
            }
        };
        return cbf;
    }


    /**
     * Runs on the SDK's data thread, not the UI thread. The first system header takes a Player
     * port, sets the stream mode, opens a 2 * 1024 * 1024 = 2,097,152-byte stream buffer on the
     * header, starts drawing on surfaceView and turns on sound. Later headers are ignored while a
     * port is held. Any failed step returns with port still set, so a second header cannot retry
     * the setup.
     */
    public void processRealData(int iDataType, byte[] pDataBuffer, int iDataSize, int iStreamMode)
    {
        if (needDecode)
        {
            if (HCNetSDK.NET_DVR_SYSHEAD == iDataType)
            {
                if (port >= 0)
                {
                    return;
                }
                port = Player.getInstance().getPort();
                if (port == -1)
                {
                    Log.e(TAG, "getPort is failed with: " + Player.getInstance().getLastError(port));
                    return;
                }
                Log.i(TAG, "getPort succ with: " + port);
                // A header with no bytes takes a port but opens no stream, and the port stays
                // held.
                if (iDataSize > 0)
                {
                    if (!Player.getInstance().setStreamOpenMode(port, iStreamMode)) // set stream mode
                    {
                        Log.e(TAG, "setStreamOpenMode failed");
                        return;
                    }
                    if (!Player.getInstance().openStream(port, pDataBuffer, iDataSize, 2 * 1024 * 1024)) // open stream
                    {
                        Log.e(TAG, "openStream failed");
                        return;
                    }
                    if (!Player.getInstance().play(port, surfaceView.getHolder()))
                    {
                        Log.e(TAG, "play failed");
                        return;
                    }
                    if(!Player.getInstance().playSound(port)){
                        Log.e(TAG, "playSound failed with error code:" + Player.getInstance().getLastError(port));
                        return;
                    }
                }
            }
            else
            {
                // A packet the Player refuses is retried every 10 ms, up to 4000 times (about 40
                // seconds), but only while playbackID is non-negative and stopPlayback is false.
                // Every 100th try is logged, 40 lines at most, and the loop stops at the first
                // accepted input.
                if (!Player.getInstance().inputData(port, pDataBuffer, iDataSize))
                {
                    for (int i = 0; i < 4000 && playbackID >= 0 && !stopPlayback; i++)
                    {
                        if (!Player.getInstance().inputData(port, pDataBuffer, iDataSize)){
                            if (i % 100 == 0){
                                Log.e(TAG, "inputData failed with: " + Player.getInstance().getLastError(port) + ", i:" + i);
                            }
                            try
                            {
                                Thread.sleep(10);
                            }
                            catch (InterruptedException e)
                            {
                                e.printStackTrace();
                            }
                        }else{
                            break;
                        }
                    }
                }
            }
        }
    }


    /**
     * Frees the Player port and then releases the whole SDK, so it has to be the last step;
     * onDestroy calls it only after logout.
     */
    public void Cleanup()
    {
        Player.getInstance().freePort(port);
        port = -1;
        HCNetSDK.getInstance().NET_DVR_Cleanup();
    }

    /**
     * Wires the record, history, pause, stop and snapshot buttons.
     */
    private void initListeners() {
        // One button toggles recording according to isRecording.
        videoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isRecording) {
                    startRecord();
                } else {
                    stopRecord();
                }
            }
        });
        // New history playback starts only when none is running and no recording is in progress.
        // It leads through the start picker, the end picker and then showHistory.
        historyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (playHistoryBack == -1) {
                    if (isRecording) {
                        Toast.makeText(VideoActivity.this, "当前正在录像中,请先停止录像再进行回放操作", Toast.LENGTH_LONG).show();
                    } else {
                        chooseHistoryStartTime();
                    }
                }
            }
        });
        // Pause and resume share one button, chosen by isPlayingHistory; taps do nothing without a
        // playback handle.
        historyControlPauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (playHistoryBack >= 0 && isPlayingHistory) {
                    pauseHistory();
                } else if (playHistoryBack >= 0) {
                    restartHistory();
                }
            }
        });
        historyControlStopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (playHistoryBack >= 0) {
                    stopShowHistory();
                }
            }
        });
        findViewById(R.id.btn_cut_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cutPic();
            }
        });
    }

    /**
     * The SDK takes the JPEG from the device through loginID and startChan, so a snapshot does not
     * need the Player port. mkdir creates only one level, which is why SmartSite and its 截图
     * subfolder are created separately. The file name holds the weekday (E) and the AM/PM marker
     * (a) in the device locale, and it contains colons. On success the media scanner is told about
     * the file so gallery apps list it.
     */
    public void cutPic() {
        NET_DVR_JPEGPARA lpJpegPara = new NET_DVR_JPEGPARA();
        lpJpegPara.wPicSize = 0;
        lpJpegPara.wPicQuality = 0;

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-ddEaHH:mm:ss");
        String date = format.format(new Date());//以当前时间作为文件名

        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/SmartSite");
        if (!file.exists()) {
            if (!file.mkdir()) {
                Toast.makeText(VideoActivity.this, "保存截屏图片失败，请先设置存授权APP存储权限", Toast.LENGTH_LONG).show();
                return;
            }
        }
        File file2 = new File(Environment.getExternalStorageDirectory().getPath() + "/SmartSite/截图");
        if (!file2.exists()) {
            if (!file2.mkdir()) {
                Toast.makeText(VideoActivity.this, "保存截屏图片失败，请先设置存授权APP存储权限", Toast.LENGTH_LONG).show();
                return;
            }
        }
        String paths = Environment.getExternalStorageDirectory().getPath() + "/SmartSite/截图/" + date + ".jpeg";
        Log.e(TAG, "cutPic is failed!Err: date" + date);
        Log.e(TAG, "cutPic is failed!Err: playID" + playID);

        if (!HCNetSDK.getInstance().NET_DVR_CaptureJPEGPicture(loginID, startChan, lpJpegPara, paths)) {

            Log.e(TAG, "cutPic is failed!Err:" + HCNetSDK.getInstance().NET_DVR_GetLastError());
        } else {
            MediaScannerConnection.scanFile(VideoActivity.this, new String[]{paths}, null, null);
            Toast.makeText(VideoActivity.this, "图片已保存至：" + paths, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Records the live preview identified by playID into an .mp4 under SmartSite/录像, building the
     * folders one level at a time as cutPic does. State changes only if the SDK accepts the save.
     * A refusal is only logged, and isRecording stays false.
     */
    public void startRecord() {
        if (isRecording) {
            Toast.makeText(VideoActivity.this, "当前正在录像中...", Toast.LENGTH_LONG).show();
            return;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-ddEaHH:mm:ss");
        String date = format.format(new Date());//以当前时间作为文件名
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/SmartSite");
        if (!file.exists()) {
            if (!file.mkdir()) {
                Toast.makeText(VideoActivity.this, "保存录像失败，请先授权APP存储权限", Toast.LENGTH_LONG).show();
                return;
            }
        }
        File file2 = new File(Environment.getExternalStorageDirectory().getPath() + "/SmartSite/录像");
        if (!file2.exists()) {
            if (!file2.mkdir()) {
                Toast.makeText(VideoActivity.this, "保存录像失败，请先授权APP存储权限", Toast.LENGTH_LONG).show();
                return;
            }
        }
        String path = Environment.getExternalStorageDirectory().getPath() + "/SmartSite/录像/" + date + ".mp4";

        boolean result = HCNetSDK.getInstance().NET_DVR_SaveRealData(playID, path);

        if (result) {
            isRecording = true;
            recordingPath = path;
            videoBtn.setBackgroundResource(R.mipmap.btn_stop_video);
            headTextView.setText("录像中...");
            Toast.makeText(VideoActivity.this, "开始录像中,保存至：" + path, Toast.LENGTH_LONG).show();
        } else {
            Log.e(TAG, "cutPic is failed!Err:" + HCNetSDK.getInstance().NET_DVR_GetLastError());
        }
    }

    /**
     * On success it resets the button and header, scans the finished file and clears
     * recordingPath. On failure isRecording stays true, so the next tap tries to stop again.
     */
    public void stopRecord() {
        boolean result = HCNetSDK.getInstance().NET_DVR_StopSaveRealData(playID);
        Log.e(TAG, "cutPic is failed!Err:playID" + playID);

        if (result) {
            headTextView.setText("直播中...");
            isRecording = false;
            videoBtn.setBackgroundResource(R.mipmap.camera_video);
            MediaScannerConnection.scanFile(VideoActivity.this, new String[]{recordingPath}, null, null);
            Toast.makeText(VideoActivity.this, "录像完成，保存至：" + recordingPath, Toast.LENGTH_LONG).show();
            recordingPath = null;
        } else {
            Toast.makeText(VideoActivity.this, "停止录像失败", Toast.LENGTH_LONG).show();
            Log.e(TAG, "cutPic is failed!Err:" + HCNetSDK.getInstance().NET_DVR_GetLastError());
        }
    }

    //回放弹框方法集合 start

    public void chooseHistoryStartTime() {
        // The picker allows dates from a fixed earliest date up to now. Choosing a time stores it
        // and opens the end picker; cancelling ends the flow with nothing changed.
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        startDate.set(2017, 2, 18);

        TimePickerView timePickerView = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                playHistoryStartTime = date;
                chooseHistoryEndTime();
            }
        })
                .setType(new boolean[]{true, true, true, true, true, true})//分别对应年月日时分秒，默认全部显示
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setContentSize(18)//滚轮文字大小
                .setTitleSize(20)//标题文字大小
                .setTitleText("选择回放开始时间")//标题文字
                .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(true)//是否循环滚动
                .setTitleColor(Color.BLACK)//标题文字颜色
                .setSubmitColor(Color.BLACK)//确定按钮文字颜色
                .setCancelColor(Color.BLACK)//取消按钮文字颜色
                .setTitleBgColor(0x00000000)//标题背景颜色
                .setBgColor(0x00000000)//滚轮背景颜色
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setLabel("年", "月", "日", "时", "分", "秒")//默认设置为年月日时分秒
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .build();
        timePickerView.show();
    }

    /**
     * The end picker's range starts at the chosen start time and ends at now. Confirming calls
     * showHistory; cancelling leaves playHistoryStartTime set but starts no playback.
     */
    public void chooseHistoryEndTime() {
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        startDate.setTime(playHistoryStartTime);
        TimePickerView timePickerView = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                playHistoryEndTime = date;
                showHistory();
            }
        })
                .setType(new boolean[]{true, true, true, true, true, true})//分别对应年月日时分秒，默认全部显示
                .setTitleText("选择回放结束时间")//标题文字
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setContentSize(18)//滚轮文字大小
                .setTitleSize(20)//标题文字大小
                .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(true)//是否循环滚动
                .setTitleColor(Color.BLACK)//标题文字颜色
                .setSubmitColor(Color.BLACK)//确定按钮文字颜色
                .setCancelColor(Color.BLACK)//取消按钮文字颜色
                .setTitleBgColor(0x00000000)//标题背景颜色
                .setBgColor(0x00000000)//滚轮背景颜色
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setLabel("年", "月", "日", "时", "分", "秒")//默认设置为年月日时分秒
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .build();
        timePickerView.show();
    }

    /**
     * Splits both times into fields with SimpleDateFormat in the default time zone. MM gives 1 to
     * 12, so no Calendar-style +1 is needed; for example 09:05:07 yields hour 9, minute 5, second
     * 7. A file search on startChan first checks that at least one recording exists. It then stops
     * any older playback, starts playback by time on the history surface and swaps the controls.
     */
    @SuppressLint({"SimpleDateFormat", "SetTextI18n"})
    public void showHistory() {
        if (loginID == -1) {
            return;
        }

        SimpleDateFormat yearSDF = new SimpleDateFormat("yyyy");
        SimpleDateFormat monthSDF = new SimpleDateFormat("MM");
        SimpleDateFormat daySDF = new SimpleDateFormat("d");
        SimpleDateFormat hourSDF = new SimpleDateFormat("H");
        SimpleDateFormat minuteSDF = new SimpleDateFormat("m");
        SimpleDateFormat secondSDF = new SimpleDateFormat("s");
        int startYear = Integer.parseInt(yearSDF.format(playHistoryStartTime));
        int startMonth = Integer.parseInt(monthSDF.format(playHistoryStartTime));
        int startDay = Integer.parseInt(daySDF.format(playHistoryStartTime));
        int startHour = Integer.parseInt(hourSDF.format(playHistoryStartTime));
        int startMinute = Integer.parseInt(minuteSDF.format(playHistoryStartTime));
        int startSecond = Integer.parseInt(secondSDF.format(playHistoryStartTime));
        int endYear = Integer.parseInt(yearSDF.format(playHistoryEndTime));
        int endMonth = Integer.parseInt(monthSDF.format(playHistoryEndTime));
        int endDay = Integer.parseInt(daySDF.format(playHistoryEndTime));
        int endHour = Integer.parseInt(hourSDF.format(playHistoryEndTime));
        int endMinute = Integer.parseInt(minuteSDF.format(playHistoryEndTime));
        int endSecond = Integer.parseInt(secondSDF.format(playHistoryEndTime));


        NET_DVR_FILECOND m_strFilecond = new NET_DVR_FILECOND();

        m_strFilecond.dwIsLocked = 0;
        m_strFilecond.dwFileType = 0;
        m_strFilecond.dwUseCardNo = 0;
        m_strFilecond.lChannel = startChan;
        m_strFilecond.struStartTime.dwYear = startYear;
        m_strFilecond.struStartTime.dwMonth = startMonth;
        m_strFilecond.struStartTime.dwDay = startDay;
        m_strFilecond.struStartTime.dwHour = startHour;
        m_strFilecond.struStartTime.dwMinute = startMinute;
        m_strFilecond.struStartTime.dwSecond = startSecond;
        m_strFilecond.struStopTime.dwYear = endYear;
        m_strFilecond.struStopTime.dwMonth = endMonth;
        m_strFilecond.struStopTime.dwDay = endDay;
        m_strFilecond.struStopTime.dwHour = endHour;
        m_strFilecond.struStopTime.dwMinute = endMinute;
        m_strFilecond.struStopTime.dwSecond = endSecond;

        // The search result only decides whether to go on; the file data found is not used for
        // playback.
        int m_lFindFile = HCNetSDK.getInstance().NET_DVR_FindFile_V30(loginID, m_strFilecond);
        if (m_lFindFile < 0) {
            Toast.makeText(VideoActivity.this, "该时间段没有回放视频", Toast.LENGTH_LONG).show();
            return;
        }
        NET_DVR_FINDDATA_V30 m_strFiledata = new NET_DVR_FINDDATA_V30();
        int m_lFileState;
        do {
            m_lFileState = HCNetSDK.getInstance().NET_DVR_FindNextFile_V30(m_lFindFile, m_strFiledata);
        } while (m_lFileState == 1002); // 1002: 正在查找
        if (m_lFileState != 1000) { // 1000: 找到文件
            Toast.makeText(VideoActivity.this, "该时间段没有回放视频", Toast.LENGTH_LONG).show();
            HCNetSDK.getInstance().NET_DVR_FindClose_V30(m_lFindFile);
            return;
        }
        HCNetSDK.getInstance().NET_DVR_FindClose_V30(m_lFindFile);

        // An earlier playback is stopped first so its handle is not lost when playHistoryBack is
        // overwritten below.
        if (playHistoryBack >= 0) {
            if (HCNetSDK.getInstance().NET_DVR_StopPlayBack(playHistoryBack)) {
                playHistoryBack = -1;
            }
        }

        // The history surface is drawn above the live surface while footage plays; stopShowHistory
        // switches it back to a translucent format.
        historySurfaceView.setZOrderMediaOverlay(true);
        historySurfaceView.getHolder().setFormat(-16777216);

        NET_DVR_VOD_PARA vod = new NET_DVR_VOD_PARA();
        vod.struIDInfo.dwChannel = startChan;
        vod.hWnd = null;
        // The SDK draws history frames directly into this surface.
        vod.hWnd = historySurfaceView.getHolder().getSurface();
        vod.struBeginTime.dwYear = startYear;
        vod.struBeginTime.dwMonth = startMonth;
        vod.struBeginTime.dwDay = startDay;
        vod.struBeginTime.dwHour = startHour;
        vod.struBeginTime.dwMinute = startMinute;
        vod.struBeginTime.dwSecond = startSecond;
        vod.struEndTime.dwYear = endYear;
        vod.struEndTime.dwMonth = endMonth;
        vod.struEndTime.dwDay = endDay;
        vod.struEndTime.dwHour = endHour;
        vod.struEndTime.dwMinute = endMinute;
        vod.struEndTime.dwSecond = endSecond;

        playHistoryBack = HCNetSDK.getInstance().NET_DVR_PlayBackByTime_V40(loginID, vod);
        if (playHistoryBack < 0) {
            Log.e(TAG, "NET_DVR_PlayBackByTime is failed!Err:" + HCNetSDK.getInstance().NET_DVR_GetLastError());
        }

        // Playback counts as running only once PLAYSTART succeeds. A failure shows a toast and
        // leaves the live controls as they were.
        if (!HCNetSDK.getInstance().NET_DVR_PlayBackControl_V40(playHistoryBack, HCNetSDK.NET_DVR_PLAYSTART, null, 0, null)) {
            Toast.makeText(VideoActivity.this, "回放视频失败", Toast.LENGTH_LONG).show();
            Log.e(TAG, "NET_DVR_PlayBackByTime is failed!Err:" + HCNetSDK.getInstance().NET_DVR_GetLastError());
            return;
        }
        isPlayingHistory = true;
        // Hides live-only controls, including the zoom buttons through their container, and shows
        // the pause and stop controls.
        historyBtn.setVisibility(View.GONE);
        btnUp.setVisibility(View.GONE);
        btnLeft.setVisibility(View.GONE);
        btnRight.setVisibility(View.GONE);
        btnDown.setVisibility(View.GONE);
        videoBg.setVisibility(View.GONE);
        zoomControl.setVisibility(View.GONE);
        historyBg.setVisibility(View.GONE);
        historyControlBg.setVisibility(View.VISIBLE);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        String startDateString = simpleDateFormat.format(playHistoryStartTime);
        String stopDateString = simpleDateFormat.format(playHistoryEndTime);
        headTextView.setText("回放中...(" + startDateString + "~" + stopDateString + ")");
    }

    /**
     * On success it marks playback paused and shows the resume icon. A failure changes nothing, so
     * the next tap tries to pause again.
     */
    public void pauseHistory() {
        if (!HCNetSDK.getInstance().NET_DVR_PlayBackControl_V40(playHistoryBack, HCNetSDK.NET_DVR_PLAYPAUSE, null, 0, null)) {
            Toast.makeText(VideoActivity.this, "暂停回放视频失败", Toast.LENGTH_LONG).show();
            Log.e(TAG, "HCNetSDK.NET_DVR_PLAYPAUSE is failed!Err:" + HCNetSDK.getInstance().NET_DVR_GetLastError());
            return;
        }
        isPlayingHistory = false;
        historyControlPauseBtn.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.mipmap.btn_restart));
    }

    /**
     * Mirrors pauseHistory: on success it marks playback running and shows the pause icon again.
     */
    public void restartHistory() {
        if (!HCNetSDK.getInstance().NET_DVR_PlayBackControl_V40(playHistoryBack, HCNetSDK.NET_DVR_PLAYRESTART, null, 0, null)) {
            Toast.makeText(VideoActivity.this, "恢复回放视频失败", Toast.LENGTH_LONG).show();
            Log.e(TAG, "HCNetSDK.NET_DVR_PLAYRESTART is failed!Err:" + HCNetSDK.getInstance().NET_DVR_GetLastError());
            return;
        }
        isPlayingHistory = true;
        historyControlPauseBtn.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.mipmap.btn_pause));
    }

    /**
     * The UI goes back to live mode only when the SDK stop succeeds; otherwise the handle and the
     * history controls stay, so the user can try again. The pause icon is reset because the next
     * playback starts in the running state.
     */
    public void stopShowHistory() {
        if (playHistoryBack >= 0) {
            try {
                if (HCNetSDK.getInstance().NET_DVR_StopPlayBack(playHistoryBack)) {
                    playHistoryBack = -1;
                    headTextView.setText("直播中...");
                    historyBtn.setVisibility(View.VISIBLE);
                    // Only MONITOR_TYPE 2 gets the movement and zoom controls back.
                    if (MONITOR_TYPE == 2){
                        btnUp.setVisibility(View.VISIBLE);
                        btnLeft.setVisibility(View.VISIBLE);
                        btnRight.setVisibility(View.VISIBLE);
                        btnDown.setVisibility(View.VISIBLE);
                        zoomControl.setVisibility(View.VISIBLE);
                    }
                    videoBg.setVisibility(View.VISIBLE);
                    historyBg.setVisibility(View.VISIBLE);
                    historyControlBg.setVisibility(View.GONE);
                    historyControlPauseBtn.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.mipmap.btn_pause));
                    historySurfaceView.setZOrderMediaOverlay(true);
                    historySurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
                }
            } catch (Exception e) {
                Log.e(TAG, "NET_DVR_StopPlayBack is failed!Err:" + HCNetSDK.getInstance().NET_DVR_GetLastError());
            }
        }
    }
    //回放弹框方法集合 end

    /*
        上报摄像头状态
     */
    private void updateDeviceStatus(String status){
        // The flag is set before the request goes out, and both callbacks are empty, so a failed
        // report is neither retried nor noticed. Status "1" follows a successful preview; "2"
        // follows a failed login or preview.
        isSentStatus = true;
        AppApi.updateCameraStatus(VideoActivity.this, caeqId,
                status, accessToken, new OKhttpManager.OkHttpCallback() {
                    @Override
                    public void onError(int code) { }

                    @Override
                    public void onResponse(String response) { }
                });
    }
}
