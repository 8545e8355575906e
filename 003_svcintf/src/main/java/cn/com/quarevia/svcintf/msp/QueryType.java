package cn.com.quarevia.svcintf.msp;

/**
 * <p>Description: Query Type.</p>
 */

public final class QueryType
{
  /**
   * Open-Search variable (long/integer/double/string/datetime)
   */
  public static String CONTAINS = "contains";

  /**
   * Open-Search variable (long/integer/double/string/datetime)
   */
  public static String CONTAINS_ALL = "containsall";
  
  
  /**
   * Go by the string values, not the constant names: they are lowercase words without separators,
   * and TOKEN_STREAM_SEARCH is "tokensearch", not "tokenstreamsearch".
   */
  public static String CONTAINS_NONE = "containsnone";
  /**
   * Open-Search variable(long/integer/double/string)
   */
  public static String TERM = "term";

  /**
   * Open-Search There is a range variable.(long/integer/double/datetime)
   */
  public static String RANGE = "range";

  /**
   * Open-Search variable(long/integer/double/string)
   */
  public static String FUZZY = "fuzzy";

  /**
   * Open-Search Only for string variables.
   */
  public static String WILDCARD = "wildcard";

  /**
   * Open-Search variable(long/integer/double/string/datetime)
   */
  public static String PREFIX = "prefix";

  /**
   * Open-Search variable(long/integer/double/string/datetime)
   */
  public static String TOKEN_STREAM_SEARCH = "tokensearch";
}
