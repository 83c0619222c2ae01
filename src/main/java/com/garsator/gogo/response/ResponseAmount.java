/*
 * Serializable response bean describing one currency option: id and name, a hint, a number format
 * string and a supported flag; ResponseDialog carries a list of these.
 */
package com.garsator.gogo.response;

import java.io.Serializable;

public class ResponseAmount implements Serializable {

    /**
     * Boxed Long, so the currency id can be null, while currencySupported is primitive and reads
     * false when absent.
     */
    public Long currencyId;
    public String currencyName;
    public String hint;
    public String numberFormat;
    public boolean currencySupported;

    public Long getCurrencyId() {
        return currencyId;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public boolean isCurrencySupported() {
        return currencySupported;
    }

    public String getHint() {
        return hint;
    }

    public String getNumberFormat() {
        return numberFormat;
    }

    public void setCurrencyId(Long currencyId) {
        this.currencyId = currencyId;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public void setCurrencySupported(boolean currencySupported) {
        this.currencySupported = currencySupported;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setNumberFormat(String numberFormat) {
        this.numberFormat = numberFormat;
    }
}
