/*
 * Describes a field's type shape: English title, type code, length, precision and default value,
 * plus the id of a parent type. The constructors take either nothing, title and type, or all five
 * shape values. id and parentid are set only through their setters.
 */
package cn.com.quarevia.svcintf.msp;

/**
 * <p>Title: Metadata db data structure Model.</p>
 */

public class MssMetaType
{
  private String id;                        //struct key
  private String ftitle;                    //字段的英文标题
  private Integer ftype;                     //字段类型
  private Integer fleng;                     //字段长度
  private Integer prec;                      //精度
  private String defaultvalue;              //默认值
  private String parentid;                  //父资源数据类型ID

  public MssMetaType()
  {
  }

  /**
   * Leaves fleng, prec and defaultvalue null, so readers of those values must allow for null.
   */
  public MssMetaType(String ftitle, Integer ftype)
  {
    this.ftitle = ftitle;
    this.ftype = ftype;
  }

  /**
   * Sets all five shape values but not id or parentid.
   */
  public MssMetaType(String ftitle, Integer ftype, Integer fleng, Integer prec, String defaultvalue)
  {
    this.ftitle = ftitle;
    this.ftype = ftype;
    this.fleng = fleng;
    this.prec = prec;
    this.defaultvalue = defaultvalue;
  }

  public String getId()
  {
    return id;
  }

  public void setId(String id)
  {
    this.id = id;
  }

  public String getFtitle()
  {
    return ftitle;
  }

  public void setFtitle(String ftitle)
  {
    this.ftitle = ftitle;
  }

  public Integer getFtype()
  {
    return ftype;
  }

  public void setFtype(Integer ftype)
  {
    this.ftype = ftype;
  }

  public Integer getFleng()
  {
    return fleng;
  }

  public void setFleng(Integer fleng)
  {
    this.fleng = fleng;
  }

  public Integer getPrec()
  {
    return prec;
  }

  public void setPrec(Integer prec)
  {
    this.prec = prec;
  }

  public String getDefaultvalue()
  {
    return defaultvalue;
  }

  public void setDefaultvalue(String defaultvalue)
  {
    this.defaultvalue = defaultvalue;
  }

  public String getParentid()
  {
    return parentid;
  }

  public void setParentid(String parentid)
  {
    this.parentid = parentid;
  }

}
