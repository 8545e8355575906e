/*
 * Carries one search hit: its id, counters, a float score, a total hit count and two string-keyed
 * maps, one of field values and one of positions. Both maps are created with the object and handed
 * out directly, so edits made through getField, getPosition or keySet change the record itself.
 * The class is Serializable, so every value put in either map must be serializable too, or writing
 * the record throws NotSerializableException.
 */
package cn.com.quarevia.svcintf.msp;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * <p>Description: Search Record Data Model.</p>
 */

public class SearchRecord implements Serializable
{
  /**
   * Fixed serialVersionUID; changing it makes previously serialized records unreadable.
   */
  private static final long serialVersionUID = -3134851578533387637L;

  // data id
  private String id;

  //1.1 upcount上传计次;2.1 CTI扬声器标记;
  private long upcount;

  private long rankcount;        //评分总和计次
  private long ranksum;          //评分总和

  private long custidx;

  // score
  private float score;
  private long totalHits;

  // for restore value of keys
  private Map<String, Object> filed = new HashMap<String, Object>();
  /**
   * Kept apart from the field map, so the same key can hold one value here and a different one
   * there.
   */
  private Map<String, Object> position = new HashMap<String, Object>();
  private String metadbid;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public long getUpcount() {
    return upcount;
  }

  public void setUpcount(long upcount) {
    this.upcount = upcount;
  }

  public long getRankcount() {
    return rankcount;
  }

  public void setRankcount(long rankcount) {
    this.rankcount = rankcount;
  }

  public long getRanksum() {
    return ranksum;
  }

  public void setRanksum(long ranksum) {
    this.ranksum = ranksum;
  }

  public long getCustidx() {
    return custidx;
  }

  public void setCustidx(long custidx) {
    this.custidx = custidx;
  }

  /**
   * The cast truncates toward zero: 7.9f gives 7 and -2.5f gives -2. Scores beyond the int range
   * clamp to Integer.MAX_VALUE or MIN_VALUE. Use getScoref for the exact value.
   */
  public int getScore() {
    return (int)score;
  }

  public float getScoref() {
    return score;
  }

  public void setScore(float score) {
    this.score = score;
  }

  public long getTotalHits() {
    return totalHits;
  }

  public void setTotalHits(long totalHits) {
    this.totalHits = totalHits;
  }

  /**
   * A live view of the field map, so removing a key from it also removes the entry.
   */
  public Set<String> keySet() {
    return filed.keySet();
  }

  public Object get(String key) {
    return filed.get(key);
  }

  /**
   * Replaces any earlier value for the same key; HashMap also accepts null keys and values.
   */
  public void put(String key, Object value) {
    filed.put(key, value);
  }

  /**
   * Returns the backing map itself, not a copy.
   */
  public Map<String, Object> getField()
  {
    return filed;
  }

  public String getMetadbid() {
    return metadbid;
  }

  public void setMetadbid(String metadbid) {
    this.metadbid = metadbid;

  }

  public Map<String, Object> getPosition() {
    return position;
  }

  /**
   * Returns null both for a missing key and for a key stored with a null value.
   */
  public Object getPosition(String key) {
    return position.get(key);
  }

  public void putPosition(String key, Object value) {
    position.put(key, value);
  }

}
