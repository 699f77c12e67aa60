/*
 * Draws one day's timeline as child views placed by margins in a RelativeLayout: 24 hour labels,
 * eight clock views, hourly step and calorie labels, up and down markers, a cut view and sleep
 * bars. The timeline begins at startHour and wraps after 48 half-hour slots of 36 dp, so a child's
 * position is its slot distance from startHour * 2 times 36 dp, scaled by screen density. init
 * reads the eight clock times from SharedPreferences and builds and places every child.
 * updateWaterIcons, updateStepInfo and drawSleepBars then fill those children from preferences
 * keyed by date. Clocks and step labels that land on the wrap point get a second copy at the
 * opposite edge.
 */
package com.ixvoza.band2.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoza.band2.R;
import com.ixvoza.band2.schedule.TimeValue;
import com.ixvoza.band2.util.AppConfig;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class TimeImage extends RelativeLayout
{
    private Context context;
    /**
     * These sizes are in dp and are multiplied by density each time a margin is set; init assigns
     * them.
     */
    private int totalHeight, hourHeight, halfHourHeight, stepOffset, clockOffset, slotHeight, labelOffset;
    /**
     * This is the hour at the top seam of the timeline, so half-hour slot startHour * 2 maps to
     * offset 0. It stays 23 until setStartHour or refresh changes it.
     */
    private int startHour = 23;
    // half-hour slot index of each of the 8 clocks
    private int[] clockTimes = new int[8];
    private float density;
    private View cutView;
    /**
     * Entries 0 to 7 hold the eight clocks. Entries 8 and 9 hold copies, made only when a clock
     * sits on slot startHour * 2 or slot startHour * 2 + 1.
     */
    private View[] clockViews = new View[10];
    private View[] hourLabelViews = new View[24];
    /**
     * Entry 0 is the main marker; entry 1 is a copy, made only when the marker lands on the wrap
     * point.
     */
    private View[] upMarkerViews = new View[2];
    private View[] downMarkerViews = new View[2];
    /**
     * Sized in layoutStepViews to one label per hour plus a spare last entry, which holds the copy
     * of a label falling on startHour.
     */
    private View[] stepViews;
    private int dayIndex = 1; //0 for today, 1 for yesterday
    /**
     * Bar 0 starts at the down marker. Bar 1 is built only when the sleep span crosses the seam,
     * and then runs from the top of the timeline down to the up marker.
     */
    private Bitmap [] sleepBitmaps = new Bitmap[2];
    private ImageView[] sleepImageViews = new ImageView[2];
    private SimpleDateFormat dateFormat;
    /**
     * todayDate and previousDate are yyMMdd strings. updateWaterIcons sets them, and all three
     * update methods use them inside preference keys.
     */
    private String dateBuffer, previousDate, todayDate;
    private SharedPreferences prefs;
    
    /**
     * No constructor builds any children. refresh or setStartHour must run init before
     * setCutListener or setIndex is called; until then cutView and the view arrays are empty.
     */
    public TimeImage(Context context)
    {
        super(context);
        this.context = context;
    }

    public TimeImage(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
        this.context = context;
    }

    public TimeImage(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
    }
    
    /**
     * Adds every child for the current startHour and dayIndex. It only adds views, so callers
     * remove the old children first.
     */
    private void init(Context context)
    {
        Log.e("TimeImage", "init");
        prefs = context.getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE);
        density = this.context.getResources().getDisplayMetrics().density;
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Only characters 2 to 8 of this format are used later, which is the yyMMdd part.
        dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        
        TimeValue time = new TimeValue();
        for(int i = 0; i < clockTimes.length; i ++)
        {
            // When a clock has no stored value, the default string is used; TimeValue.parse turns
            // it into hour and minute.
            time.parse(prefs.getString("clock" + i, "07:00,2,1"));
            // Minutes round down to the half hour, so 07:45 gives 7 * 2 + 45 / 30 = 15.
            clockTimes[i] = time.getHour24() * 2 + time.getMinute() / 30;
        }
        
        // The whole day is 24 rows of 72 dp, 1728 dp, and each half-hour slot is 36 dp.
        totalHeight = 72 * 24;
        halfHourHeight = slotHeight = 72 / 2;
        hourHeight = 72;
        // These offsets are subtracted from each computed top so the view is raised above its slot
        // line.
        labelOffset = clockOffset = 20;
        stepOffset = 26;
        
        cutView = inflate(this.context, R.layout.cut_view, null);
        
        upMarkerViews[0] = inflate(this.context, R.layout.up_marker, null);
        downMarkerViews[0] = inflate(this.context, R.layout.down_marker, null);
        
        // The cut view and markers are added before the clocks and labels, so they are drawn
        // underneath them.
        this.addView(cutView);
        this.addView(upMarkerViews[0]);
        this.addView(downMarkerViews[0]);
        // All four calls read clockTimes, so it must be filled by the loop above before any of
        // them runs.
        layoutMarkers();
        layoutClockViews();
        layoutStepViews();
        addHourLabels();
    }
    
    private void addHourLabels()
    {
        for(int i = 0; i < hourLabelViews.length; i ++)
        {
            hourLabelViews[i] = inflate(context, R.layout.hour_label, null);
            ((TextView)hourLabelViews[i].findViewById(R.id.hourText)).setText(((startHour + 24 - i) % 24) + ":00");
            addView(hourLabelViews[i]);
            LayoutParams layoutParams = (LayoutParams)hourLabelViews[i].getLayoutParams();
            // Label i goes in row 23 - i and reads hour startHour + 24 - i. So row j from the top
            // shows startHour + 1 + j: with startHour 23 the top label reads 0:00 and the bottom
            // one 23:00.
            layoutParams.topMargin = (int)(hourHeight * (23 - i) * density);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            hourLabelViews[i].setLayoutParams(layoutParams);
        }
    }
    
    /**
     * Places the up marker at the first clock, the cut view above it and the down marker one hour
     * after the last clock, then sizes the sleep bars between them.
     */
    private void layoutMarkers()
    {
        LayoutParams markerLayoutParams = (LayoutParams)upMarkerViews[0].getLayoutParams();
        LayoutParams cutLayoutParams = (LayoutParams)cutView.getLayoutParams();
        // When the first clock sits exactly on the wrap slot, it goes at the bottom of the
        // timeline, not the top, as the clocks and step labels do.
        if(clockTimes[0] == startHour * 2)
        {
            markerLayoutParams.topMargin = (int)((totalHeight - slotHeight / 2 - labelOffset) * density);
            cutLayoutParams.topMargin = (int)((totalHeight - slotHeight / 2 - 31 - 70) * density);
        }
        else
        {
            // Example: startHour 23 and a first clock at 07:00, slot 14, give (48 + 14 - 46) % 48
            // = 16, so the marker top is 16 * 36 - 18 - 20 = 538 dp.
            markerLayoutParams.topMargin = (int)((slotHeight * ((48 + clockTimes[0] - startHour * 2) % 48) - slotHeight / 2 - labelOffset) * density);
            // The cut view's top is 31 + 70 dp above the slot line, in place of labelOffset.
            cutLayoutParams.topMargin = (int)((slotHeight * ((48 + clockTimes[0] - startHour * 2) % 48) - slotHeight / 2 - 31 - 70) * density);
        }
        
        // A first clock on the wrap slot gets a second marker at the top. A first clock on the
        // next slot gets one at the bottom, because its main marker then sits at 36 - 18 - 20 = -2
        // dp, at the top edge.
        if(clockTimes[0] == startHour * 2)
        {
            upMarkerViews[1] = inflate(context, R.layout.up_marker, null);
            addView(upMarkerViews[1]);
            LayoutParams markerLayoutParams2 = (LayoutParams)upMarkerViews[1].getLayoutParams();
            // 20 - 18 - 40 = -38 dp, so the marker reaches partly above the view's top.
            markerLayoutParams2.topMargin = (int)((labelOffset - slotHeight / 2 - labelOffset * 2) * density);
            markerLayoutParams2.leftMargin = (int)(42 * density);
            upMarkerViews[1].setLayoutParams(markerLayoutParams2);
        }
        else if(clockTimes[0] == startHour * 2 + 1)
        {
            upMarkerViews[1] = inflate(context, R.layout.up_marker, null);
            addView(upMarkerViews[1]);
            LayoutParams markerLayoutParams2 = (LayoutParams)upMarkerViews[1].getLayoutParams();
            markerLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            markerLayoutParams2.bottomMargin = (int)((labelOffset - slotHeight / 2 - labelOffset * 2) * density);
            markerLayoutParams2.leftMargin = (int)(42 * density);
            upMarkerViews[1].setLayoutParams(markerLayoutParams2);
        }
        int markerTop = markerLayoutParams.topMargin + (int)(labelOffset * density);
        markerLayoutParams.leftMargin = (int)(42 * density);
        upMarkerViews[0].setLayoutParams(markerLayoutParams);
        cutView.setLayoutParams(cutLayoutParams);
        
        
        LayoutParams markerLayoutParams3 = (LayoutParams)downMarkerViews[0].getLayoutParams();
        // The down marker goes two slots, one hour, after the last clock. Example: a last clock at
        // 21:00, slot 42, with startHour 23 gives (48 - 46 + 44) % 48 = 46, so its top is 46 * 36
        // - 18 - 20 = 1618 dp.
        if(clockTimes[7] + 2 != startHour * 2)
        {
            markerLayoutParams3.topMargin = (int)((slotHeight * ((48 - startHour * 2 + clockTimes[7] + 2) % 48) - slotHeight / 2 - labelOffset) * density);
        }
        else
        {
            // When that hour is exactly the wrap slot, the formula would give offset 0, so the
            // marker goes to the bottom instead.
            markerLayoutParams3.topMargin = (int)((totalHeight - slotHeight / 2 - labelOffset) * density);
        }
        if(clockTimes[7] + 2 == startHour * 2)
        {
            downMarkerViews[1] = inflate(context, R.layout.down_marker, null);
            addView(downMarkerViews[1]);
            LayoutParams markerLayoutParams4 = (LayoutParams)downMarkerViews[1].getLayoutParams();
            markerLayoutParams4.topMargin = (int)((labelOffset - slotHeight / 2 - labelOffset * 2) * density);
            markerLayoutParams4.leftMargin = (int)(35 * density);
            downMarkerViews[1].setLayoutParams(markerLayoutParams4);
        }
        else if(clockTimes[7] + 2 == startHour * 2 + 1)
        {
            downMarkerViews[1] = inflate(context, R.layout.down_marker, null);
            addView(downMarkerViews[1]);
            LayoutParams markerLayoutParams4 = (LayoutParams)downMarkerViews[1].getLayoutParams();
            markerLayoutParams4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            markerLayoutParams4.bottomMargin = (int)((labelOffset - slotHeight / 2 - labelOffset * 2) * density);
            markerLayoutParams4.leftMargin = (int)(35 * density);
            downMarkerViews[1].setLayoutParams(markerLayoutParams4);
        }
        // This is the down marker's slot line, which becomes the top of bar 0.
        int markerTop2 = markerLayoutParams3.topMargin + (int)(labelOffset * density);
        markerLayoutParams3.leftMargin = (int)(35 * density);
        downMarkerViews[0].setLayoutParams(markerLayoutParams3);
        
        // If the seam falls between the first clock and one hour after the last, the sleep span
        // does not cross it and one bar covers it. Example: startHour 12 with clocks at 07:00 and
        // 21:00 gives 24 < 44 and 24 >= 14, so the bar is 36 * (14 + 48 - 2 - 42) = 648 dp, nine
        // hours.
        if(startHour * 2 < clockTimes[7] + 2 && startHour * 2 >= clockTimes[0])
        {
            sleepImageViews[0] = new ImageView(context);
            sleepImageViews[0].setBackgroundColor(getResources().getColor(R.color.feel_background));
            // Adding at child index 0 draws the bar first, behind every other child.
            addView(sleepImageViews[0], 0, new LayoutParams((int)(69 * density), (int)(slotHeight * (clockTimes[0] + 48 - 2 - clockTimes[7]) * density)));
            // The bitmap has the same pixel size as its view, so drawSleepBars can draw one strip
            // of 18 dp per quarter hour straight into it.
            sleepBitmaps[0] = Bitmap.createBitmap((int)(69 * density), (int)(slotHeight * (clockTimes[0] + 48 - 2 - clockTimes[7]) * density), Config.ARGB_8888);
            LayoutParams params = (LayoutParams)sleepImageViews[0].getLayoutParams();
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.topMargin = markerTop2;
            sleepImageViews[0].setLayoutParams(params);
        }
        else
        {
            // Two bars: bar 0 runs from the down marker to the bottom, and bar 1 from the top to
            // the up marker. With startHour 23 and clocks at 07:00 and 21:00, bar 0 is 36 * 2 + 18
            // = 90 dp and bar 1 is 36 * 16 - 18 = 558 dp, 648 dp in all.
            sleepImageViews[0] = new ImageView(context);
            sleepImageViews[0].setBackgroundColor(getResources().getColor(R.color.feel_background));
            addView(sleepImageViews[0], 0, new LayoutParams((int)(69 * density), (int)((slotHeight * ((startHour * 2 + 48 - (clockTimes[7] + 2)) % 48) + slotHeight / 2) * density)));
            sleepBitmaps[0] = Bitmap.createBitmap((int)(69 * density), (int)((slotHeight * ((startHour * 2 + 48 - (clockTimes[7] + 2)) % 48) + slotHeight / 2) * density), Config.ARGB_8888);
            LayoutParams params = (LayoutParams)sleepImageViews[0].getLayoutParams();
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.topMargin = markerTop2;
            sleepImageViews[0].setLayoutParams(params);
            
            sleepImageViews[1] = new ImageView(context);
            sleepImageViews[1].setBackgroundColor(getResources().getColor(R.color.feel_background));
            addView(sleepImageViews[1], 0, new LayoutParams((int)(69 * density), (int)((slotHeight * ((48 + clockTimes[0] - startHour * 2) % 48) - slotHeight / 2) * density)));
            sleepBitmaps[1] = Bitmap.createBitmap((int)(69 * density), (int)((slotHeight * ((48 + clockTimes[0] - startHour * 2) % 48) - slotHeight / 2) * density), Config.ARGB_8888);
            LayoutParams params1 = (LayoutParams)sleepImageViews[1].getLayoutParams();
            params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params1.topMargin = 0;
            sleepImageViews[1].setLayoutParams(params1);
        }
    }
    
    /**
     * Paints one strip for each quarter hour of stored sleep data into the bitmaps that
     * layoutMarkers sized. It uses the same seam test to choose one bar or two, and needs the
     * dates set by updateWaterIcons.
     */
    private void drawSleepBars()
    {
        if(startHour * 2 < clockTimes[7] + 2 && startHour * 2 >= clockTimes[0])
        {
            Canvas canvas = new Canvas(sleepBitmaps[0]);
            // CLEAR mode wipes the whole bitmap whatever colour is passed, so strips from the day
            // shown before do not remain when setIndex redraws.
            canvas.drawColor(android.R.color.transparent, PorterDuff.Mode.CLEAR);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            int index = 0;
            // Quarter-hour index i runs from one hour after the last clock to the first clock of
            // the next day; from 96 on it reads todayDate. Example: clocks at 21:00 and 07:00 give
            // i from 88 to 123, 36 strips of 18 dp, 648 dp.
            for(int i = (clockTimes[7] + 2) * 2; i < clockTimes[0] * 2 + 96; i ++)
            {
                int value = i < 96 ? prefs.getInt("sleep" + previousDate + i, 0) :
                    prefs.getInt("sleep" + todayDate + i % 96, 0);
                
                // A value of 0 means no data and leaves the strip clear. A value of 1 draws in
                // feel_light, and any other value draws in feel_deep.
                if(value != 0)
                {
                    if(value == 1)
                    {
                        paint.setColor(getResources().getColor(R.color.feel_light));
                    }
                    else
                    {
                        paint.setColor(getResources().getColor(R.color.feel_deep));
                    }
                    // The strip index counts from the top of the bar, 18 dp per step, scaled by
                    // density.
                    canvas.drawRect(0, (slotHeight / 2) * density * index, sleepBitmaps[0].getWidth(), (slotHeight / 2) * density * (index + 1), paint);
                }
                index ++;
            }
            sleepImageViews[0].setImageBitmap(sleepBitmaps[0]);
        }
        else
        {
            Canvas canvas = new Canvas(sleepBitmaps[0]);
            canvas.drawColor(android.R.color.transparent, PorterDuff.Mode.CLEAR);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            int index = 0;
            // Runs up to and including quarter hour startHour * 4; bar 1 goes on from the next
            // index. Before the first clock that quarter lies past midnight, so the evening is read
            // from previousDate and the rest from todayDate.
            int last = startHour * 2 < clockTimes[0] ? startHour * 4 + 96 : startHour * 4;
            // With startHour 23 and clocks at 21:00 and 07:00, last is 92, so i runs from 88 to
            // 92: five strips, 90 dp, the height of bar 0.
            for(int i = (clockTimes[7] + 2) * 2; i <= last; i ++)
            {
                // When last stays below 96, as in that example, every quarter in this run is read
                // from todayDate.
                int value = last < 96 ? prefs.getInt("sleep" + todayDate + i, 0) :
                    i < 96 ? prefs.getInt("sleep" + previousDate + i, 0) : prefs.getInt("sleep" + todayDate + i % 96, 0);
                if(value != 0)
                {
                    if(value == 1)
                    {
                        paint.setColor(getResources().getColor(R.color.feel_light));
                    }
                    else
                    {
                        paint.setColor(getResources().getColor(R.color.feel_deep));
                    }
                    canvas.drawRect(0, (slotHeight / 2) * density * index, sleepBitmaps[0].getWidth(), (slotHeight / 2) * density * (index + 1), paint);
                }
                index ++;
            }
            sleepImageViews[0].setImageBitmap(sleepBitmaps[0]);
            
            Canvas canvas1 = new Canvas(sleepBitmaps[1]);
            canvas1.drawColor(android.R.color.transparent, PorterDuff.Mode.CLEAR);
            index = 0;
            // Bar 1 goes on from quarter startHour * 4 + 1 to the first clock. In the example that
            // is 93 to 123, 31 strips, 558 dp, the height of bar 1.
            for(int i = startHour * 4 + 1; i < clockTimes[0] * 2 + 96; i ++)
            {
                int value = i < 96 ? prefs.getInt("sleep" + previousDate + i, 0) :
                    prefs.getInt("sleep" + todayDate + i % 96, 0);
                if(value != 0)
                {
                    if(value == 1)
                    {
                        paint.setColor(getResources().getColor(R.color.feel_light));
                    }
                    else
                    {
                        paint.setColor(getResources().getColor(R.color.feel_deep));
                    }
                    canvas1.drawRect(0,(slotHeight / 2) * density * index, sleepBitmaps[0].getWidth(), (slotHeight / 2) * density * (index + 1), paint);
                }
                index ++;
            }
            sleepImageViews[1].setImageBitmap(sleepBitmaps[1]);
        }
    }
    
    /**
     * Works out todayDate and previousDate for the day being shown, then sets each clock's number
     * and its drinked or not_drinked icon. It must run before updateStepInfo and drawSleepBars,
     * which read those dates.
     */
    private void updateWaterIcons()
    {
        // todayDate is dayIndex days before now, cut to yyMMdd; previousDate is one more day back.
        dateBuffer = dateFormat.format(new Date(System.currentTimeMillis() - 1000L * 3600 * 24 * dayIndex));
        todayDate = dateBuffer.substring(2, 8);
        
        dateBuffer = dateFormat.format(new Date(System.currentTimeMillis() - 1000L * 3600 * 24 * (dayIndex + 1)));
        previousDate = dateBuffer.substring(2, 8);
        
        for(int i = 0; i < 8; i ++)
        {
            ImageView waterView = (ImageView)clockViews[i].findViewById(R.id.waterImage);
            TextView numberText = (TextView)clockViews[i].findViewById(R.id.numbberText);
            numberText.setText(i + 1 + "");
            // A clock later in the day than startHour reads the previousDate string. Character i
            // of that eight-character string belongs to clock i, and '1' shows drinked. A stored
            // string shorter than i + 1 characters makes charAt throw.
            if(clockTimes[i] > startHour * 2)
            {
                if(prefs.getString("water" + previousDate, "00000000").charAt(i) == '1')
                {
                    waterView.setImageResource(R.drawable.drinked);
                }
                else
                {
                    waterView.setImageResource(R.drawable.not_drinked);
                }
            }
            else
            {
                if(prefs.getString("water" + todayDate, "00000000").charAt(i) == '1')
                {
                    waterView.setImageResource(R.drawable.drinked);
                }
                else
                {
                    waterView.setImageResource(R.drawable.not_drinked);
                }
            }
            // Clocks on the seam copy their icon and number into the duplicate view that
            // layoutClockViews created under the same test.
            if(clockTimes[i] == startHour * 2)
            {
                ImageView copyWaterView = (ImageView)clockViews[8].findViewById(R.id.waterImage);
                TextView copyNumberText = (TextView)clockViews[8].findViewById(R.id.numbberText);
                copyWaterView.setImageDrawable(waterView.getDrawable());
                copyNumberText.setText(numberText.getText());
            }
            else if(clockTimes[i] == startHour * 2 + 1)
            {
                ImageView copyWaterView = (ImageView)clockViews[9].findViewById(R.id.waterImage);
                TextView copyNumberText = (TextView)clockViews[9].findViewById(R.id.numbberText);
                copyWaterView.setImageDrawable(waterView.getDrawable());
                copyNumberText.setText(numberText.getText());
            }
        }
    }
    
    /**
     * Inflates the eight clock views at their slot lines, 125 dp from the left, and adds copies 8
     * and 9 for clocks on the two slots at the seam.
     */
    private void layoutClockViews()
    {
        for(int i = 0; i < 8; i ++)
        {
            clockViews[i] = inflate(context, R.layout.clock_view, null);
            addView(clockViews[i]);
            LayoutParams lp = (LayoutParams)clockViews[i].getLayoutParams();
            if(clockTimes[i] != startHour * 2)
            {
                // Example: slot 15 with startHour 23 gives (48 + 15 - 46) % 48 = 17, so the top is
                // 17 * 36 - 18 - 20 = 574 dp.
                lp.topMargin = (int)((slotHeight * ((48 + clockTimes[i] - startHour * 2) % 48) - slotHeight / 2 - clockOffset) * density);
            }
            else
            {
                // A clock on the seam slot goes to the bottom. For today that is a top margin of
                // 1728 - 38 = 1690 dp; for earlier days it is aligned to the parent's bottom with
                // a margin of 18 - 20 = -2 dp.
                if(dayIndex == 0)
                {
                    lp.topMargin = (int)((totalHeight - slotHeight / 2 - clockOffset) * density);
                }
                else
                {
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    lp.bottomMargin = (int)((slotHeight / 2 - clockOffset) * density);
                }
            }
            if(clockTimes[i] == startHour * 2)
            {
                clockViews[8] = inflate(context, R.layout.clock_view, null);
                addView(clockViews[8]);
                LayoutParams lp8 =(LayoutParams)clockViews[8].getLayoutParams();
                // The copy sits at the top, at 20 - 18 - 40 = -38 dp.
                lp8.topMargin = (int)((clockOffset - slotHeight / 2 - clockOffset * 2) * density);
                lp8.leftMargin = (int)(125 * density);
                clockViews[8].setLayoutParams(lp8);
            }
            else if(clockTimes[i] == startHour * 2 + 1)
            {
                clockViews[9] = inflate(context, R.layout.clock_view, null);
                addView(clockViews[9]);
                LayoutParams lp9 =(LayoutParams)clockViews[9].getLayoutParams();
                // A clock one slot after the seam is placed at -2 dp at the top, so its copy goes
                // to the bottom edge.
                lp9.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp9.bottomMargin = (int)((clockOffset - slotHeight / 2 - clockOffset * 2) * density);
                lp9.leftMargin = (int)(125 * density);
                clockViews[9].setLayoutParams(lp9);
            }
            lp.leftMargin = (int)(125 * density);
            clockViews[i].setLayoutParams(lp);
        }
    }
    
    /**
     * Fills each hourly label between the clocks with the steps and calories stored for that hour.
     * Its loop bounds match layoutStepViews, so stepIndex lines up with the labels built there.
     */
    private void updateStepInfo()
    {
        // Hours run from the hour after the first clock to the hour of the last one, so clocks at
        // 07:00 and 21:00 give hours 8 to 21, 14 labels.
        int preStepValue = clockTimes[0] / 2 + 1;
        int lastStepValue = clockTimes[7] / 2;
        int stepIndex = 0;
        for(int i = preStepValue; i <= lastStepValue; i ++)
        {
            TextView stepView = (TextView)stepViews[stepIndex].findViewById(R.id.stepText);
            TextView calorieView = (TextView)stepViews[stepIndex].findViewById(R.id.calorieText);
            
            // Hours after startHour read from previousDate, and the others from todayDate.
            if(i > startHour)
            {
                stepView.setText(prefs.getString("step" + previousDate + i, "0") + context.getString(R.string.step_info));
                // Calories are stored as a string of hundredths, so "1234" shows as 12.3 in the
                // default locale's format. A stored value that is not an integer string makes
                // parseInt throw.
                calorieView.setText(String.format("%.1f", Integer.parseInt(prefs.getString("calorie" + previousDate + i, "0")) / 100.f) + context.getString(R.string.calorie_info));
            }
            else
            {
                stepView.setText(prefs.getString("step" + todayDate + i, "0") + context.getString(R.string.step_info));
                calorieView.setText(String.format("%.1f", Integer.parseInt(prefs.getString("calorie" + todayDate + i, "0")) / 100.f) + context.getString(R.string.calorie_info));
            }
            
            // Copies the startHour label into the spare last entry, which layoutStepViews fills
            // only when some hour equals startHour.
            if(i == startHour)
            {
                TextView stepView1 = (TextView)stepViews[stepViews.length - 1].findViewById(R.id.stepText);
                TextView calorieView1 = (TextView)stepViews[stepViews.length - 1].findViewById(R.id.calorieText);
                stepView1.setText(stepView.getText());
                calorieView1.setText(calorieView.getText());
            }
            stepIndex ++;
        }
    }
    
    /**
     * Creates one step label per hour between the clocks, 33 dp from the left. When a label falls
     * on startHour, it also makes a copy at the top in the spare last entry.
     */
    private void layoutStepViews()
    {
        int preStepValue = clockTimes[0] / 2 + 1;
        int lastStepValue = clockTimes[7] / 2;
        // One entry per hour plus the spare, so hours 8 to 21 give 21 - 8 + 2 = 15 entries.
        stepViews = new View[lastStepValue - preStepValue + 2];
        
        int index = 0;
        for(int i = preStepValue; i <= lastStepValue; i ++)
        {
            stepViews[index] = inflate(context, R.layout.step_label, null);
            addView(stepViews[index]);
            LayoutParams lp1 = (LayoutParams)stepViews[index].getLayoutParams();
            if(i != startHour)
            {
                // Example: hour 8 with startHour 23 gives (24 + 8 - 23) % 24 = 9, so the top is 9
                // * 72 - 18 - 26 = 604 dp.
                lp1.topMargin = (int)((hourHeight * ((24 + i - startHour) % 24) - slotHeight / 2 - stepOffset) * density);
            }
            else
            {
                // For today the seam label goes to 1728 - 44 = 1684 dp. For earlier days it is
                // aligned to the bottom with 18 - 26 = -8 dp.
                if(dayIndex == 0)
                {
                    lp1.topMargin = (int)((hourHeight * 24 - slotHeight / 2 - stepOffset) * density);
                }
                else
                {
                    lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    lp1.bottomMargin = (int)((slotHeight / 2 - stepOffset) * density);
                }
                
                stepViews[stepViews.length - 1] = inflate(context, R.layout.step_label, null);
                addView(stepViews[stepViews.length - 1]);
                LayoutParams lp3 = (LayoutParams)stepViews[stepViews.length - 1].getLayoutParams();
                // 26 - 18 - 52 = -44 dp, which places the copy at the top edge.
                lp3.topMargin = (int)((stepOffset - slotHeight / 2 - stepOffset * 2) * density);
                lp3.leftMargin = (int)(33 * density);
                stepViews[stepViews.length - 1].setLayoutParams(lp3);
            }
            lp1.leftMargin = (int)(33 * density);
            stepViews[index].setLayoutParams(lp1);
            index ++;
        }
    }
    
    /**
     * Rebuilds the layout for a new start hour but does not refill water, step or sleep content.
     * It also keeps the current dayIndex and view height.
     */
    public synchronized void setStartHour(int startHour)
    {
        this.startHour = startHour;
        removeAllViews();
        init(context);
    }
    
    /**
     * Full rebuild for a start hour and day. dayIndex is set before init because the layout
     * methods read it, and updateWaterIcons runs first because it sets the dates the two later
     * calls read.
     */
    public void refresh(int startHour, int index)
    {
        this.startHour = startHour;
        removeAllViews();
        this.dayIndex = index;
        LayoutParams params = (LayoutParams)getLayoutParams();
        // Sets the view to the whole day's 1728 dp plus 30 px, the same on every call.
        // It needs layout params that are already set.
        params.height = (int)(72 * 24 * getResources().getDisplayMetrics().density) + 30;
        setLayoutParams(params);
        init(context);
        // The cut view's tag holds the current dayIndex, so it can be read from the clicked view.
        cutView.setTag(dayIndex);
        updateWaterIcons();
        updateStepInfo();
        drawSleepBars();
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    /**
     * Each init inflates a new cutView, so a listener set here is lost on the next refresh or
     * setStartHour and must be set again.
     */
    public void setCutListener(View.OnClickListener listener)
    {
        cutView.setOnClickListener(listener);
    }
    
    /**
     * Switches the day shown without rebuilding. Views keep the positions init chose for the old
     * dayIndex; only the dates, icons, step text and sleep bars change.
     */
    public void setIndex(int index)
    {
        dayIndex = index;
        cutView.setTag(index);
        updateWaterIcons();
        updateStepInfo();
        drawSleepBars();
    }
}
