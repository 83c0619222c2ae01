/*
 * Carries a date as three separate ints with no range check, so a combination such as day 31 of
 * month 2 passes through unchanged. All three are 0 until set.
 */
package com.garsator.gogo.request;

import java.io.Serializable;

public class RequestCommission implements Serializable {
    public int day;
    public int month;
    public int year;

    public int getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
