/*
 * Shows one tower crane's live readings full-screen and keeps polling the server for new ones.
 * onCreate reads a JSON string from the "towerCrane" intent extra and starts
 * requestTowerCraneData. That method takes orgId, tweqId and isOpenRandom from the JSON and calls
 * AppApi. On a response it passes the first TowerCrane to refreshView and schedules the next
 * request 3000 ms later through the main-looper handler. refreshView turns height and scope into
 * 0–100 percentages for TowerLayout's animations and fills the text views with scaled raw values.
 * An onError call or a parse exception skips the rescheduling step, so polling stops there.
 */
package com.seldavio.www.tower;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.seldavio.www.R;
import com.seldavio.www.databinding.ActivityTowerCraneBinding;
import com.seldavio.www.tower.entity.TowerCrane;
import com.seldavio.www.util.AppApi;
import com.seldavio.www.util.OKhttpManager;
import com.seldavio.www.util.ResultCode;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 塔吊界面
 */
public class TowerCraneActivity extends AppCompatActivity {

    /**
     * Raw JSON text from the intent extra, with the keys orgId, tweqId and isOpenRandom; when the
     * extra is absent this is null and no request is ever made.
     */
    private String ids;
    private ActivityTowerCraneBinding mBinding;

    /**
     * When true, refreshView ignores the real height and scope and uses random percentages
     * instead.
     */
    private boolean isOpenRandom = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature before setContentView, so this must stay ahead of
        // the binding call below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mBinding = DataBindingUtil.setContentView(TowerCraneActivity.this, R.layout.activity_tower_crane);
        // Adds the crane image once, before any data arrives; TowerLayout's travel limits come
        // from the resulting layout.
        mBinding.towerLayout.initBg();

        ids = getIntent().getStringExtra("towerCrane");
        requestTowerCraneData();
    }

    /**
     * Created with the main Looper, so both the 3-second re-poll and refreshView's view updates
     * run on the UI thread, whatever thread the callback arrives on.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public void requestTowerCraneData() {
        // With nothing to poll, it returns without scheduling, so the loop never starts.
        if (ids == null || ids.isEmpty()) {
            return;
        }
        JSONObject idsobj = JSONObject.parseObject(ids);
        // Re-read on every poll: "0" gives true; "1" or a missing key gives false.
        isOpenRandom = (idsobj.getString("isOpenRandom") != null && idsobj.getString("isOpenRandom").equals("0"));
        AppApi.requestTowerCraneData(this, idsobj.getString("orgId"), idsobj.getString("tweqId"), new OKhttpManager.OkHttpCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    final ResultCode<List<TowerCrane>> result = JSON.parseObject(response, new TypeReference<ResultCode<List<TowerCrane>>>() {
                    });
                    // Code 0 is treated as success and only element 0 is shown; an empty or null
                    // list leaves the views as they were.
                    if (result.getCode() == 0) {
                        if (result.getData() != null && result.getData().size() > 0) {
                            refreshView(result.getData().get(0));
                        }
                    }
                    // Reached for any code value, so non-zero codes keep polling; an exception
                    // thrown earlier in the try skips this and ends the loop.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestTowerCraneData();
                        }
                    }, 3000);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Exception", "message=" + e.getMessage());
                }
            }

            @Override
            public void onError(int statusCode) {
                // Nothing is rescheduled here, so one network error stops further updates.
                Log.e("出错", "code=" + statusCode);
            }
        });
    }

    public void refreshView(final TowerCrane towerCrane) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A rated value of 0, which is also the int default when the field is missing,
                // would divide by zero, so 50 is used instead.
                int towerCraneRatedHeight = (towerCrane.getRatedHeight() == 0) ? 50 : towerCrane.getRatedHeight();
                int towerCraneRatedScope = (towerCrane.getRatedScope() == 0) ? 50 : towerCrane.getRatedScope();
                int height;
                int scope;
                if(isOpenRandom){
                    // Math.random() is in [0,1), so this gives 0 to 99.
                    height = new Double(Math.random() * 100).intValue();
                }else{
                    // Raw height is in tenths: height 250 with rated height 50 gives 25 / 50 * 100
                    // = 50 percent; values above rated go past 100 and TowerLayout clamps them.
                    height= (int) ((double) towerCrane.getHeight() / 10 / towerCraneRatedHeight * 100);
                }
                if(isOpenRandom){
                    scope = new Double(Math.random() * 100).intValue();
                }else{
                    // Same scaling for scope: scope 120 with rated scope 40 gives 12 / 40 * 100 =
                    // 30 percent.
                    scope = (int) ((double) towerCrane.getScope() / 10 / towerCraneRatedScope * 100);
                }
                // Height sets the length of the yellow line and scope sets the horizontal position
                // of the cargo.
                mBinding.towerLayout.setLineHeight(height);
                mBinding.towerLayout.setCargoLayoutMargins(scope);

                mBinding.deviceSerialNumber.setText(towerCrane.getSn());
                mBinding.torque.setText(String.valueOf(towerCrane.getMomentOfForce()));
                // The wire ratio text is a constant "2", not taken from the data.
                mBinding.wireRatio.setText("2");
                // 57 becomes 5.7 and shows as "5.7"; the "#" pattern drops a zero integer part, so
                // 3 shows as ".3".
                mBinding.windSpeed.setText(String.valueOf(formatDouble((double)towerCrane.getWindSpeed() / 10, "#.0")));
                // Integer division truncates, so 125 shows as "12".
                mBinding.scope.setText(String.valueOf(towerCrane.getScope() / 10));
                mBinding.height.setText(String.valueOf(towerCrane.getHeight() / 10));
                mBinding.rotation.setText(String.valueOf(towerCrane.getRotation() / 10));
                // Weight is in hundredths: 1234 shows as "12.34".
                mBinding.weigh.setText(formatDouble((double)towerCrane.getWeigh() / 100, "#.00"));
            }
        });
    }

    public void backClick(View view) {
        finish();
    }

    /**
     * 格式化单位
     *
     * @param pattern
     * @param d
     */
    public static String formatDouble(double d, String pattern) {
        // A new DecimalFormat is built for each call and uses its default half-even rounding.
        DecimalFormat df = new DecimalFormat(pattern);
        return df.format(d);
    }

}
