/*
 * Declares one permission name as a string constant for code references.
 */
package cn.com.alretro.alretro;

public final class Manifest
{
  public static final class permission
  {
    public static final String alretro = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.cn.com.alretro.alretro";
  }
}
