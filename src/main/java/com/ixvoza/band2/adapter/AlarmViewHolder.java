/*
 * Caches an alarm row's title, time and toggle views so a recycled row skips findViewById.
 */
package com.ixvoza.band2.adapter;

import android.widget.TextView;
import android.widget.ToggleButton;

class AlarmViewHolder
{
    final AlarmListAdapter adapter;

    AlarmViewHolder(AlarmListAdapter adapter)
    {
        this.adapter = adapter;
    }

    TextView titleView;
    TextView timeView;
    ToggleButton toggle;
}
