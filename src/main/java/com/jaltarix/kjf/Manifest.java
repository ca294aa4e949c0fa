/*
 * Holds the JPush message permission name as a string constant.
 */
package com.jaltarix.kjf;

public final class Manifest {
  public static final class permission {
    public static final java.lang.String JPUSH_MESSAGE = "com.kuaijiafen.permission.JPUSH_MESSAGE";
  }
}
