/*
 * Carries up to three dates, a single date and a from/to pair, with no check that fromDate comes
 * before toDate.
 */
package com.garsator.gogo.request;

import java.io.Serializable;
import java.util.Date;

public class RequestHistory implements Serializable {
    public Date date;
    public Date fromDate;
    public Date toDate;

    public Date getDate() {
        return date;
    }

    public Date getFromDate() {
        return fromDate;
    }

    public Date getToDate() {
        return toDate;
    }

    /**
     * Setters keep the caller's Date object, and Date is mutable, so changing it afterwards also
     * changes this request.
     */
    public void setDate(Date date) {
        this.date = date;
    }

    public void setFromDate(Date fromDate) {
        this.fromDate = fromDate;
    }

    public void setToDate(Date toDate) {
        this.toDate = toDate;
    }
}
