/*
 * Holds a product id and a quantity for a purchase request, with no checks on either value; both
 * are 0 until set.
 */
package com.garsator.gogo.request;

import java.io.Serializable;

public class BeanProductPurchase implements Serializable {
    public long id;
    public int quantity;

    public long getId() {
        return id;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

}
