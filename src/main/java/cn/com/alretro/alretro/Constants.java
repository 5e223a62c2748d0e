/*
 * Holds shared color values, each parsed once from a hex string into a packed ARGB integer.
 */
package cn.com.alretro.alretro;

import android.graphics.Color;

public class Constants {
  public static final int H1Color = Color.parseColor("#666666");
  public static final int H2Color = Color.parseColor("#1996eb");
  public static final int BodyColor = Color.parseColor("#8e8e8e");
  public static final int BoxColor = Color.parseColor("#f2f2f2");
}
