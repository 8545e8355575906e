package cn.com.quarevia.svcintf.msp;

/**
 * <p>Description: Rank weight levels.</p>
 */

public final class RankWeight
{
  /**
   * The levels step down by 5, from 20 at LEVEL_1 to 5 at LEVEL_4.
   */
  public static int LEVEL_1 = 20; //主题词
  public static int LEVEL_2 = 15;
  public static int LEVEL_3 = 10;
  public static int LEVEL_4 = 5;
}
