/*
 * Describes one metadata database: its code, title, description, index root, creator and creation
 * time, the record limit per table, table and record counts, the current table id, three Integer
 * flags and a resource type code. Only setId fills the id, because neither full constructor takes
 * it. The per-table limit starts at 1000000, but both full constructors overwrite it with their
 * argument, so a null argument there leaves it null.
 */
package cn.com.quarevia.svcintf.msp;

/**
 * 元数据库
 * 
 */
public class MssMetaDbInfo {
	
	/**
	 * 元数据ID
	 */
	private String id;
	
	/**
	 * 元数据库代码
	 */
	private String dbcode;
	
	/**
	 * 元数据库名称
	 */
	private String title;
	
	/**
	 * 描述信息
	 */
	private String descript;
	
	/**
	 * 索引库根目录
	 */
	private String indexpath;
	
	/**
	 * 创建者ID
	 */
	private String creator;
	
	/**
	 * 创建时间
	 */
	private String createdate;
	
	/**
	 * 每张表的记录数限制
	 */
	private Long maxrecpertbl = 1000000l;
	
	/**
	 * 表数量
	 */
	private Long tablecount;
	
	/**
	 * 记录总数量
	 */
	private Long recordcount;
	
	/**
	 * 当前生效表ID
	 */
	private String currenttblid;
	
	/**
	 * 是否为模板
	 */
	private Integer istmpl;
	
	/**
	 * 是否已发布
	 */
	private Integer ispublish;
	
	/**
	 * 是否已删除
	 */
	private Integer isdel;
	
	/**
	 * 资源代码
	 */
	private String restypecode;
	
	/**
	 * Keeps the 1000000 per-table limit and leaves every other field null.
	 */
	public MssMetaDbInfo() {
	}

	/**
	 * Constructor 不包含CurrentTblId
	 * 
	 */
	public MssMetaDbInfo(String dbcode, String title, String descript,
			String indexpath, String creator, String createdate, Long maxrecpertbl,
			Long tablecount, Long recordcount, Integer istmpl, Integer ispublish,
			Integer isdel, String restypecode) {
		// Takes restypecode but not currenttblid, which stays null until setCurrenttblid is
		// called.
		this.dbcode = dbcode;
		this.title = title;
		this.descript = descript;
		this.indexpath = indexpath;
		this.creator = creator;
		this.createdate = createdate;
		this.maxrecpertbl = maxrecpertbl;
		this.tablecount = tablecount;
		this.recordcount = recordcount;
		this.istmpl = istmpl;
		this.ispublish = ispublish;
		this.isdel = isdel;
		this.restypecode = restypecode;
	}
	
	/**
	 * Constructor 包含CurrentTblId
	 * 
	 */
	public MssMetaDbInfo(String dbcode, String title,
			String descript, String indexpath, String creator,
			String createdate, Long maxrecpertbl, Long tablecount,
			Long recordcount, String currenttblid, Integer istmpl,
			Integer ispublish, Integer isdel) {
		// The counterpart of the constructor above: it takes currenttblid but has no restypecode
		// parameter, so that field stays null until setRestypecode is called. Both share the same
		// first nine parameters in the same order.
		this.dbcode = dbcode;
		this.title = title;
		this.descript = descript;
		this.indexpath = indexpath;
		this.creator = creator;
		this.createdate = createdate;
		this.maxrecpertbl = maxrecpertbl;
		this.tablecount = tablecount;
		this.recordcount = recordcount;
		this.currenttblid = currenttblid;
		this.istmpl = istmpl;
		this.ispublish = ispublish;
		this.isdel = isdel;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDbcode() {
		return dbcode;
	}

	public void setDbcode(String dbcode) {
		this.dbcode = dbcode;
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescript() {
		return descript;
	}

	public void setDescript(String descript) {
		this.descript = descript;
	}

	public String getIndexpath() {
		return indexpath;
	}

	public void setIndexpath(String indexpath) {
		this.indexpath = indexpath;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getCreatedate() {
		return createdate;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

	public Long getMaxrecpertbl() {
		return maxrecpertbl;
	}

	/**
	 * No bound is checked; a null or zero limit is stored as given.
	 */
	public void setMaxrecpertbl(Long maxrecpertbl) {
		this.maxrecpertbl = maxrecpertbl;
	}

	public Long getTablecount() {
		return tablecount;
	}

	public void setTablecount(Long tablecount) {
		this.tablecount = tablecount;
	}

	public Long getRecordcount() {
		return recordcount;
	}

	public void setRecordcount(Long recordcount) {
		this.recordcount = recordcount;
	}
	
	public String getCurrenttblid() {
		return currenttblid;
	}

	public void setCurrenttblid(String currenttblid) {
		this.currenttblid = currenttblid;
	}

	public Integer getIstmpl() {
		return istmpl;
	}

	/**
	 * The three flags are Integer, so an unset flag reads as null rather than 0.
	 */
	public void setIstmpl(Integer istmpl) {
		this.istmpl = istmpl;
	}

	public Integer getIspublish() {
		return ispublish;
	}

	public void setIspublish(Integer ispublish) {
		this.ispublish = ispublish;
	}

	public Integer getIsdel() {
		return isdel;
	}

	public void setIsdel(Integer isdel) {
		this.isdel = isdel;
	}

	public String getRestypecode() {
		return restypecode;
	}

	public void setRestypecode(String restypecode) {
		this.restypecode = restypecode;
	}

}
