/*
 * Wraps one mutable boolean flag, set by the constructor and changeable afterward through
 * setStatus.
 */
package com.norrovex.app.model;

public final class UserStatusModel {

  private boolean isStatus;

  public UserStatusModel(boolean isStatus) {
    this.isStatus = isStatus;
  }

  public final boolean isStatus() {
    return this.isStatus;
  }

  public final void setStatus(boolean isStatus) {
    this.isStatus = isStatus;
  }
}
