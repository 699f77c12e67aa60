/*
 * Shows a list of times for a ListView. Each row draws a TimeValue on a ClockImage and as HH:MM
 * text, under a title taken from the live_labels array at the same index. Rows are recycled
 * through a ClockViewHolder kept as the view's tag. Every field is rebound on each call, so a
 * reused row shows only its new item.
 */
package com.ixvoza.band2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvoza.band2.R;
import com.ixvoza.band2.schedule.TimeValue;
import com.ixvoza.band2.ui.ClockImage;
import com.ixvoza.band2.util.AppConfig;

import java.util.ArrayList;

public class TimeClockAdapter extends BaseAdapter
{
    private Context context;
    private ArrayList items;
    private String[][] minuteSets = new String[2][];
    private String[] minutes = new String[] { "00", "30" };
    private String[] labels;
    private String[] fullHourMinutes = new String[] { "00" };
    private String[] halfHourMinutes = new String[] { "30" };

    public TimeClockAdapter(Context context, ArrayList items)
    {
        this.context = context;
        this.items = items;
        // labels is indexed by row position, so the items must not outnumber the labels, or
        // getView throws.
        labels = context.getResources().getStringArray(R.array.live_labels);
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ClockViewHolder holder;

        if (convertView == null)
        {
            LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = li.inflate(R.layout.com_ixvoza_band2_adapter_clockviewholder, null);

            holder = new ClockViewHolder(this);
            holder.titleView = (TextView) convertView.findViewById(R.id.live_widget_title);
            holder.subtitleView = (TextView) convertView.findViewById(R.id.live_widget_subtitle);
            holder.clockView = (ClockImage) convertView.findViewById(R.id.live_widget_image);

            holder.titleView.setTypeface(AppConfig.typeface);
            holder.subtitleView.setTypeface(AppConfig.typeface);

            convertView.setTag(holder);
        } else
        {
            holder = (ClockViewHolder) convertView.getTag();
        }

        TimeValue time = (TimeValue) items.get(position);
        // getHour returns the hour as stored, and parse keeps it as a 12-hour value with a
        // separate am flag. An item parsed from "17:00,2,1" therefore reaches the clock as 5,
        // while the subtitle from getTimeText reads 17:00.
        holder.clockView.setHour(time.getHour());
        holder.clockView.setMin(time.getMinute());

        holder.titleView.setText(labels[position]);
        holder.subtitleView.setText(time.getTimeText());

        return convertView;
    }
}
