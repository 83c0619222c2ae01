/*
 * Generic serializable wrapper around a single List<T>, which stays null until setList is called.
 */
package com.garsator.gogo.response;

import java.io.Serializable;
import java.util.List;

public class ResponseList<T> implements Serializable {

    public List<T> list;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
