/*
 * Holds one permission name constant, prefixed with the application package.
 */
package cn.welrefen.tuohong;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "cn.welrefen.tuohong.permission.JPUSH_MESSAGE";
  }
}
