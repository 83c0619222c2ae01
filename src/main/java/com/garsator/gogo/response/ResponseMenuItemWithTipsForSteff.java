/*
 * Menu item variant that adds a list of tip strings; Jackson creates it when a node's
 * menuClassName names this class.
 */
package com.garsator.gogo.response;

import java.util.ArrayList;

public class ResponseMenuItemWithTipsForSteff extends ResponseMenuItem {
    public ArrayList<String> steffTips;

    public ArrayList<String> getSteffTips() {
        return steffTips;
    }

    public void setSteffTips(ArrayList<String> steffTips) {
        this.steffTips = steffTips;
    }

}
