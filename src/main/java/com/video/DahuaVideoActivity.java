/*
 * Reads the camera's address, login and channel from the starting intent, gives a PlayerDahua the
 * main-thread handler, and starts live view at once. The first outcome of a live start is reported
 * to the backend only once: a failure message from the player reports 2, and otherwise a task
 * posted after the live call reports 1. History playback first asks the player for recordings in
 * the picked span, then stops live, and only then swaps the live controls for the playback bar.
 * Its stop button reverses that and restarts live.
 */
package com.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.TimePickerView;
import com.seldavio.www.R;
import com.seldavio.www.play.view.DirectionControlLayout;
import com.seldavio.www.util.AppApi;
import com.seldavio.www.util.OKhttpManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The Dahua twin of VideoActivity, driving PlayerDahua: live view, one status report, PTZ taps,
 * snapshot, and history playback between two picked times.
 */
public class DahuaVideoActivity extends Activity {

    private String ip;
    private int port;
    private String user;
    private String password;
    private int videoIndex;
    private String caeqId;
    private String accessToken;
    /**
     * Set as soon as a status is sent, so at most one report leaves per screen, whichever of the
     * failure handler or the posted task runs first.
     */
    private boolean isSentStatus = false;
    /**
     * Pause state of history playback. Its current value is passed to pausePlayback, it flips only
     * when that succeeds, and each new playback resets it to false.
     */
    private boolean isPaused = false;
    private Date playHistoryStartTime;
    private PlayerDahua player;
    private TextView headTextView;
    private View historyBtn;
    private View historyControlBg;
    private ImageView historyControlPauseBtn;
    private DirectionControlLayout directionControl;
    /**
     * A value of 1, which is also the default when the extra is absent, keeps the direction pad
     * hidden in every mode.
     */
    private int monitorType;

    // PlayerDahua reports failures as text and a started playback as null.
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj == null) {
                return;
            }
            headTextView.setText((String) msg.obj);
            Toast.makeText(DahuaVideoActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
            // Only a failure that arrives before any report has been sent reports 2. Later
            // failures just change the title and show a toast.
            if (!isSentStatus) {
                updateDeviceStatus("2");
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        videoIndex = intent.getIntExtra("videoIndex", 0);
        ip = intent.getStringExtra("videoIp");
        // The port extra must be a decimal string. A parsed 0 is turned away by the check below.
        port = Integer.parseInt(intent.getStringExtra("videoPort"));
        user = intent.getStringExtra("videoUser");
        password = intent.getStringExtra("videoPassword");
        monitorType = intent.getIntExtra("monitorType", 1);
        caeqId = intent.getStringExtra("caeqId");
        accessToken = intent.getStringExtra("accessToken");
        CrashUtil.getInstance().init(this);
        setContentView(R.layout.dahua_video);

        // This exit happens before the player is created, so player stays null and onDestroy skips
        // it.
        if (ip == null || port == 0 || user == null || password == null) {
            Toast.makeText(getApplicationContext(), "当前视频无法播放", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        headTextView = (TextView) findViewById(R.id.head_tv);
        ((TextView) findViewById(R.id.head_org)).setText(intent.getStringExtra("videoDesc"));
        historyBtn = findViewById(R.id.btn_History);
        historyControlBg = findViewById(R.id.history_history_control_bg);
        historyControlPauseBtn = (ImageView) findViewById(R.id.btn_history_pause);
        directionControl = (DirectionControlLayout) findViewById(R.id.direction_control);

        // The player posts its messages to this handler, which runs them on the main looper.
        player = new PlayerDahua(handler);
        player.initSurfaceView((SurfaceView) findViewById(R.id.sf_dahua_monitor));
        initListeners();
        headTextView.setText("直播中...");
        startLive();
    }

    private void startLive() {
        player.live(ip, port, user, password, 0, videoIndex);
        // Runs after any failure message that live sent, which reports 2 instead.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isSentStatus) {
                    updateDeviceStatus("1");
                }
            }
        });
    }

    private void initListeners() {
        // The click listener is still attached below; hiding the pad is what keeps PTZ out of
        // reach for type 1.
        if (monitorType == 1) {
            directionControl.setVisibility(View.GONE);
        }
        directionControl.setOnControlBtnClickListener(new DirectionControlLayout.OnControlBtnClickListener() {
            @Override
            public void onControlBtnClick(View v, int type) {
                // The buttons map to 8, 2, 4 and 6, and any type that is not UPPER, LOWER or LEFT
                // counts as 6. For example, LOWER gives 2.
                final int direction = type == DirectionControlLayout.UPPER ? 8
                        : type == DirectionControlLayout.LOWER ? 2 : type == DirectionControlLayout.LEFT ? 4 : 6;
                player.startMove(direction, videoIndex);
                // The same direction value is stopped 500 ms later on the main looper, so each tap
                // gives a half-second move.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        player.stopMove(direction, videoIndex);
                    }
                }, 500);
            }
        });
        findViewById(R.id.btn_cut_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cutPic();
            }
        });
        historyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseHistoryTime("选择回放开始时间", null);
            }
        });
        historyControlPauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After a successful toggle, the icon shows restart while paused and pause while
                // playing.
                if (player.pausePlayback(isPaused)) {
                    isPaused = !isPaused;
                    historyControlPauseBtn.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),
                            isPaused ? R.mipmap.btn_restart : R.mipmap.btn_pause));
                }
            }
        });
        findViewById(R.id.btn_history_stop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                player.stopPlayBack();
                // Controls are restored before live starts again. The title is reset here because
                // the handler only ever writes failure text.
                showLiveControls();
                headTextView.setText("直播中...");
                startLive();
            }
        });
    }

    public void cutPic() {
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/SmartSite/截图");
        // When the folder is missing and cannot be made, no capture is tried.
        if (!dir.exists() && !dir.mkdirs()) {
            Toast.makeText(this, "保存截屏图片失败，请先设置存授权APP存储权限", Toast.LENGTH_LONG).show();
            return;
        }
        // In this pattern E is the day-of-week name and a is the AM/PM marker, both in the default
        // locale, so the file name holds both plus the colons of the time.
        String path = dir.getPath() + "/" + new SimpleDateFormat("yyyy-MM-ddEaHH:mm:ss").format(new Date()) + ".jpeg";
        if (player.capturePicture(path)) {
            Toast.makeText(this, "图片已保存至：" + path, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "截图失败", Toast.LENGTH_LONG).show();
        }
    }

    /** The start picker (start null) hands on to the end picker, whose range begins at the start. */
    private void chooseHistoryTime(String title, final Date start) {
        // With no start, the range runs from a fixed earliest day to now. With a start, it runs
        // from that start to now, so the end can never be picked earlier than the start.
        Calendar from = Calendar.getInstance();
        if (start == null) {
            // Only year, month and day are set, so the time of day keeps the current values.
            from.set(2017, 2, 18);
        } else {
            from.setTime(start);
        }
        new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The start picker stores its date and opens the end picker. The end picker pairs
                // that stored start with its own date.
                if (start == null) {
                    playHistoryStartTime = date;
                    chooseHistoryTime("选择回放结束时间", date);
                } else {
                    showHistory(playHistoryStartTime, date);
                }
            }
        }).setTitleText(title).setCancelText("取消").setSubmitText("确定")
                .setOutSideCancelable(false).setRangDate(from, Calendar.getInstance()).build().show();
    }

    private void showHistory(Date startTime, Date endTime) {
        Calendar b = Calendar.getInstance();
        b.setTime(startTime);
        Calendar e = Calendar.getInstance();
        e.setTime(endTime);
        // Calendar.MONTH counts from 0, hence the +1: a MONTH field of 2 is sent as 3. HOUR_OF_DAY
        // runs from 0 to 23.
        int[] begin = {b.get(Calendar.YEAR), b.get(Calendar.MONTH) + 1, b.get(Calendar.DAY_OF_MONTH),
                b.get(Calendar.HOUR_OF_DAY), b.get(Calendar.MINUTE), b.get(Calendar.SECOND)};
        int[] end = {e.get(Calendar.YEAR), e.get(Calendar.MONTH) + 1, e.get(Calendar.DAY_OF_MONTH),
                e.get(Calendar.HOUR_OF_DAY), e.get(Calendar.MINUTE), e.get(Calendar.SECOND)};
        // An empty recording list shows a toast and leaves live running.
        if (player.getRecordFile(ip, port, user, password, videoIndex, begin[0], begin[1], begin[2], begin[3],
                begin[4], begin[5], end[0], end[1], end[2], end[3], end[4], end[5]).isEmpty()) {
            Toast.makeText(this, "该时间段没有回放视频", Toast.LENGTH_LONG).show();
            return;
        }
        // Live is stopped before playback is tried. If playback fails, live starts again, and the
        // live controls were never hidden.
        player.stopLive();
        if (!player.playback(ip, port, user, password, videoIndex, begin[0], begin[1], begin[2], begin[3],
                begin[4], begin[5], end[0], end[1], end[2], end[3], end[4], end[5], 0)) {
            startLive();
            return;
        }
        // A new playback starts unpaused, so the first tap on the pause button pauses it.
        isPaused = false;
        historyBtn.setVisibility(View.GONE);
        directionControl.setVisibility(View.GONE);
        historyControlBg.setVisibility(View.VISIBLE);
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        headTextView.setText("回放中...(" + format.format(startTime) + "~" + format.format(endTime) + ")");
    }

    private void showLiveControls() {
        historyBtn.setVisibility(View.VISIBLE);
        if (monitorType != 1) {
            directionControl.setVisibility(View.VISIBLE);
        }
        historyControlBg.setVisibility(View.GONE);
        historyControlPauseBtn.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.mipmap.btn_pause));
    }

    private void updateDeviceStatus(String status) {
        // The flag is set before the request is made, and both callbacks ignore the outcome, so a
        // failed request is not retried.
        isSentStatus = true;
        AppApi.updateCameraStatus(this, caeqId, status, accessToken, new OKhttpManager.OkHttpCallback() {
            @Override
            public void onResponse(String jsonValue) { }

            @Override
            public void onError(int code) { }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Live and playback are both stopped, whichever mode is showing, before logout.
        if (player != null) {
            player.stopLive();
            player.stopPlayBack();
            player.logout();
        }
    }
}
