/*
 * Holds one parsed dataset: header ids, column definitions keyed by column name, and rows in
 * insertion order. A cursor starting at -1 lets callers walk rows with next and getRow, and reset
 * sends it back to the start.
 */
package cn.com.quarevia.svcintf.dataset;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class XMLDataSetV1
{
	/**
	 * 适配器网关ID
	 */
	private String				gateid;
	/**
	 * 适配器任务ID
	 */
	private String				adaptertaskid;
	/**
	 * 适配器任务NAME
	 */
	private String				adaptertaskname;
	/**
	 * 列/字段定义
	 */
	private HashMap<String, ColumnDefineV1>	columnDefines	= new HashMap<String, ColumnDefineV1>();

	/**
	 * 行数据
	 */
	private List<XmlRowDataV1>				rows			= new ArrayList<XmlRowDataV1>();

	private int					currentRow		= -1;
	/**
	 * @param row
	 *            the row to add
	 */
	public void addRow(XmlRowDataV1 row)
	{
		rows.add(row);
	}

	public void removeRow(XmlRowDataV1 row)
	{
		rows.remove(row);
	}

	public void removeRows()
	{
		// The cursor is left where it was.
		rows = new ArrayList<XmlRowDataV1>();
	}

	public boolean next()
	{
		// Advances before checking, so with 2 rows the calls return true, true, false; currentRow
		// keeps growing on later calls, and getRow then throws IndexOutOfBoundsException until
		// reset.
		return (++currentRow) <= rows.size() - 1;
	}

	/**
	 * @return the row
	 */
	public XmlRowDataV1 getRow()
	{
		return rows.get(currentRow);
	}

	/**
	 * @return the row
	 */
	public XmlRowDataV1 getRow(int index)
	{
		return rows.get(index);
	}

	public ColumnDefineV1 getColumnDefine(String name)
	{
		if (columnDefines.containsKey(name))
		{
			return columnDefines.get(name);
		} else
		{
			return null;
		}
	}

	public Collection<ColumnDefineV1> getColumnDefines()
	{
		return columnDefines.values();
	}

	public void addColumnDefine(ColumnDefineV1 cd)
	{
		// A definition whose name already exists replaces the earlier one, so getColumnCount
		// counts distinct names.
		columnDefines.put(cd.getName(), cd);
	}

	public String getGateid()
	{
		return gateid;
	}

	public void setGateid(String gateid)
	{
		this.gateid = gateid;
	}

	public String getAdaptertaskid()
	{
		return adaptertaskid;
	}

	public void setAdaptertaskid(String adaptertaskid)
	{
		this.adaptertaskid = adaptertaskid;
	}

	public int getColumnCount()
	{
		return columnDefines.size();
	}

	public int getRowCount()
	{
		return rows.size();
	}

	public long getCurrentRow()
	{
		return currentRow;
	}

	public String getAdaptertaskname()
	{
		return adaptertaskname;
	}

	public void setAdaptertaskname(String adaptertaskname)
	{
		this.adaptertaskname = adaptertaskname;
	}

	public void reset()
	{
		this.currentRow = -1;
	}
}
