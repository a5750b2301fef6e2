/*
 * Holds the string name of the package-specific JPUSH_MESSAGE permission as a constant.
 */
package com.ixnemex.dingxianhua;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.ixnemex.dingxianhua.permission.JPUSH_MESSAGE";
  }
}
