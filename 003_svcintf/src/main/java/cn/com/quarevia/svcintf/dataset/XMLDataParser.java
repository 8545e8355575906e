/*
 * Turns XML text into a list of XMLDataSetV1 objects. The string entry point reads it with
 * external entities and DTDs turned off, then the Document entry point reads dataset children only
 * when the root says ver 1 and type dataset. Each dataset's col elements become numbered column
 * definitions, and each row is filled from child elements named after column codes. The declared
 * colcount and rowcount must match what was read, or that dataset fails.
 */
package cn.com.quarevia.svcintf.dataset;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

import java.util.Base64;

public class XMLDataParser
{
	/**
	 * The MIME decoder skips characters outside the Base64 alphabet, such as line breaks, instead
	 * of rejecting the cell.
	 */
	private static Base64.Decoder decoder = Base64.getMimeDecoder();
	public static List<XMLDataSetV1> parse(String xml)
	{
		Document doc = null;
		try
		{
			// Null or empty input returns null, the same result as a parse failure below, so
			// callers cannot tell the two apart.
			if (xml == null || "".equals(xml))
			{
				return null;
			}
			// 禁止加载外部实体和外部DTD
			SAXReader reader = new SAXReader();
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			doc = reader.read(new StringReader(xml));
			return parse(doc);
		} catch (Exception e)
		{
			System.out.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			System.out.println("!!!无法解析xml数据！！！");
			System.out.println(e.getMessage());
			System.out.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		}
		return null;
	}

	public static List<XMLDataSetV1> parse(Document doc) throws Exception
	{
		List<XMLDataSetV1> ret = null;
		try
		{
			ret = new ArrayList<XMLDataSetV1>();
			Attribute attr = null;
			String ver = "";
			String type = "";
			org.dom4j.Element root = doc.getRootElement();
			attr = root.attribute("ver");
			if (null != attr)
			{
				ver = attr.getValue();
			}
			attr = root.attribute("type");
			if (null != attr)
			{
				type = attr.getValue();
			}

			// Both checks must pass, or the list comes back empty rather than null; ver is
			// compared exactly while type ignores case, so DataSet passes but ver 1.0 does not.
			if ("1".equals(ver) && "dataset".equalsIgnoreCase(type))
			{
				// 读取其中的所有dataset
				Iterator i = root.elementIterator("dataset");
				while (i.hasNext())
				{
					ret.add(parseDataSetV1((Element) i.next()));
				}
			}
		} catch (Exception ex)
		{
			// A dataset that fails its count checks ends the loop here; datasets read before it
			// stay in the returned list and later ones are dropped.
			ex.printStackTrace();
		}
		return ret;
	}

	private static XMLDataSetV1 parseDataSetV1(Element dsEle) throws Exception
	{
		XMLDataSetV1 ds = null;
		try
		{
			int xmlrowcount = 0;
			int xmlcolcount = 0;
			ds = new XMLDataSetV1();
			Attribute attr = null;
			attr = dsEle.attribute("gateid");
			if (null != attr)
			{
				ds.setGateid(attr.getValue());
			}
			attr = null;
			attr = dsEle.attribute("adaptertaskid");
			if (null != attr)
			{
				ds.setAdaptertaskid(attr.getValue());
			}
			attr = null;
			attr = dsEle.attribute("adaptertaskname");
			if (null != attr)
			{
				ds.setAdaptertaskname(attr.getValue());
			}
			attr = null;
			attr = dsEle.attribute("colcount");
			if (null != attr)
			{
				// A non-numeric colcount throws and rejects the dataset; if it is absent it stays
				// 0, so any col element then fails the check.
				xmlcolcount = Integer.parseInt(attr.getValue());
			}
			attr = null;
			attr = dsEle.attribute("rowcount");
			if (null != attr)
			{
				xmlrowcount = Integer.parseInt(attr.getValue());
			}

			// 列
			int colidx = 0;
			Iterator colIter = dsEle.elementIterator("col");
			while (colIter.hasNext())
			{
				ColumnDefineV1 cd = parseColDef((Element) colIter.next());
				// The index follows document order, not the map's iteration order, and parseRow
				// relies on it to place each cell.
				cd.setColIndex(colidx++);
				ds.addColumnDefine(cd);
			}
			// Columns are stored by name, so with colcount 3 and names a, b, a the map holds 2
			// entries and this throws.
			if (xmlcolcount != ds.getColumnCount())
			{
				throw new Exception("xml数据中dataset定义的列的数量不一致！");
			}

			// 行
			Iterator<?> rowIter = dsEle.elementIterator("row");
			while (rowIter.hasNext())
			{
				XmlRowDataV1 row = parseRow(ds, (Element) rowIter.next());
				ds.addRow(row);
			}
			if (xmlrowcount != ds.getRowCount())
			{
				throw new Exception("xml数据中dataset定义的行的数量不一致！");
			}
		} catch (Exception ex)
		{
			throw ex;
		}
		return ds;
	}

	/**
	 * 解析行
	 */
	private static XmlRowDataV1 parseRow(XMLDataSetV1 ds, Element rowEle)
	{
		XmlRowDataV1 row = null;
		try
		{
			row = new XmlRowDataV1(ds.getColumnCount());
			Attribute attr = null;
			attr = rowEle.attribute("id");
			if (null != attr)
			{
				row.setId(attr.getValue());
			} else
			{
				row.setId(null);
			}
			for (ColumnDefineV1 cd : ds.getColumnDefines())
			{
				// Cells are matched by column code, not name; if several children share a code the
				// last one wins, and a cell without v leaves its slot null.
				Iterator cellIter = rowEle.elementIterator(cd.getCode());
				while (cellIter.hasNext())
				{
					attr = null;
					Element ele = (Element) cellIter.next();
					attr = ele.attribute("v");
					if (null != attr)
					{
						String s = attr.getValue();
						String value = null;
						try
						{
							// Cell text is URL-decoded, then Base64-decoded, then read as UTF-8,
							// so encoded padding %3D becomes = before the Base64 step.
							s = URLDecoder.decode(s, "UTF-8");
							byte[] b = decoder.decode(s);
							value = new String(b, "UTF-8");
						} catch (Exception e)
						{
							// On any decoding failure value stays null and the cell is still
							// written as null.
							e.printStackTrace();
						}
						row.set(cd.getColIndex(), value);
					}
				}
			}
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return row;
	}

	private static ColumnDefineV1 parseColDef(Element colEle)
	{
		ColumnDefineV1 cd = null;
		try
		{
			cd = new ColumnDefineV1();
			Attribute attr = null;
			attr = colEle.attribute("code");
			if (null != attr)
			{
				cd.setCode(attr.getValue());
			}
			attr = null;
			attr = colEle.attribute("name");
			if (null != attr)
			{
				cd.setName(attr.getValue());
			}
			attr = null;
			attr = colEle.attribute("type");
			if (null != attr)
			{
				// A non-integer type stops parsing here, leaving ispk, default and encoding unset,
				// yet the definition is still returned.
				cd.setType(Integer.parseInt(attr.getValue()));
			}
			attr = null;
			attr = colEle.attribute("ispk");
			if (null != attr)
			{
				cd.setPK(Boolean.parseBoolean(attr.getValue()));
			}
			attr = null;
			attr = colEle.attribute("default");
			if (null != attr)
			{
				cd.setDefaultValue(attr.getValue());
			}
			attr = null;
			attr = colEle.attribute("encoding");
			if (null != attr)
			{
				cd.setEncoding(attr.getValue());
			}
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return cd;
	}

	private static File writeFileFromBytes(byte[] bytes, String outputFile)
	{
		BufferedOutputStream stream = null;
		File file = null;
		try
		{
			file = new File(outputFile);
			FileOutputStream fstream = new FileOutputStream(file);
			stream = new BufferedOutputStream(fstream);
			stream.write(bytes);
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if (stream != null)
			{
				try
				{
					stream.close();
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		return file;
	}

}
