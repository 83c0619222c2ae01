/*
 * Plain title-and-message holder, carried by ResponseBase in its dialog field.
 */
package com.garsator.android.bean;

public class Dialog {
  public String message;
  public String title;
  public String getMessage() {
    return message;
  }
  public String getTitle() {
    return title;
  }
  public void setMessage(String message) {
    this.message = message;
  }
  public void setTitle(String title) {
    this.title = title;
  }
}
