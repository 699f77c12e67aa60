/*
 * Caches a clock row's title, subtitle and ClockImage views so a recycled row skips findViewById.
 */
package com.ixvoza.band2.adapter;

import android.widget.TextView;

import com.ixvoza.band2.ui.ClockImage;

class ClockViewHolder
{
    final TimeClockAdapter adapter;

    ClockViewHolder(TimeClockAdapter adapter)
    {
        this.adapter = adapter;
    }

    TextView titleView;
    TextView subtitleView;
    ClockImage clockView;
}
