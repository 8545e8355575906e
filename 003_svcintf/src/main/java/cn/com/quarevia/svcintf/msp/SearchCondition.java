/*
 * Gathers the parameters of one search request: database and type ids, keywords, phrase slop, a
 * start/end window, rank weight and a dynamic-sort flag. Only setKeywords transforms its input: it
 * URL-encodes the text as UTF-8 before storing it. The int fields default to 0 until set.
 */
package cn.com.quarevia.svcintf.msp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * <p>Description: Search Condition Model.</p>
 */

public class SearchCondition
{
  private String metadbid;        //The id of database.
  private String stypeid;
  private String keywords;        //URL-encoded query words
  private String phraseSlop;
  private int start;              //start
  private int end;                //end
  private String rankWeight;       //排序权重
  private int isDynsort;          //动态排序  为1是动态排序。

  public SearchCondition()
  {
  }

  public String getMetadbid()
  {
    return metadbid;
  }

  public void setMetadbid(String metadbid)
  {
    this.metadbid = metadbid;
  }

  public String getStypeid()
  {
    return stypeid;
  }

  public void setStypeid(String stypeid)
  {
    this.stypeid = stypeid;
  }

  public String getKeywords()
  {
    return keywords;
  }

  /**
   * Encodes at storage time, so "a b&c" is stored as "a+b%26c". Passing text that is already
   * encoded encodes it again ("%" becomes "%25"). The argument goes straight to URLEncoder.encode,
   * so null is not handled here. UTF-8 is a standard charset, so the catch branch does not run in
   * practice.
   */
  public void setKeywords(String keywords)
  {
    try {
      this.keywords = URLEncoder.encode(keywords, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
  }

  public String getPhraseSlop() {
    return phraseSlop;
  }

  public void setPhraseSlop(String phraseSlop) {
    this.phraseSlop = phraseSlop;
  }

  public int getStart() {
    return start;
  }

  /**
   * No check is made that start is not greater than end; both keep whatever values are given.
   */
  public void setStart(int start) {
    this.start = start;
  }

  public int getEnd()
  {
    return end;
  }

  public void setEnd(int end) {
    this.end = end;
  }

  public String getRankWeight() {
    return rankWeight;
  }

  public void setRankWeight(String rankWeight) {
    this.rankWeight = rankWeight;
  }

  public int getIsDynsort() {
    return isDynsort;
  }

  /**
   * Any int is accepted; only the existing comment ties the value 1 to dynamic sorting.
   */
  public void setIsDynsort(int isDynsort) {
    this.isDynsort = isDynsort;
  }
}
