/*
 * Caches a device row's name, address and new-label views so a recycled row skips findViewById.
 */
package com.ixvoza.band2.adapter;

import android.widget.TextView;

class DeviceViewHolder
{
    final BluetoothDeviceAdapter adapter;

    DeviceViewHolder(BluetoothDeviceAdapter adapter)
    {
        this.adapter = adapter;
    }

    TextView nameView;
    TextView addressView;
    TextView newLabel;
}
