/*
 * Holds one custom permission name as a string constant.
 */
package cn.pelderix.meetoftuhao;

public final class Manifest {
  public static final class permission {
    public static final String MIPUSH_RECEIVE = "com.changy.kbfpvp.permission.MIPUSH_RECEIVE";
  }
}
