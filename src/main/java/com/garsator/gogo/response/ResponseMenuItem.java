/*
 * Jackson-bound menu node that can nest further items through menuItems, forming a tree of any
 * depth. The class annotations let one JSON payload mix plain items with the tips-carrying
 * subclass, chosen per node by the menuClassName property. Getters and setters only expose the
 * public fields, and toString returns the display name.
 */
package com.garsator.gogo.response;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The menuClassName property picks the concrete class, and a missing or unregistered name falls
 * back to ResponseMenuItem itself. With visible = true, the name is also copied into the
 * menuClassName field rather than being consumed by type resolution.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "menuClassName", defaultImpl = ResponseMenuItem.class, visible = true)
@JsonSubTypes({
    // Only this name is registered, so the value "ResponseMenuItemWithTipsForSteff" yields the
    // subclass with steffTips filled in.
    @JsonSubTypes.Type(value = ResponseMenuItemWithTipsForSteff.class, name = "ResponseMenuItemWithTipsForSteff")
})
public class ResponseMenuItem implements Serializable {

    public ResponseGoGoLayout layout;
    public String name;
    public String action;
    public String imageUrl;
    public long id;
    public String type;
    // Children are deserialized through the same type info, so each nested item may be either
    // class. The list is null when the JSON has no menuItems.
    public ArrayList<ResponseMenuItem> menuItems;
    public String menuClassName;
    public ArrayList<ResponseBaseField> label;

    public String getAction() {
        return action;
    }

    public long getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public ArrayList<ResponseBaseField> getLabel() {
        return label;
    }

    public ResponseGoGoLayout getLayout() {
        return layout;
    }

    public String getMenuClassName() {
        return menuClassName;
    }

    public List<ResponseMenuItem> getMenuItems() {
        return menuItems;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLabel(ArrayList<ResponseBaseField> label) {
        this.label = label;
    }

    public void setLayout(ResponseGoGoLayout layout) {
        this.layout = layout;
    }

    public void setMenuClassName(String menuClassName) {
        this.menuClassName = menuClassName;
    }

    public void setMenuItems(ArrayList<ResponseMenuItem> menuItems) {
        this.menuItems = menuItems;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Returns null when no name was sent, so callers that concatenate or display it must allow
        // for that.
        return name;
    }

}
