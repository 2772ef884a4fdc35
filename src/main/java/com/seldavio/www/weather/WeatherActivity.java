/*
 * Shows a weather screen: on creation it applies the sunny theme, sets up a horizontal list, and
 * requests weather through AppApi with an OKhttpManager callback. The JSON reply is parsed with
 * Gson into Weather. The first day fills the header views and picks the status-bar, title and body
 * colours, while the whole day list feeds WeatherListAdapter. An error reply leaves the screen as
 * it was.
 */
package com.seldavio.www.weather;

import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.seldavio.www.R;
import com.seldavio.www.databinding.ActivityWeatherBinding;
import com.seldavio.www.util.AppApi;
import com.seldavio.www.util.DensityUtil;
import com.seldavio.www.util.OKhttpManager;
import com.seldavio.www.weather.adapter.WeatherListAdapter;
import com.seldavio.www.weather.entity.Weather;

public class WeatherActivity extends AppCompatActivity {

  private ActivityWeatherBinding mBinding;

  /**
   * Theme colours per weather kind; thunder reuses the rain colour, and overcast reuses the cloud
   * colour.
   */
  private int QING_TIAN = Color.parseColor("#FA861A");
  private int FENG_TIAN = Color.parseColor("#2AB3A4");
  private int XUE_TIAN = Color.parseColor("#5ECBFF");
  private int YU_TIAN = Color.parseColor("#44BDB2");
  private int YUN_TIAN = Color.parseColor("#93A5B0");

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mBinding = DataBindingUtil.setContentView(this,R.layout.activity_weather);
    // The sunny theme is applied before any data arrives, so the screen is coloured while the
    // request is pending; fillData replaces it with the first day's theme.
    setWeatherBack("qing");
    LinearLayoutManager manager = new LinearLayoutManager(WeatherActivity.this);
    manager.setOrientation(LinearLayoutManager.HORIZONTAL);
    mBinding.recyclerView.setLayoutManager(manager);
    requestWeather();
  }

  public void backClick(View view){
    finish();
  }

  public void requestWeather(){
    AppApi.requestWeather(this, new OKhttpManager.OkHttpCallback() {
      @Override public void onResponse(String jsonValue) {
        Gson gson  = new Gson();
        final Weather weather = gson.fromJson(jsonValue,Weather.class);
        // Only the first day fills the header, while the adapter receives every day in the list.
        fillData(weather);
        WeatherListAdapter adapter = new WeatherListAdapter();
        adapter.setDatas(weather.getData());
        // Seven items share the screen width minus 30dp; on a 1080-pixel-wide screen at density 3,
        // 30dp is 90 pixels, so each item gets (1080 - 90) / 7 = 141 pixels after integer
        // division.
        adapter.setItemWidth((getAndroiodScreenProperty()- DensityUtil.dip2px(WeatherActivity.this,30))/7);
        mBinding.recyclerView.setAdapter(adapter);
      }

      @Override public void onError(int code) {

      }
    });
  }

  private void fillData(Weather weather){
    if(weather == null) return;
    // Returns early on a null or empty day list, so the get(0) calls below only run when a first
    // day exists.
    if(weather.getData() == null || weather.getData().size() == 0) return;
    Weather.WeatherData data = weather.getData().get(0);
    setWeatherBack(weather.getData().get(0).getWea_img());
    mBinding.tem.setText(data.getTem());
    mBinding.airText.setText(data.getAir_level());
    mBinding.time.setText(data.getDate());
    // Shows the range as tem1-tem2, for example "18-25" when tem1 is 18 and tem2 is 25.
    mBinding.temSection.setText(data.getTem1() + "-" + data.getTem2());
    // Shows the first wind direction, or null when the list is missing or empty.
    mBinding.windDirection.setText(data.getWin() == null?null :data.getWin().size() > 0?data.getWin().get(0):null);
    mBinding.windGrade.setText(data.getWin_speed());
    mBinding.air.setText(data.getAir());
  }

  /**
   * Maps the wea_img code to a theme; a null code changes nothing, and any unmatched code, not
   * just wind, falls through to the wind theme.
   */
  private void setWeatherBack(String wea_img){
    if(wea_img == null) return;
    switch (wea_img){
      case "qing":// 晴天
        setWindowStatusBarColor(QING_TIAN);
        mBinding.weatherTitleLayout.setBackgroundColor(QING_TIAN);
        mBinding.weatherBodyLyout.setBackgroundResource(R.drawable.qing_back);
        mBinding.temText.setText("晴");
        break;
      case "yun":// 云
        setWindowStatusBarColor(YUN_TIAN);
        mBinding.weatherTitleLayout.setBackgroundColor(YUN_TIAN);
        mBinding.weatherBodyLyout.setBackgroundResource(R.drawable.yun_back);
        mBinding.temText.setText("云");
        break;
      case "yin":// 阴天
        setWindowStatusBarColor(YUN_TIAN);
        mBinding.weatherTitleLayout.setBackgroundColor(YUN_TIAN);
        mBinding.weatherBodyLyout.setBackgroundResource(R.drawable.yun_back);
        mBinding.temText.setText("云");
        break;
      case "yu"://  雨天
        setWindowStatusBarColor(YU_TIAN);
        mBinding.weatherTitleLayout.setBackgroundColor(YU_TIAN);
        mBinding.weatherBodyLyout.setBackgroundResource(R.drawable.yu_back);
        mBinding.temText.setText("雨");
        break;
      case "xue"://  雪天
        setWindowStatusBarColor(XUE_TIAN);
        mBinding.weatherTitleLayout.setBackgroundColor(XUE_TIAN);
        mBinding.weatherBodyLyout.setBackgroundResource(R.drawable.xue_back);
        mBinding.temText.setText("雪");
        break;
      case "lei"://  雷天
        setWindowStatusBarColor(YU_TIAN);
        mBinding.weatherTitleLayout.setBackgroundColor(YU_TIAN);
        mBinding.weatherBodyLyout.setBackgroundResource(R.drawable.yu_back);
        mBinding.temText.setText("雷");
        break;
      default: // 风天
        setWindowStatusBarColor(FENG_TIAN);
        mBinding.weatherTitleLayout.setBackgroundColor(FENG_TIAN);
        mBinding.weatherBodyLyout.setBackgroundResource(R.drawable.feng_back);
        mBinding.temText.setText("风");
        break;
    }
  }

  //设置状态栏颜色
  public void setWindowStatusBarColor(int backgroundColor) {
    try {
      // setStatusBarColor exists from API 21, so older devices keep their status bar unchanged;
      // the flag lets the window draw the colour behind the status bar.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(backgroundColor);

      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 获取系统宽度
   */
  public int getAndroiodScreenProperty() {
    // Returns the full width of the default display in pixels, as reported in its metrics.
    WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
    DisplayMetrics dm = new DisplayMetrics();
    wm.getDefaultDisplay().getMetrics(dm); // 获取分辨率
    return dm.widthPixels;
  }
}
