/*
 * Feeds a RecyclerView from the list given to setDatas, inflating item_weather for each row and
 * giving it the width set beforehand. The item count is 0 until a list is set.
 */
package com.seldavio.www.weather.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldavio.www.R;
import com.seldavio.www.weather.entity.Weather;

import java.util.List;

/**
 * The daily strip: one item a day with its date, weather and temperature range.
 */
public class WeatherListAdapter extends RecyclerView.Adapter<WeatherListAdapter.ViewHolder> {

  private List<Weather.WeatherData> datas;
  /**
   * Applies only to holders created after setItemWidth is called; rows already created keep their
   * width, so set it before the list.
   */
  private int itemWidth = ViewGroup.LayoutParams.WRAP_CONTENT;

  public void setDatas(List<Weather.WeatherData> datas) {
    this.datas = datas;
    // The list is kept by reference, so later changes to it show only after another notify.
    notifyDataSetChanged();
  }

  public void setItemWidth(int itemWidth) {
    this.itemWidth = itemWidth;
  }

  @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_weather, parent, false);
    // Inflating with the parent and false gives the view layout params, whose width is overwritten
    // here.
    view.getLayoutParams().width = itemWidth;
    return new ViewHolder(view);
  }

  @Override public void onBindViewHolder(ViewHolder holder, int position) {
    Weather.WeatherData data = datas.get(position);
    holder.date.setText(data.getDate());
    holder.wea.setText(data.getWea());
    // tem2 comes first: tem2 "18" and tem1 "25" show "18~25", and a null value shows as "null".
    holder.temSection.setText(data.getTem2() + "~" + data.getTem1());
  }

  @Override public int getItemCount() {
    return datas == null ? 0 : datas.size();
  }

  static class ViewHolder extends RecyclerView.ViewHolder {
    final TextView date;
    final TextView wea;
    final TextView temSection;

    ViewHolder(View itemView) {
      super(itemView);
      date = (TextView) itemView.findViewById(R.id.item_date);
      wea = (TextView) itemView.findViewById(R.id.item_wea);
      temSection = (TextView) itemView.findViewById(R.id.item_tem_section);
    }
  }
}
