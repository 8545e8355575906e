/*
 * Builds dom4j documents in the ifcsvc query format from SvcQueryV1 objects. The document-level
 * generate methods create a UTF-8 document whose ifcsvc root has ver 1 and type query, then call
 * the element-level generate. That method adds a query element with the question attribute and one
 * param element per parameter. main parses a query file with QueryXMLParser and prints the
 * regenerated XML.
 */
package cn.com.quarevia.svcintf;

import java.io.File;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

import java.util.Base64;

public class QueryXMLGenerator {

	private static Base64.Encoder encoder = Base64.getMimeEncoder();

	/**
	 * 产生一个query的xml元素,parent下
	 */
	public static Element generate(Element parent, SvcQueryV1 query) {
		
		Element ele = null;
		
		try {
			ele = parent.addElement("query");

			ele.addAttribute("question", query.getQuestion());
			
			Properties p = query.getParams();
			// propertyNames also yields keys that come only from the default properties.
			Enumeration<?> e = p.propertyNames();
			while(e.hasMoreElements()) {
				String key = e.nextElement().toString();
				String value =  p.getProperty(key);
				// Values are written as they are, without the Base64 and URL encoding that answer
				// parameters get.
				ele.addElement("param").addAttribute("name", key).addAttribute("value", value);
			}
		
		} catch (Exception ex) {
			// After a failure the caller gets null if the query element was never added, or an
			// element holding only what was written so far.
			ex.printStackTrace();
		}
		
		return ele;
	}

	/**
	 * 产生一个xml格式的query
	 */
	public static Document generate(List<SvcQueryV1> queries) {
		Document doc = null;
		
		try {
			doc = DocumentHelper.createDocument();
			doc.setXMLEncoding("UTF-8");
			Element root = doc.addElement("ifcsvc");
			root.addAttribute("ver", "1").addAttribute("type", "query");
			
			// If the list is null or one query fails, the exception is caught and the document is
			// still returned with whatever queries were already written.
			for(SvcQueryV1 query : queries) {
				generate(root, query);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return doc;
	}

	/**
	 * 产生一个query的xml格式文档
	 */
	public static Document generate(SvcQueryV1 query) {
		Document doc = null;
		
		try {
			doc = DocumentHelper.createDocument();
			doc.setXMLEncoding("UTF-8");
			Element root = doc.addElement("ifcsvc");
			root.addAttribute("ver", "1").addAttribute("type", "query");
			
			generate(root, query);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return doc;
	}
	
	public static void main(String[] argv) {
		SAXReader saxReader = new SAXReader();
		Document doc;

		String filename = "e:\\ifcquery.xml";
		try {
			doc = saxReader.read(new File(filename));
			List<SvcQueryV1> dss = QueryXMLParser.parse(doc);
			System.out.println(generate(dss).asXML());
		} catch (Exception e) {
			System.out.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			System.out.println("!!!无法解析数据网关提交的数据！！！");
			e.printStackTrace();
			System.out.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		}

	}
}
