/*
 * A plain holder that gson fills by matching JSON keys to field names, so the snake_case fields
 * must keep their exact spelling. Only getters exist.
 */
package com.seldavio.www.weather.entity;

import java.util.List;

/**
 * The forecast as gson fills it: one WeatherData a day, today first.
 */
public class Weather {

  /**
   * Stays null when the JSON has no data key; callers must check it before iterating.
   */
  private List<WeatherData> data;

  public List<WeatherData> getData() {
    return data;
  }

  public static class WeatherData {
    private String date;
    private String wea;
    private String wea_img;
    private String tem;
    private String tem1;
    private String tem2;
    /**
     * The JSON value must be an array, because a bare string here makes gson fail to parse.
     */
    private List<String> win;
    private String win_speed;
    private String air;
    private String air_level;

    public String getDate() {
      return date;
    }

    public String getWea() {
      return wea;
    }

    public String getWea_img() {
      return wea_img;
    }

    public String getTem() {
      return tem;
    }

    public String getTem1() {
      return tem1;
    }

    public String getTem2() {
      return tem2;
    }

    public List<String> getWin() {
      return win;
    }

    public String getWin_speed() {
      return win_speed;
    }

    public String getAir() {
      return air;
    }

    public String getAir_level() {
      return air_level;
    }
  }
}
