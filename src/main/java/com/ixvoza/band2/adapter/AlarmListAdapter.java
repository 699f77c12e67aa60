/*
 * Lists alarms for a ListView. Each row pairs a TimeValue from the supplied list with the name at
 * the same index in the band_alarm_names string array, and shows the name, the time and an on/off
 * toggle. Rows are recycled through an AlarmViewHolder stored as the view's tag. Toggle changes go
 * to the listener set by setCheckedListener, which can read the row position from the toggle's
 * tag.
 */
package com.ixvoza.band2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixvoza.band2.R;
import com.ixvoza.band2.schedule.TimeValue;
import com.ixvoza.band2.util.AppConfig;

import java.util.ArrayList;

public class AlarmListAdapter extends BaseAdapter
{
    private Context context;
    private ArrayList items;
    private String[] names;
    private CompoundButton.OnCheckedChangeListener checkedListener;

    public AlarmListAdapter(Context context, ArrayList items)
    {
        this.context = context;
        this.items = items;
        // names is indexed by row position, so the list must not hold more items than the array
        // has names, or getView throws.
        names = context.getResources().getStringArray(R.array.band_alarm_names);
    }

    /**
     * Takes effect only for rows bound after this call; rows already on screen keep whatever
     * listener they had when they were bound.
     */
    public void setCheckedListener(CompoundButton.OnCheckedChangeListener listener)
    {
        checkedListener = listener;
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
        AlarmViewHolder holder;

        if (convertView == null)
        {
            LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = li.inflate(R.layout.com_ixvoza_band2_adapter_alarmviewholder, null);

            holder = new AlarmViewHolder(this);
            holder.titleView = (TextView) convertView.findViewById(R.id.alarm_name);
            holder.timeView = (TextView) convertView.findViewById(R.id.alarm_time);
            holder.toggle = (ToggleButton) convertView.findViewById(R.id.alarm_enabled);

            holder.timeView.setTypeface(AppConfig.typeface);
            holder.titleView.setTypeface(AppConfig.typeface);

            convertView.setTag(holder);
        } else
        {
            holder = (AlarmViewHolder) convertView.getTag();
        }

        // Set on every bind, not only at inflation, so a recycled toggle reports its current row
        // rather than the row it was first built for.
        holder.toggle.setTag(position);

        TimeValue time = (TimeValue) items.get(position);
        // The listener is detached while setChecked shows the new row's state, so rebinding a
        // recycled row does not report it as a change.
        holder.toggle.setOnCheckedChangeListener(null);
        holder.toggle.setChecked(time.isEnabled());

        // With no listener set, the toggle is left with none, so changes are not reported.
        if (checkedListener != null)
            holder.toggle.setOnCheckedChangeListener(checkedListener);

        holder.titleView.setText(names[position]);
        holder.timeView.setText(time.getTimeText());

        return convertView;
    }
}
