/*
 * Parses an XML query envelope into a list of SvcQueryV1 objects. The String overload builds a
 * SAXReader with external entity and external DTD loading turned off, reads the text, and hands
 * the dom4j Document to the Document overload. That overload checks the root's ver and type
 * attributes and calls parseQuery for each query child. parseQuery copies the question attribute
 * and each named param, URL-decoding non-blank values. Failures are mostly swallowed: the String
 * path prints the input and returns null, while the Document path returns whatever list it has
 * built.
 */
package cn.com.quarevia.svcintf;

import java.io.File;
import java.io.StringReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

import java.util.Base64;

public class QueryXMLParser {

	private static Base64.Decoder decoder = Base64.getMimeDecoder();
		
	public static List<SvcQueryV1> parse(String xml){
		try{
			// Null or empty input returns null, which differs from the empty list returned for a
			// document whose root does not match.
			if(null == xml || "".equals(xml)) return null;
			SAXReader reader = new SAXReader();
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			return parse(reader.read(new StringReader(xml)));
		}catch(Exception e){
			System.out.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			System.out.println("!!!无法解析xml数据！！！");
			System.out.println(xml);			
			e.printStackTrace();
			System.out.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			return null;
		}
	}
	
	public static List<SvcQueryV1>	parse(Document doc) throws Exception{
		List<SvcQueryV1> ret = null;
		try{
			ret = new ArrayList<SvcQueryV1>();
			Element root = null;
			Attribute attr = null;
			String	ver = "";
			String	type = "";			
			root= doc.getRootElement();
			attr = root.attribute("ver");
			if(null != attr) ver = attr.getValue();
			attr = root.attribute("type");
			if(null != attr) type = attr.getValue();
			// Only ver exactly "1" with type "query" in any letter case is read, so type="QUERY"
			// is accepted but ver="1.0" yields an empty list.
			if("1".equals(ver) && "query".equalsIgnoreCase(type)){
				// Only direct children of the root named query are visited; deeper query elements
				// are ignored.
				Iterator<?> i = root.elementIterator("query");
				while(i.hasNext()){
					ret.add(parseQuery((Element)i.next()));
				}
			}
		}catch(Exception ex){
			// keep what was parsed so far
		}finally{
		}
		return ret;
	}

	private static SvcQueryV1 parseQuery(Element ele) throws Exception{
		SvcQueryV1	ret = null;
		try{
			ret = new SvcQueryV1();
			Element	pele = null;
			Attribute attr = null;
			String pname;
			String pvalue;
			attr = ele.attribute("question");
			if(null != attr) ret.setQuestion(attr.getValue());
			Iterator<?> i = ele.elementIterator("param");
			while(i.hasNext()){
				pele = (Element)i.next();
				attr = null;
				attr = pele.attribute("name");
				pname = "";
				// A param without a name attribute is skipped, and so is one with a name but no
				// value attribute; a present but empty value is stored as "".
				if(null != attr){
					pname = attr.getValue();
					attr = null;
					attr = pele.attribute("value");
					pvalue = "";
					if(null != attr){
						pvalue = attr.getValue();
						if(StringUtils.isNotBlank(pvalue)){
							try {
								// URLDecoder also turns '+' into a space, so "a%20b+c" becomes "a
								// b c"; if decoding throws, the raw value is kept.
								pvalue = URLDecoder.decode(pvalue, "UTF-8");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// Params live in a Properties table, so a repeated name keeps only the
						// last value.
						ret.setParam(pname, pvalue);
					}
				}
			}			
		}catch(Exception ex){
			// keep what was parsed so far
		}finally{
		}
		return ret;
	}

	/**
	 * Reads a fixed local file, parses it through the Document overload and prints how many
	 * queries were found.
	 */
	public static void main(String argv[]){
		SAXReader saxReader = new SAXReader();
		String filename = "e:\\ifcquery.xml";
		try{			
			Document doc = saxReader.read(new File(filename));
			List<SvcQueryV1> dss = QueryXMLParser.parse(doc);
			System.out.println(dss.size());
		}catch(Exception e){
			System.out.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			System.out.println("!!!无法解析数据网关提交的数据！！！");
			e.printStackTrace();
			System.out.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		}
	}
}
