/*
 * Holds one alarm parsed from a comma-separated record and returns its name, 24-hour hour, minute,
 * enabled flag and repeat days. parseRecord must run before the getters, since every field except
 * repeatDays starts unset.
 */
package com.ixvoza.band2.schedule;

import java.io.Serializable;

public class AlarmRecord implements Serializable
{
    private String name;
    private int hour;
    private int minute;
    private boolean am;
    private boolean enabled;
    private String repeatDays = "1111111";

    public String getName()
    {
        return name;
    }

    // name, 17:30, 0/1/2, 0/1, 1111111
    public void parseRecord(String record)
    {
        String[] parts = record.split(",");
        name = parts[0];
        // Fields are split on bare commas, and the time must be HH:MM at the start of its field.
        // "Wake,17:30,2,1,1111111" gives hour 5 and pm, so getHour24 returns 17.
        hour = Integer.parseInt(parts[1].substring(0, 2));
        minute = Integer.parseInt(parts[1].substring(3, 5));

        if (parts[2].equals("2"))
        {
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
            am = parts[2].equals("1");
        }
        enabled = parts[3].equals("1");
        repeatDays = parts[4];
    }

    public int getHour24()
    {
        return am ? hour : hour + 12;
    }

    public int getMinute()
    {
        return minute;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public String getRepeatDays() {
        return repeatDays;
    }
}
