/*
 * Field type for a choice among ResponseComboItem entries, with title, hint, default label and
 * default hint strings and a multi-selection flag. Its selectedValueFields map links a string key
 * to a list of further fields, which are ResponseBaseField themselves and so are read through the
 * same type-name mechanism.
 */
package com.garsator.gogo.response;

import java.util.List;
import java.util.Map;

public class ResponseCombo extends ResponseBaseField {

    public List<ResponseComboItem> items;
    /**
     * The nested lists hold base-class references, so each entry is resolved to its concrete type
     * by its own fieldClassName during deserialization; a key with no entry returns null from
     * Map.get.
     */
    public Map<String,List<ResponseBaseField>> selectedValueFields;
    public String title;
    public String hint;
    public String defaultLabel;
    public String defaultHint;
    public boolean multiSelection;

    public String getDefaultHint() {
        return defaultHint;
    }

    public String getDefaultLabel() {
        return defaultLabel;
    }

    public String getHint() {
        return hint;
    }

    public List<ResponseComboItem> getItems() {
        return items;
    }

    public boolean isMultiSelection() {
        return multiSelection;
    }

    public Map<String,List<ResponseBaseField>> getSelectedValueFields() {
        return selectedValueFields;
    }

    public String getTitle() {
        return title;
    }

    public void setDefaultHint(String defaultHint) {
        this.defaultHint = defaultHint;
    }

    public void setDefaultLabel(String defaultLabel) {
        this.defaultLabel = defaultLabel;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setItems(List<ResponseComboItem> items) {
        this.items = items;
    }

    public void setMultiSelection(boolean multiSelection) {
        this.multiSelection = multiSelection;
    }

    public void setSelectedValueFields(Map<String,List<ResponseBaseField>> selectedValueFields) {
        this.selectedValueFields = selectedValueFields;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
