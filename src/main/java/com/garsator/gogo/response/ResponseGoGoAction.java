/*
 * Abstract serializable holder of one typed payload plus the name of its action kind. Jackson
 * reads the "actionClassName" property to pick the concrete subclass, and because visible is true
 * it also stores that value in the actionClassName field. A payload without the property is read
 * as DefaultGoGoActionResponse.
 */
package com.garsator.gogo.response;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "actionClassName", defaultImpl = DefaultGoGoActionResponse.class, visible = true)
@JsonSubTypes({
    // Each name here must equal the actionClassName the data carries, and a new subclass needs its
    // own entry before Jackson can choose it.
    @JsonSubTypes.Type(value = DefaultGoGoActionResponse.class, name = "DefaultGoGoActionResponse"),
    @JsonSubTypes.Type(value = ResponseLocation.class, name = "ResponseLocation"),
    @JsonSubTypes.Type(value = StatusResponseV2.class, name = "StatusResponseV2")
})
public abstract class ResponseGoGoAction<T> implements Serializable {

    public T data;
    public String actionClassName;

    public String getActionClassName() {
        return actionClassName;
    }

    public T getData() {
        return data;
    }

    public void setActionClassName(String actionClassName) {
        this.actionClassName = actionClassName;
    }

    public void setData(T data) {
        this.data = data;
    }
}
