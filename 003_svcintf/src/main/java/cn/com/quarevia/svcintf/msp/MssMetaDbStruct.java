/*
 * Holds the definition of one field in a metadata database as a mutable bean, with no logic beyond
 * getters and setters. The two constructors fill overlapping subsets of the properties, and
 * everything else is set only through setters. Since every property is a boxed or reference type,
 * a value that was never set reads back as null rather than 0 or an empty string. The column-shape
 * properties ftitle, ftype, fleng and prec repeat those of MssMetaType.
 */
package cn.com.quarevia.svcintf.msp;

/**
 * <p>Title: Metadata db data structure Model.</p>
 */

public class MssMetaDbStruct
{
  /**
   * Neither constructor sets this, so it stays null until setId is called.
   */
  private String id;                        //struct key
  private String metadbid;
  private String stcode;                    //struct code
  private String title;                     //struct title
  private String typeid;
  private String ctcode;                    //Control Table，存放的是Control Table的表名
  /**
   * Boxed Long, so it stays null when unset; sorting or comparing on it must handle null first.
   */
  private Long ordnum;                      // Order Number
  /**
   * Boxed, so a null constructor argument stays null, which is neither documented value.
   */
  private Integer isuniq;                    // 是否唯一性检查标志0:不进行唯一性检查，1:进行唯一性检查。
  private Integer ispublish;
  private String defaultvalue;
  private Integer islink;                    // 是否转换链接标志0:不进行链接转换，1:进行链接转换
  private Integer ispreview;

  /**
   * This field and the rest of the group down to scriptcheck are set by neither constructor; they
   * get values only through their setters.
   */
  private String ftitle;                    //字段的英文标题
  private Integer ftype;                     //字段类型, 0:int, 1:bigint, 2:varchar, 3:datetime, 4:text
  private Integer fleng;                     //字段长度
  private Integer prec;                      //精度
  private Integer isfacetsearch;
  private String facetname;
  private Integer isdimfield;
  private String datasource;
  private Integer ishide;
  private String scriptcheck;

  /**
   * Leaves every property null, so all values have to come from the setters.
   */
  public MssMetaDbStruct()
  {
  }

  /**
   * Short form that sets eight properties. ctcode, ispublish, defaultvalue, id and every property
   * from ftitle onward stay null.
   */
  public MssMetaDbStruct(String metadbid, String stcode, String title, String typeid, Long ordnum, Integer isuniq, Integer islink, Integer ispreview)
  {
    this.metadbid = metadbid;
    this.stcode = stcode;
    this.title = title;
    this.typeid = typeid;
    this.ordnum = ordnum;
    this.isuniq = isuniq;
    this.islink = islink;
    this.ispreview = ispreview;
  }

  /**
   * Extends the short form with ctcode, ispublish and defaultvalue, leaving id and the fields from
   * ftitle onward null. Several String parameters sit next to each other, so swapping two
   * arguments still compiles and silently stores values in the wrong properties.
   */
  public MssMetaDbStruct(String metadbid, String stcode, String title, String typeid, String ctcode, Long ordnum, Integer isuniq,
                         Integer ispublish, String defaultvalue, Integer islink, Integer ispreview)
  {
    this.metadbid = metadbid;
    this.stcode = stcode;
    this.title = title;
    this.typeid = typeid;
    this.ctcode = ctcode;
    this.ordnum = ordnum;
    this.isuniq = isuniq;
    this.ispublish = ispublish;
    this.defaultvalue = defaultvalue;
    this.islink = islink;
    this.ispreview = ispreview;
  }

  public String getId()
  {
    return id;
  }

  public void setId(String id)
  {
    this.id = id;
  }

  public String getMetadbid()
  {
    return metadbid;
  }

  public void setMetadbid(String metadbid)
  {
    this.metadbid = metadbid;
  }

  public String getStcode()
  {
    return stcode;
  }

  public void setStcode(String stcode)
  {
    this.stcode = stcode;
  }

  public String getTitle()
  {
    return title;
  }

  public void setTitle(String title)
  {
    this.title = title;
  }

  public String getTypeid()
  {
    return typeid;
  }

  public void setTypeid(String typeid)
  {
    this.typeid = typeid;
  }

  public String getCtcode()
  {
    return ctcode;
  }

  public void setCtcode(String ctcode)
  {
    this.ctcode = ctcode;
  }

  public Long getOrdnum()
  {
    return ordnum;
  }

  public void setOrdnum(Long ordnum)
  {
    this.ordnum = ordnum;
  }

  /**
   * Returns the boxed value as stored, so assigning it to an int throws NullPointerException when
   * it was never set.
   */
  public Integer getIsuniq()
  {
    return isuniq;
  }

  public void setIsuniq(Integer isuniq)
  {
    this.isuniq = isuniq;
  }

  public Integer getIspublish()
  {
    return ispublish;
  }

  public void setIspublish(Integer ispublish)
  {
    this.ispublish = ispublish;
  }

  public String getDefaultvalue()
  {
    return defaultvalue;
  }

  public void setDefaultvalue(String defaultvalue)
  {
    this.defaultvalue = defaultvalue;
  }

  /**
   * Same null caution as getIsuniq: unboxing an unset flag throws NullPointerException.
   */
  public Integer getIslink()
  {
    return islink;
  }

  public void setIslink(Integer islink)
  {
    this.islink = islink;
  }

  public Integer getIspreview()
  {
    return ispreview;
  }

  public void setIspreview(Integer ispreview)
  {
    this.ispreview = ispreview;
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

  public Integer getIsfacetsearch()
  {
    return isfacetsearch;
  }

  public void setIsfacetsearch(Integer isfacetsearch)
  {
    this.isfacetsearch = isfacetsearch;
  }

  public String getFacetname()
  {
    return facetname;
  }

  public void setFacetname(String facetname)
  {
    this.facetname = facetname;
  }

  public Integer getIsdimfield()
  {
    return isdimfield;
  }

  public void setIsdimfield(Integer isdimfield)
  {
    this.isdimfield = isdimfield;
  }

  public String getDatasource()
  {
    return datasource;
  }

  public void setDatasource(String datasource)
  {
    this.datasource = datasource;
  }

  public Integer getIshide()
  {
    return ishide;
  }

  public void setIshide(Integer ishide)
  {
    this.ishide = ishide;
  }

  public String getScriptcheck()
  {
    return scriptcheck;
  }

  /**
   * Stored exactly as given, with no parsing or checking here.
   */
  public void setScriptcheck(String scriptcheck)
  {
    this.scriptcheck = scriptcheck;
  }
}
