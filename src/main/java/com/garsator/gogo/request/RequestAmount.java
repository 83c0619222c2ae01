/*
 * Pairs an amount kept as a string with a currency id that can be null.
 */
package com.garsator.gogo.request;

import java.io.Serializable;

public class RequestAmount implements Serializable {
    /**
     * Kept as text, so the value goes out exactly as given, with no parsing or rounding here.
     */
    public String amount;
    public Long currencyId;

    public String getAmount() {
        return amount;
    }

    public Long getCurrencyId() {
        return currencyId;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCurrencyId(Long currencyId) {
        this.currencyId = currencyId;
    }

    @Override
    public String toString() {
        return "RequestAmount{" +
                "amount='" + amount + '\'' +
                ", currencyId=" + currencyId +
                '}';
    }
}
