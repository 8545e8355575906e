/*
 * Builds dom4j XML documents from XMLDataSetV1 tables. Both genetate overloads create an ifcsvc
 * root with ver="1" and type="dataset" and call generate once per data set. generate writes a
 * dataset element with header attributes, one col element per column definition, then one row
 * element per row whose children are named by column code and carry a v attribute. Each cell
 * becomes bytes (byte arrays as given, other objects via toString in UTF-8), is MIME Base64
 * encoded, then URL-encoded. main builds a one-row sample table and writes it to a file.
 */
package cn.com.quarevia.svcintf.dataset;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.net.URLEncoder;
import java.util.List;
import java.util.Random;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

import java.util.Base64;

public class XMLDataGenetator {

	/**
	 * The MIME encoder inserts a CRLF after every 76 output characters; the later URL encoding
	 * turns these into %0D%0A, so each v attribute stays on one line.
	 */
	private static Base64.Encoder encoder = Base64.getMimeEncoder();
	
	/**
	 * On failure the stack trace is printed and the partly filled dataset element is returned.
	 */
	public static Element generate(Element parent, XMLDataSetV1 ds){
		Element ele = null;		
		try{
			ele = parent.addElement("dataset");
			ele.addAttribute("gateid", ds.getGateid());
			ele.addAttribute("adaptertaskid", ds.getAdaptertaskid());
			ele.addAttribute("adaptertaskname", ds.getAdaptertaskname());
			ele.addAttribute("colcount", String.valueOf(ds.getColumnCount()));
			ele.addAttribute("rowcount", String.valueOf(ds.getRowCount()));
			for(ColumnDefineV1 cd : ds.getColumnDefines()){
				Element colele = ele.addElement("col");
				colele.addAttribute("code", cd.getCode());
				colele.addAttribute("name", cd.getName());
				colele.addAttribute("type", String.valueOf(cd.getType()));
				colele.addAttribute("ispk", String.valueOf(cd.isPK()));
				colele.addAttribute("default", cd.getDefaultValue());
				colele.addAttribute("encoding", cd.getEncoding());
			}
			for(int i=0;i<ds.getRowCount();i++){
				Element rowele = ele.addElement("row");
				XmlRowDataV1 row = ds.getRow(i);
				// The id attribute is written only when the row has one.
				if(null != row.getId())
					rowele.addAttribute("id", row.getId());
				for(ColumnDefineV1 cd : ds.getColumnDefines()){
					Element rowcele = rowele.addElement(cd.getCode());
					// The cell is read by the column's own index, not by loop position, so child
					// order follows the column definition list.
					Object o = row.get(cd.getColIndex());
					String value = "";
					// A null cell and an empty string both yield v="". For Integer 1: "1" is byte
					// 0x31, Base64 gives "MQ==", and URL encoding gives "MQ%3D%3D".
					if(null != o) 
						value = URLEncoder.encode(encoder.encodeToString(o instanceof byte[] ? (byte[]) o : o.toString().getBytes("UTF-8")), "UTF-8");
					rowcele.addAttribute("v", value);
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			
		}
		return ele;
	}

	public static Document genetate(XMLDataSetV1 ds){
		Document doc = null;		
		try{
			doc = DocumentHelper.createDocument();
			doc.setXMLEncoding("UTF-8");
			Element root = doc.addElement("ifcsvc");
			root.addAttribute("ver", "1").addAttribute("type", "dataset");
			generate(root, ds);
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
		}
		return doc;
	}

	/**
	 * A null list throws inside the try, so the document is still returned, holding only the empty
	 * root.
	 */
	public static Document genetate(List<XMLDataSetV1> dss){
		Document doc = null;		
		try{
			doc = DocumentHelper.createDocument();
			doc.setXMLEncoding("UTF-8");
			Element root = doc.addElement("ifcsvc");
			root.addAttribute("ver", "1").addAttribute("type", "dataset");
			for(XMLDataSetV1 ds : dss)
				generate(root, ds);
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
		}
		return doc;
	}

	public static void main(String argv[]){
		XMLDataSetV1 ds = new XMLDataSetV1();
		ds.setAdaptertaskid("d740b2b30afd43a495164940dae0f8e3");
		ds.setGateid("e8508e654f9a4077a96d87c9f09dd969");
		// colidx numbers the seven columns, giving codes C0 to C6 and indexes 0 to 6.
		int colidx = 0;
		XmlRowDataV1	row = null;
		ColumnDefineV1 cd = new ColumnDefineV1();
		cd.setCode("C" + colidx);
		cd.setName("COL" + colidx);
		cd.setType(java.sql.Types.BIGINT);
		cd.setPK(true);
		cd.setDefaultValue("");
		cd.setColIndex(colidx++);
		ds.addColumnDefine(cd);
		cd = new ColumnDefineV1();
		cd.setCode("C" + colidx);
		cd.setName("COL" + colidx);
		cd.setType(java.sql.Types.INTEGER);
		cd.setPK(false);
		cd.setDefaultValue("");
		cd.setColIndex(colidx++);
		ds.addColumnDefine(cd);
		cd = new ColumnDefineV1();
		cd.setCode("C" + colidx);
		cd.setName("COL" + colidx);
		cd.setType(java.sql.Types.VARCHAR);
		cd.setPK(false);
		cd.setDefaultValue("");
		cd.setColIndex(colidx++);
		ds.addColumnDefine(cd);
		cd = new ColumnDefineV1();
		cd.setCode("C" + colidx);
		cd.setName("COL" + colidx);
		cd.setType(java.sql.Types.DECIMAL);
		cd.setPK(false);
		cd.setDefaultValue("");
		cd.setColIndex(colidx++);
		ds.addColumnDefine(cd);
		cd = new ColumnDefineV1();
		cd.setCode("C" + colidx);
		cd.setName("COL" + colidx);
		cd.setType(java.sql.Types.DOUBLE);
		cd.setPK(false);
		cd.setDefaultValue("");
		cd.setColIndex(colidx++);
		ds.addColumnDefine(cd);
		cd = new ColumnDefineV1();
		cd.setCode("C" + colidx);
		cd.setName("COL" + colidx);
		cd.setType(java.sql.Types.BLOB);
		cd.setPK(false);
		cd.setDefaultValue("");
		cd.setEncoding("base64");
		cd.setColIndex(colidx++);
		ds.addColumnDefine(cd);
		cd = new ColumnDefineV1();
		cd.setCode("C" + colidx);
		cd.setName("COL" + colidx);
		cd.setType(java.sql.Types.BLOB);
		cd.setPK(false);
		cd.setDefaultValue("");
		cd.setEncoding("base64");
		cd.setColIndex(colidx++);
		ds.addColumnDefine(cd);		
		for(int i=0;i<1;i++){
			row = new XmlRowDataV1(ds.getColumnCount());
			colidx = 0;
			// The index argument is taken before colidx is incremented, and the value uses the
			// incremented colidx, so with i = 0 the row holds 1, 2, 3, 4.0 and 5.0 in columns 0 to
			// 4.
			row.set(colidx++, (colidx + i));
			row.set(colidx++, (colidx + i * 2));
			row.set(colidx++, (colidx + i * 4));
			row.set(colidx++, (colidx + i * 2.8));
			row.set(colidx++, (colidx + i * 3.6));
			row.set(colidx++, getBytesFromFile(new File("E:\\dstata.txt")));
			// A null cell exercises the empty v output.
			row.set(colidx++, null);
			ds.addRow(row);
		}
		Document doc = genetate(ds);
		try{
			XMLWriter writer = new XMLWriter(new FileWriter("E:\\testds.xml"), OutputFormat.createPrettyPrint());
            writer.write(doc);
            writer.close();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
		}
		System.out.print("ok");
	}

	

    /**
     * Reads the whole file in 1000-byte chunks. Returns null if f is null or the file cannot be
     * opened; if a read fails later, the bytes read so far are returned.
     */
    private static byte[] getBytesFromFile(File f) {
        if (f == null) {
            return null;
        }
        ByteArrayOutputStream out = null;
        try {
            FileInputStream stream = new FileInputStream(f);
            out = new ByteArrayOutputStream(1000);
            byte[] b = new byte[1000];
            int n;
            while ((n = stream.read(b)) != -1)
                out.write(b, 0, n);
            
            stream.close();
            out.close();
        }catch(Exception e){
        	e.printStackTrace();
        }finally{
        	
        }
        return out == null ? null : out.toByteArray();
    }
}
