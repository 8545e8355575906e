/*
 * Holds one row's cell values in a fixed-size array indexed by column index, plus an optional row
 * id.
 */
package cn.com.quarevia.svcintf.dataset;

public class XmlRowDataV1
{
	/**
	 * 行数据
	 */
	Object[] datas;
	
	String id = null;
	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public XmlRowDataV1(int size)
	{
		datas = new Object[size];
	}

	public Object get(int index)
	{
		return datas[index];
	}

	public void set(int index, Object value)
	{
		// The index must be below the size given to the constructor, or
		// ArrayIndexOutOfBoundsException is thrown.
		this.datas[index] = value;
	}

	/**
	 * @param datas the datas to set
	 */
	public void setDatas(Object[] datas)
	{
		this.datas = datas;
	}

	/**
	 * @return the datas
	 */
	public Object[] getDatas()
	{
		return datas;
	}
}
