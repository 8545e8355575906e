/*
 * Turns ifcsvc answer XML back into lists of SvcAnswerV1. parse(String) reads the text with
 * external entities and external DTD loading turned off, then hands the tree to parse(Document).
 * That method accepts only a root with ver "1" and type "answer". Each answer element goes through
 * parseAnswer, which takes its question and params from parseQuestion and rebuilds each obj's
 * attributes and p name/value pairs. Errors are printed and swallowed; parse(String) returns null
 * on empty input or when reading fails.
 */
package cn.com.quarevia.svcintf;

import java.io.IOException;
import java.io.StringReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

import java.util.Base64;

public class AnswerXMLParser {

	
	private static Base64.Decoder decoder = Base64.getMimeDecoder();

	/**
	 * 解析xml
	 */
	public static List<SvcAnswerV1> parse(String xml) {
		try {
			// Empty or null input gives null, not an empty list.
			if(xml == null || "".equals(xml)){
				return null;
			}
			// 禁止加载外部实体和外部DTD
			SAXReader reader = new SAXReader();
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			return parse(reader.read(new StringReader(xml)));
		} catch (Exception e) {
			System.out.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			System.out.println("!!!无法解析xml数据！！！");
			System.out.println(xml);
			e.printStackTrace();
			System.out.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		}
		return null;
	}
	/**
	 * 解析dom4j文档 
	 * @param doc
	 */
	public static List<SvcAnswerV1> parse(Document doc) throws Exception {
		List<SvcAnswerV1> ret = null;
		
		try {
			ret = new ArrayList<SvcAnswerV1>();
			Attribute attr = null;
			String ver = "", type = "";
			Element root = doc.getRootElement();
			attr = root.attribute("ver");
			if(attr != null) {
				ver = attr.getValue();
			}
	
			attr = root.attribute("type");
			if(attr != null) {
				type = attr.getValue();
			}
			
			// ver must equal "1" exactly, while type is compared ignoring case; a mismatch yields
			// an empty list rather than null.
			if("1".equals(ver) && "answer".equalsIgnoreCase(type)) {
				Iterator<?> i = root.elementIterator("answer");
				while(i.hasNext()) {
					ret.add(parseAnswer((Element)i.next()));
				}
			}
		}catch(Exception ex) {
			ex.printStackTrace();
		}
		
		return ret;
	}

	/**
	 * 解析一个answer对象
	 */
	private static SvcAnswerV1 parseAnswer(Element ele) throws Exception {
		SvcAnswerV1 ret = null;
		
		try {
			ret = new SvcAnswerV1();
	
			ret.setQuery(parseQuestion(ele));
			
			Attribute attr = null;
			Element oele = null, pele = null;
			
			Iterator<?> i = ele.elementIterator("obj"), j;
			String pname = "";
			while(i.hasNext()) {
				oele = (Element)i.next();
				
				SvcAnswerObjV1 anobj = new SvcAnswerObjV1();
				// Every attribute on obj is copied over unchanged.
				j = oele.attributeIterator();
				while(j.hasNext()){
					Attribute a = (Attribute)j.next();
					anobj.setAttribute(a.getName(), a.getValue());
				}
				
				
				j = oele.elementIterator("p");
				while(j.hasNext()) {
					pele = (Element)j.next();
					
					attr = null;
					attr = pele.attribute("name");
					if(attr != null){
						pname = attr.getValue();
						attr = null;
						
						attr = pele.attribute("type");
						attr = null;

						attr = pele.attribute("value");
						if(attr != null) {
							String value = attr.getValue();
							// Non-blank values lose their first 8 and last 2 characters before URL
							// decoding, so a 12-character value keeps only indices 8 and 9. A
							// value shorter than 10 throws here, and the outer catch then returns
							// the answer with only the objects added so far.
							if(StringUtils.isNotBlank(value)){
								value = value.substring(8,value.length() - 2);
							}
							try{
								// URL decoding turns %xx escapes and '+' into characters; if it
								// fails, the stripped text is stored unchanged.
								value = URLDecoder.decode(value,"UTF-8");
							} catch (Exception e) {
								e.printStackTrace();
							}
							anobj.put(pname, value);
						}
					}
				}
				
				// An obj with no usable p children is still added, as an object with attributes
				// only.
				ret.addAnswerObj(anobj);
			}
		}catch(Exception ex) {
			ex.printStackTrace();
		}
		
		return ret;
	}

	/**
	 * Reads the question attribute and the param name/value pairs into a new SvcQueryV1. A param
	 * without a name or without a value is skipped, and values are passed to setParam as read,
	 * without the decoding that p values get.
	 */
	private static SvcQueryV1 parseQuestion(Element ele) {
		SvcQueryV1 ret = null;
		
		try {
		
			ret = new SvcQueryV1();
	
			Attribute attr = null;
			attr = ele.attribute("question");
			if(attr != null) {
				ret.setQuestion(attr.getValue());
			}
			
			Element pele = null;
			String pname="", pvalue="";
			Iterator<?> i = ele.elementIterator("param");
			while(i.hasNext()) {
				pele = (Element)i.next();
				
				attr = null;
				attr = pele.attribute("name");
				if(attr != null){
					pname = attr.getValue();
				}else{
					continue;
				}
				
				attr = null;
				attr = pele.attribute("value");
				if(attr != null) {
					pvalue = attr.getValue();
					ret.setParam(pname, pvalue);
				}
			}
			
		}catch(Exception ex) {
			ex.printStackTrace();
		}
		
		return ret;
	}

	public static void main(String[] argv) {
		String str = "成员国&#7;A1&#7;A2&#7;B&#7;C&#7;D&#7;E&#7;F&#7;G&#7;附加资料&#7;&#7;";

		Base64.Encoder encoder = Base64.getMimeEncoder();
		Base64.Decoder decoder = Base64.getMimeDecoder();
        // Encodes the sample with the platform default charset but decodes the bytes as GBK, so
        // the printed text matches only where those two charsets agree.
        System.out.println(encoder.encodeToString(str.getBytes()));
		try {
			byte[] b = decoder.decode(encoder.encodeToString(str.getBytes()));
			String value = new String(b,"GBK");
			System.out.println(value);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
}
