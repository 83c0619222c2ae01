/*
 * Form field that offers a list of choice items, with default label and hint texts and a flag
 * allowing several selections. selectedValueFields maps string keys to further ResponseBaseField
 * lists, so a group can carry nested fields beside its items. toString prints its own fields
 * followed by the ResponseBaseField output.
 */
package com.garsator.gogo.response;

import java.util.List;
import java.util.Map;

public class ResponseRadioGroup extends ResponseBaseField {

    public String defaultLabel;
    public String defaultHint;
    public List<ResponseRadioItem> items;
    /**
     * Null when absent. A key with no entry gives null from Map.get, not an empty list, so lookups
     * must check for null.
     */
    public Map<String, List<ResponseBaseField>> selectedValueFields;
    public boolean multiSelection;

    public String getDefaultHint() {
        return defaultHint;
    }

    public String getDefaultLabel() {
        return defaultLabel;
    }

    public List<ResponseRadioItem> getItems() {
        return items;
    }

    public Map<String, List<ResponseBaseField>> getSelectedValueFields() {
        return selectedValueFields;
    }

    public boolean isMultiSelection() {
        return multiSelection;
    }

    public void setDefaultHint(String defaultHint) {
        this.defaultHint = defaultHint;
    }

    public void setDefaultLabel(String defaultLabel) {
        this.defaultLabel = defaultLabel;
    }

    public void setItems(List<ResponseRadioItem> items) {
        this.items = items;
    }

    public void setMultiSelection(boolean multiSelection) {
        this.multiSelection = multiSelection;
    }

    public void setSelectedValueFields(Map<String, List<ResponseBaseField>> selectedValueFields) {
        this.selectedValueFields = selectedValueFields;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ResponseRadioGroup{");
        sb.append(", defaultLabel='").append(defaultLabel).append('\'');
        sb.append(", defaultHint='").append(defaultHint).append('\'');
        sb.append(", items=").append(items);
        sb.append(", selectedValueFields=").append(selectedValueFields);
        sb.append(", multiSelection=").append(multiSelection);
        // Embeds the ResponseBaseField toString inside this output, so base properties appear
        // after multiSelection.
        sb.append(", super =").append(super.toString());
        sb.append('}');
        return sb.toString();
    }
}
