/*
 * A plain holder for one column's settings: each field has a matching getter and setter with no
 * checks, so any combination of values can be stored.
 */
package cn.com.quarevia.svcintf.dataset;

/**
 * 数据集的列定义：位置、代码、名称、java.sql.Types 类型、是否主键、默认值和值的编码。
 */
public class ColumnDefineV1
{
	private int		colIndex;
	private String	code;
	private String	name;
	/**
	 * Holds the java.sql.Types constant as a bare int, for example 12 for Types.VARCHAR; nothing
	 * here checks that the value is a known constant.
	 */
	private int		type;
	private boolean	PK;
	private String	defaultValue;
	private String	encoding;

	public int getColIndex()
	{
		return colIndex;
	}

	public void setColIndex(int colIndex)
	{
		this.colIndex = colIndex;
	}

	public String getCode()
	{
		return code;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public boolean isPK()
	{
		return PK;
	}

	public void setPK(boolean pk)
	{
		this.PK = pk;
	}

	public String getDefaultValue()
	{
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue)
	{
		this.defaultValue = defaultValue;
	}

	public String getEncoding()
	{
		return encoding;
	}

	public void setEncoding(String encoding)
	{
		this.encoding = encoding;
	}
}
