/*
 * Supplies a ListView with count rows, each showing a TimeImage that starts from the hour captured
 * when the adapter was built. Row positions are reversed into indexes, so the last row gets index
 * 0. The last row is inflated and refreshed once, then cached. Other rows keep their TimeImage in
 * the view's tag and only get a new index when reused. All TimeImages share one ShareClickListener
 * as their cut listener.
 */
package com.ixvoza.band2.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixvoza.band2.R;
import com.ixvoza.band2.ui.TimeImage;

import java.util.Calendar;

public class TimelineAdapter extends BaseAdapter
{
    private int count = 0;
    private int startHour;
    /**
     * Package-private so that ShareClickListener can start its activity from this context.
     */
    Context context;
    private View lastRowView;

    private View.OnClickListener shareClickListener = new ShareClickListener(this);

    public TimelineAdapter(Context context, int count)
    {
        this.context = context;
        this.count = count;
        // Read once, so every row keeps the hour from when the adapter was created, even if the
        // list is shown much later.
        this.startHour = Calendar.getInstance().getTime().getHours();
    }

    /**
     * Does not call notifyDataSetChanged, and lastRowView keeps its old setup.
     */
    public void setCount(int count)
    {
        this.count = count;
    }

    @Override
    public int getCount()
    {
        return count;
    }

    @Override
    public Object getItem(int position)
    {
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // The last row is built once and kept; other rows are recycled through their tag
        if (position == count - 1)
        {
            if (lastRowView == null)
            {
                LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = li.inflate(R.layout.com_ixvoza_band2_timeimage, null);

                TimeImage timeImage = (TimeImage) convertView.findViewById(R.id.time_image);
                timeImage.refresh(startHour, 0);
                timeImage.setCutListener(shareClickListener);
                lastRowView = convertView;
            } else
            {
                convertView = lastRowView;
            }
        }
        else
        {
            // Within this adapter, only the cached last row has no tag. Such a view is never
            // reused as an ordinary row; a fresh one is inflated instead.
            if ((convertView == null) || (convertView.getTag() == null))
            {
                Log.e("TimeLineAdapter", "new " + position);
                LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = li.inflate(R.layout.com_ixvoza_band2_timeimage, null);

                TimeImage timeImage = (TimeImage) convertView.findViewById(R.id.time_image);
                timeImage.setStartHour(startHour);
                // Reverses the position: with count 5, position 0 gets index 4 and position 3 gets
                // index 1.
                timeImage.setIndex(count - position - 1);
                timeImage.setCutListener(shareClickListener);
                convertView.setTag(timeImage);
            } else
            {
                Log.e("TimeLineAdapter", "reuse " + position);
                TimeImage timeImage = (TimeImage) convertView.getTag();
                timeImage.setIndex(count - position - 1);
            }
        }

        return convertView;
    }

}
