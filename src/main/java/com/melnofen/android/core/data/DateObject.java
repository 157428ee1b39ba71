/*
 * Pairs a date string with an optional time zone as a value object. equals and hashCode compare
 * both fields and count two nulls as equal, and toString returns the bare date when no zone is
 * set.
 */
package com.melnofen.android.core.data;

import java.util.TimeZone;

public class DateObject
{
    public String date;
    public TimeZone zone;

    public DateObject(String date, TimeZone zone)
    {
        this.date = date;
        this.zone = zone;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DateObject that = (DateObject) o;

        if (date != null ? !date.equals(that.date) : that.date != null)
            return false;
        if (zone != null ? !zone.equals(that.zone) : that.zone != null)
            return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        int result = date != null ? date.hashCode() : 0;
        // Standard 31-multiplier combination; for example, a null date with a null zone hashes to
        // 0.
        result = 31 * result + (zone != null ? zone.hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        if (zone != null)
        {
            return "DateObject{" +
                    "_date='" + date + '\'' +
                    ", _zone=" + zone +
                    '}';
        }
        else
        {
            return date;
        }

    }
}
