/*
 * Holds a time as a 12-hour hour with an am flag, plus an enabled flag, and converts it to and
 * from the text "HH:MM,p,e". serialize writes p only as 0 or 1, so parse(serialize()) restores the
 * same fields. parse also accepts 2 for a 24-hour hour and splits it into an hour and a flag. The
 * text getters report the 24-hour form through getHour24.
 */
package com.ixvoza.band2.schedule;

public class TimeValue
{
    private int hour;
    private int minute;
    private boolean am;
    private boolean enabled;

    public int getHour()
    {
        return hour;
    }

    public void setHour(int hour)
    {
        this.hour = hour;
    }

    /**
     * Builds the serialized text and reuses parse, so it accepts the same ranges. setFromParts(7,
     * 5, false, true) parses "07:05,0,1", and getTimeText then gives 19:05.
     */
    public void setFromParts(int hour, int minute, boolean am, boolean enabled)
    {
        String h = hour < 10 ? "0" + hour : hour + "";
        String m = minute < 10 ? "0" + minute : minute + "";
        String p = am ? "1" : "0";
        String e = enabled ? "1" : "0";
        parse(h + ":" + m + "," + p + "," + e);
    }

    // Format "HH:MM,p,e": p is 1 for am, 0 for pm, 2 for a 24-hour value; e is 1 when enabled
    public void parse(String value)
    {
        hour = Integer.parseInt(value.substring(0, 2));
        minute = Integer.parseInt(value.substring(3, 5));

        if (value.charAt(6) == '2')
        {
            // Any hour of 12 or below, including 0 and 12, counts as am and is kept unchanged; 13
            // becomes 1 pm.
            if (hour > 12)
            {
                hour -= 12;
                am = false;
            } else
            {
                am = true;
            }
        } else
        {
            am = value.charAt(6) == '1';
        }
        enabled = value.charAt(8) == '1';
    }

    public void setAm(boolean am)
    {
        this.am = am;
    }

    public int getHour24()
    {
        return am ? hour : hour + 12;
    }

    public void setMinute(int minute)
    {
        this.minute = minute;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public int getMinute()
    {
        return minute;
    }

    public boolean isAm()
    {
        return am;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public String getHourText()
    {
        int h = getHour24();
        String result;

        if (h < 10)
            result = "0" + h;
        else
        {
            result = h + "";
        }
        return result;
    }

    public String getMinuteText()
    {
        String result;

        if (minute < 10)
            result = "0" + minute;
        else
        {
            result = minute + "";
        }
        return result;
    }

    public String getTimeText()
    {
        return getHourText() + ":" + getMinuteText();
    }

    public String serialize()
    {
        String h = hour < 10 ? "0" + hour : hour + "";
        String m = minute < 10 ? "0" + minute : minute + "";
        String p = am ? "1" : "0";
        String e = enabled ? "1" : "0";
        return h + ":" + m + "," + p + "," + e;
    }
}
