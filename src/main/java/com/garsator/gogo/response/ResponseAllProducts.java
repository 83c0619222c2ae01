/*
 * Serializable response bean holding a list of ResponseStoreCategory entries and an integer view
 * type.
 */
package com.garsator.gogo.response;

import java.io.Serializable;
import java.util.ArrayList;

public class ResponseAllProducts implements Serializable {

    public ArrayList<ResponseStoreCategory> categories;
    /**
     * Primitive int, so an absent value reads as 0.
     */
    public int viewType;

    public ArrayList<ResponseStoreCategory> getCategories() {
        return categories;
    }

    public int getViewType() {
        return viewType;
    }

    public void setCategories(ArrayList<ResponseStoreCategory> categories) {
        this.categories = categories;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
