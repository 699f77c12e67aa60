/*
 * Opens ShareActivity when clicked. It reads an Integer index from the clicked view's tag and
 * passes it as dayIndex, plus one.
 */
package com.ixvoza.band2.adapter;

import android.content.Intent;
import android.view.View;

import com.ixvoza.band2.main.ShareActivity;

class ShareClickListener implements View.OnClickListener
{
    final TimelineAdapter adapter;

    ShareClickListener(TimelineAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view)
    {
        int index = (Integer) view.getTag();

        Intent shareIntent = new Intent(adapter.context, ShareActivity.class);
        // The extra is one more than the tag, so a tag of 0 is sent as dayIndex 1.
        shareIntent.putExtra("dayIndex", index + 1);
        adapter.context.startActivity(shareIntent);
    }

}
