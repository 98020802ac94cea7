/*
 * Holds custom Android permission names as string constants in a nested permission class, so other
 * code can refer to each one through a constant rather than repeating its literal name.
 */
package cn.edu.zalvedor.axx;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="cn.edu.zalvedor.axx.permission.C2D_MESSAGE";
    public static final String axx="getui.permission.GetuiService.cn.edu.aiit.axx";
    public static final String JPUSH_MESSAGE="cn.edu.zalvedor.axx.permission.JPUSH_MESSAGE";
    public static final String MESSAGE="cn.edu.zalvedor.axx.push.permission.MESSAGE";
    public static final String MIPUSH_RECEIVE="cn.edu.zalvedor.axx.permission.MIPUSH_RECEIVE";
    public static final String PROCESS_PUSH_MSG="cn.edu.zalvedor.axx.permission.PROCESS_PUSH_MSG";
    public static final String PUSH_PROVIDER="cn.edu.zalvedor.axx.permission.PUSH_PROVIDER";
    public static final String PUSH_WRITE_PROVIDER="cn.edu.zalvedor.axx.permission.PUSH_WRITE_PROVIDER";
  }
}
