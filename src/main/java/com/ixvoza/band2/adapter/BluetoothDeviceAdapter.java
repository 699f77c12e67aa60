/*
 * Keeps a list of Bluetooth devices for a ListView and shows each device's name and address.
 * addDevice appends and addFirstDevice prepends; both ignore a device that is already present. The
 * prepend sets firstIsNew, so row 0 shows the new label and, if the device reports no name, the
 * wristName stored in preferences. clear empties the list and resets that flag, and each change
 * calls notifyDataSetChanged so the list redraws.
 */
package com.ixvoza.band2.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvoza.band2.R;
import com.ixvoza.band2.util.AppConfig;

import java.util.ArrayList;

public class BluetoothDeviceAdapter extends BaseAdapter
{
  private ArrayList devices;
  private Context context;
  private LayoutInflater inflater;
  /**
   * Becomes true only when addFirstDevice inserts a device and stays true until clear; it applies
   * to whatever device sits at index 0.
   */
  private boolean firstIsNew = false;

  public BluetoothDeviceAdapter(Context context)
  {
    this.context = context;
    devices = new ArrayList();
    inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  public BluetoothDevice getDevice(int position)
  {
    return (BluetoothDevice) devices.get(position);
  }

  public void clear()
  {
    firstIsNew = false;
    devices.clear();
    notifyDataSetChanged();
  }

  public void addDevice(BluetoothDevice device)
  {
    // contains relies on BluetoothDevice.equals, which compares hardware addresses, so the same
    // device seen in repeated scans is added only once.
    if (!devices.contains(device))
    {
      devices.add(device);
      notifyDataSetChanged();
    }
  }

  public void addFirstDevice(BluetoothDevice device)
  {
    if (!devices.contains(device))
    {
      firstIsNew = true;
      devices.add(0, device);
      notifyDataSetChanged();
    }
  }

  @Override
  public int getCount()
  {
    return devices.size();
  }

  @Override
  public Object getItem(int position)
  {
    return devices.get(position);
  }

  @Override
  public long getItemId(int position)
  {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    DeviceViewHolder holder;

    if (convertView == null)
    {
      convertView = inflater.inflate(R.layout.com_ixvoza_band2_adapter_devicelistitem, null);
      holder = new DeviceViewHolder(this);

      holder.addressView = (TextView) convertView.findViewById(R.id.wrist_address);
      holder.nameView = (TextView) convertView.findViewById(R.id.wrist_name);
      holder.newLabel = (TextView) convertView.findViewById(R.id.wrist_new_label);

      holder.addressView.setTypeface(AppConfig.typeface);
      holder.newLabel.setTypeface(AppConfig.typeface);
      holder.nameView.setTypeface(AppConfig.typeface);

      convertView.setTag(holder);
    } else
    {
      holder = (DeviceViewHolder) convertView.getTag();
    }

    BluetoothDevice device = (BluetoothDevice) devices.get(position);
    String name = device.getName();
    // Visibility is set in both branches because a recycled row may still show the label from the
    // position it held before.
    if (position == 0 && firstIsNew)
      holder.newLabel.setVisibility(View.VISIBLE);
    else
      holder.newLabel.setVisibility(View.GONE);

    if (name != null && name.length() > 0)
      holder.nameView.setText(name);
    else
      if (firstIsNew && position == 0)
      {
        // A newly added device without a name falls back to the stored wrist name
        SharedPreferences prefs = context.getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE);
        // If no wristName has been stored, the literal default string is shown instead.
        holder.nameView.setText(prefs.getString("wristName", "Unknow Device"));
      } else
      {
        holder.nameView.setText(R.string.unknow_device);
      }
    holder.addressView.setText(device.getAddress());

    return convertView;
  }
}
