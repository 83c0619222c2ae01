/*
 * Store category tree in which each category can hold subcategories in categories and items in
 * products, so a catalogue can nest to any depth. selected is a flag kept on the object, false at
 * first and changed through setSelected.
 */
package com.garsator.gogo.response;

import java.io.Serializable;
import java.util.ArrayList;

public class ResponseStoreCategory implements Serializable {

    public String image;
    public String name;
    public int id;
    public int layoutViewTypeKey;
    /**
     * Null rather than empty when there are no subcategories, so code walking the tree must check
     * both lists for null.
     */
    public ArrayList<ResponseStoreCategory> categories;
    public ArrayList<ResponseProduct> products;

    /**
     * The explicit false matches the Java default; it stays false whenever the payload does not
     * set it.
     */
    public boolean selected = false;

    public ArrayList<ResponseStoreCategory> getCategories() {
        return categories;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public int getLayoutViewTypeKey() {
        return layoutViewTypeKey;
    }

    public String getName() {
        return name;
    }

    public ArrayList<ResponseProduct> getProducts() {
        return products;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setCategories(ArrayList<ResponseStoreCategory> categories) {
        this.categories = categories;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLayoutViewTypeKey(int layoutViewTypeKey) {
        this.layoutViewTypeKey = layoutViewTypeKey;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProducts(ArrayList<ResponseProduct> products) {
        this.products = products;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
