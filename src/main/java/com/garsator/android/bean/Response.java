/*
 * Typed response that adds a data payload and reports success from the inherited status flag.
 */
package com.garsator.android.bean;

import java.io.Serializable;

public class Response<T> extends ResponseBase implements Serializable {
  public T data;
  public T getData() {
    return data;
  }

  public boolean isSuccessful() {
    return isStatus();
  }
  public void setData(T data) {
    this.data = data;
  }
}
