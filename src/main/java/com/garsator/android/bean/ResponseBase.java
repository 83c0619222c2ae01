/*
 * Common fields of a server reply: a code, a status flag, an optional dialog and an untyped extra
 * map.
 */
package com.garsator.android.bean;

import java.util.HashMap;

public class ResponseBase {

  public String code;
  public HashMap<String, Object> extra;
  public boolean status;
  public Dialog dialog;

  public String getCode() {
    return code;
  }

  public Dialog getDialog() {
    return dialog;
  }

  public HashMap<String, Object> getExtra() {
    return extra;
  }

  public boolean isStatus() {
    return status;
  }

  /**
   * The base always answers false whatever the status. Response overrides this to return status.
   */
  public boolean isSuccessful() {
    return false;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public void setDialog(Dialog dialog) {
    this.dialog = dialog;
  }

  public void setExtra(HashMap<String, Object> extra) {
    this.extra = extra;
  }

  public void setStatus(boolean status) {
    this.status = status;
  }
}
