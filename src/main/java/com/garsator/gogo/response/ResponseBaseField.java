/*
 * Abstract base that Jackson reads polymorphically for the form field types: the fieldClassName
 * property in the JSON names the concrete subclass, and because visible is set that same value
 * also lands in the fieldClassName field. It carries the members each field type shares: string
 * ids and actions, a default value, four primitive flags and a boxed showLine. ResponseField and
 * its subclasses, ResponseButtonLayout and ResponseCombo extend it, and ResponseCombo nests lists
 * of it.
 */
package com.garsator.gogo.response;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;

/**
 * A JSON object with no fieldClassName is built as ResponseField through defaultImpl, so plain
 * fields need no type name.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "fieldClassName", defaultImpl = ResponseField.class, visible = true)
@JsonSubTypes({
    // Names must match the JSON value exactly, e.g. "ResponseToggle" yields a ResponseToggle.
    @JsonSubTypes.Type(value = ResponseField.class, name = "ResponseField"),
    @JsonSubTypes.Type(value = ResponseLocationField.class, name = "ResponseLocationField"),
    @JsonSubTypes.Type(value = ResponseDropDown.class, name = "ResponseDropDown"),
    @JsonSubTypes.Type(value = ResponseImageField.class, name = "ResponseImageField"),
    @JsonSubTypes.Type(value = ResponseEquation.class, name = "ResponseEquation"),
    @JsonSubTypes.Type(value = ResponseButtonLayout.class, name = "ResponseButtonLayout"),
    @JsonSubTypes.Type(value = ResponseToggle.class, name = "ResponseToggle"),
    @JsonSubTypes.Type(value = ResponseCombo.class, name = "ResponseCombo"),
    @JsonSubTypes.Type(value = ResponseRadioGroup.class, name = "ResponseRadioGroup"),
    @JsonSubTypes.Type(value = ResponseRadioItem.class, name = "ResponseRadioItem")
})
public abstract class ResponseBaseField implements Serializable {

    public String id;
    public String type;
    public String action;
    public String changeAction;
    public String defaultValue;
    // Primitive flags, so each reads false when the JSON leaves it out.
    public boolean required;
    public boolean visible;
    public boolean input;
    public boolean enabled;
    // Boxed and initialized, so it starts true, unlike the primitive flags, and it can still be
    // set to null.
    public Boolean showLine = true;
    // Filled from the type property itself because visible is true.
    public String fieldClassName;

    public String getAction() {
        return action;
    }

    public String getChangeAction() {
        return changeAction;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getFieldClassName() {
        return fieldClassName;
    }

    public String getId() {
        return id;
    }

    public boolean isInput() {
        return input;
    }

    public boolean isRequired() {
        return required;
    }

    public Boolean getShowLine() {
        return showLine;
    }

    public String getType() {
        return type;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setChangeAction(String changeAction) {
        this.changeAction = changeAction;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setFieldClassName(String fieldClassName) {
        this.fieldClassName = fieldClassName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInput(boolean input) {
        this.input = input;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public void setShowLine(Boolean showLine) {
        this.showLine = showLine;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
