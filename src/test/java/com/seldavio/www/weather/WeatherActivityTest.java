/*
 * Checks the weather screen opened through the WeatherPlugin action: the first day of the
 * backend's weather.json fills the header and body, every day fills a row of the horizontal strip,
 * and a weather text the screen does not know falls back to the wind look. The second test
 * rewrites weather.json before opening, so the screen's first fetch already sees the new data.
 */
package com.seldavio.www.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.seldavio.www.AppTestSupport;
import com.seldavio.www.BackendServer;
import com.seldavio.www.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 6: the weather screen, filled from the replacement backend's forecast. */
@RunWith(RobolectricTestRunner.class)
public class WeatherActivityTest extends AppTestSupport {

    /**
     * Waits until the strip has an adapter; the tests take that as the sign that the forecast
     * arrived and the screen is filled.
     */
    private WeatherActivity open() {
        exec("WeatherPlugin", "showWeather", "[]");
        Intent intent = nextStarted();
        assertEquals(WeatherActivity.class.getName(), intent.getComponent().getClassName());
        final WeatherActivity weather = Robolectric.buildActivity(WeatherActivity.class, intent).setup().get();
        waitFor(() -> ((RecyclerView) weather.findViewById(R.id.recyclerView)).getAdapter() != null);
        return weather;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Throws ClassCastException unless the title layout's background is a plain ColorDrawable.
     */
    private static int titleColor(WeatherActivity weather) {
        return ((ColorDrawable) weather.findViewById(R.id.weatherTitleLayout).getBackground()).getColor();
    }

    @Test
    public void showsTheForecastAndADailyStrip() throws Exception {
        BackendServer.start();
        WeatherActivity weather = open();
        View root = weather.findViewById(R.id.weatherBodyLyout);
        assertEquals("晴", text(root, R.id.temText));
        // Sunny weather is expected to colour the title bar #FA861A; the fallback test expects
        // #2AB3A4.
        assertEquals(Color.parseColor("#FA861A"), titleColor(weather));
        assertEquals("9℃", text(root, R.id.tem));
        assertEquals("2026-12-17", text(root, R.id.time));
        // The header shows the day's high then low ("12℃-3℃"), while a strip row shows low to high
        // with a tilde ("4℃~11℃").
        assertEquals("12℃-3℃", text(root, R.id.temSection));
        assertEquals("北风", text(root, R.id.windDirection));
        assertEquals("3-4级", text(root, R.id.windGrade));
        assertEquals("45", text(root, R.id.air));
        assertEquals("优", text(root, R.id.airText));

        RecyclerView strip = weather.findViewById(R.id.recyclerView);
        // One strip item per day in the served forecast: seven here.
        assertEquals(7, strip.getAdapter().getItemCount());
        // findViewByPosition returns null for items that are not laid out yet, so pending layout
        // passes must run first.
        idle();
        View secondDay = strip.getLayoutManager().findViewByPosition(1);
        assertEquals("2026-12-18", text(secondDay, R.id.item_date));
        assertEquals("多云", text(secondDay, R.id.item_wea));
        assertEquals("4℃~11℃", text(secondDay, R.id.item_tem_section));

        // The back button must finish the activity, not just hide the content.
        weather.findViewById(R.id.weatherBack).performClick();
        assertTrue(weather.isFinishing());
    }

    @Test
    public void anUnknownWeatherFallsBackToWindAndOneWindDirectionShows() throws Exception {
        BackendServer.start();
        // The served file is replaced with a single day whose weather 雾 gets no look of its own,
        // and whose win array holds one direction.
        BackendServer.write("weather.json", "{\"data\":[{\"date\":\"2026-12-24\",\"wea\":\"雾\",\"wea_img\":\"wu\","
                + "\"tem\":\"4℃\",\"tem1\":\"6℃\",\"tem2\":\"1℃\",\"win\":[\"东风\"],\"win_speed\":\"<3级\",\"air\":\"80\",\"air_level\":\"良\"}]}");
        WeatherActivity weather = open();
        // The decor view is searched because these assertions do not go through the body layout.
        assertEquals("风", text(weather.getWindow().getDecorView(), R.id.temText));
        assertEquals(Color.parseColor("#2AB3A4"), titleColor(weather));
        assertEquals("东风", text(weather.getWindow().getDecorView(), R.id.windDirection));
    }
}
