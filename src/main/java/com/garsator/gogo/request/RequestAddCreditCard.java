/*
 * Holds a card's number, expiry month and year, security code, label and primary flag as a plain
 * request object. Unlike the other request beans here, it does not implement Serializable.
 */
package com.garsator.gogo.request;

public class RequestAddCreditCard {
    public String number;
    /**
     * Month and year are strings, so a value such as "03" keeps its leading zero and is passed on
     * exactly as entered.
     */
    public String month;
    public String year;
    public String securityCode;
    public String labelName;
    /**
     * A boxed Boolean, so null (never set) is a third state distinct from false.
     */
    public Boolean primary;

    public String getLabelName() {
        return labelName;
    }

    public String getMonth() {
        return month;
    }

    public String getNumber() {
        return number;
    }

    public Boolean getPrimary() {
        return primary;
    }

    public String getSecurityCode() {
        return securityCode;
    }

    public String getYear() {
        return year;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPrimary(Boolean primary) {
        this.primary = primary;
    }

    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
