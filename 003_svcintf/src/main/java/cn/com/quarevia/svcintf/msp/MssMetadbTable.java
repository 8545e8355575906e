/*
 * Describes one stored table: its id, the id of the server that stores it, its name and a record
 * count. It is a serializable bean with getters and setters only.
 */
package cn.com.quarevia.svcintf.msp;

import java.io.Serializable;

public class MssMetadbTable implements Serializable
{

	/**
	 * Fixed serialVersionUID, so serialized forms written earlier still deserialize after
	 * compatible edits; changing it breaks reading them.
	 */
	private static final long serialVersionUID = 7931254787171428006L;
	private String tbid;
	private String storeServerid;
	private String tblname;
	/**
	 * Boxed, so it reads null until a count is set.
	 */
	private Long recordcount;
	public String getTbid()
	{
		return tbid;
	}
	public void setTbid(String tbid)
	{
		this.tbid = tbid;
	}
	public String getStoreServerid()
	{
		return storeServerid;
	}
	public void setStoreServerid(String storeServerid)
	{
		this.storeServerid = storeServerid;
	}
	public String getTblname()
	{
		return tblname;
	}
	public void setTblname(String tblname)
	{
		this.tblname = tblname;
	}
	public Long getRecordcount()
	{
		return recordcount;
	}
	public void setRecordcount(Long recordcount)
	{
		this.recordcount = recordcount;
	}


}
