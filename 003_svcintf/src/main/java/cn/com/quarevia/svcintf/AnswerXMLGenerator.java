/*
 * Builds dom4j documents in the ifcsvc answer format from SvcAnswerV1 objects. The two
 * document-level generate methods create a UTF-8 document whose ifcsvc root carries ver 1 and type
 * answer. They then pass each answer to the element-level generate, which writes the question
 * attribute, one param element per query parameter, and one obj element per answer object holding
 * its attributes and p children. Exceptions are printed and swallowed, so callers can get a partly
 * built tree or null. main reads a file with AnswerXMLParser and writes it back out through this
 * generator.
 */
package cn.com.quarevia.svcintf;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

import java.util.Base64;

public class AnswerXMLGenerator {
	
	private static Base64.Encoder encoder = Base64.getMimeEncoder();
	
	/**
	 * 产生一个answer的xml元素,parent下
	 */
	public static Element generate(Element parent, SvcAnswerV1 answer) {
		
		// Stays null if addElement throws, so the caller then gets null rather than a partial
		// element.
		Element ele = null;
		
		try {
			ele = parent.addElement("answer");
			
			ele.addAttribute("question", answer.getQuery().getQuestion());
			
			Properties p = answer.getQuery().getParams();
			Enumeration<?> e = p.propertyNames();
			while(e.hasMoreElements()) {
				String key = (String) e.nextElement();
				String value =  p.getProperty(key);
				// Non-blank values become UTF-8 bytes, then MIME Base64, then URL encoding, so
				// "ab" becomes "YWI=" and then "YWI%3D"; blank values are written as they are.
				if(StringUtils.isNotBlank(value)){
					value = URLEncoder.encode(encoder.encodeToString(value.getBytes("UTF-8")),"UTF-8");
				}
				ele.addElement("param").addAttribute("name", key).addAttribute("value", value);
			}

			// Answer objects are written in index order, one obj element each.
			for(int i = 0; i < answer.getAnswersCount(); i++) {
				SvcAnswerObjV1 obj = answer.getAnswerObj(i);
				Element objele = ele.addElement("obj");
				
				// Each attribute of the answer object becomes an XML attribute of the same name on
				// obj.
				for(Object key : obj.getAttributes().keySet()){
					objele.addAttribute(key.toString(), obj.getAttribute(key.toString()));
				}
				
				for(String key : obj.keySet()) {
					Object vobj = obj.get(key);
					String[] strvalues = null;
					// A null value is split as the empty string, which gives a one-element array
					// holding "", so the value attribute is written as empty.
					if(vobj != null) {
						strvalues = vobj.toString().split("☀☀");
					}else{
						strvalues = "".split("☀☀");
					}
					String value;
					int vtype = 12;
					// Only an exact two-part split carries a type: "42☀☀4" gives value "42" and
					// type 4. Any other split keeps type 12 and the first part as the value; a
					// non-numeric type part throws and ends this answer through the outer catch.
					if (strvalues != null && strvalues.length == 2) {
						vobj = strvalues[0];
						vtype = Integer.parseInt(strvalues[1]);
					}
					value = strvalues[0];
					
					objele.addElement("p").addAttribute("name", key).addAttribute("type", String.valueOf(vtype)).addAttribute("value", value);
				}
			}			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return ele;
	}

	/**
	 * 产生一个xml格式的answer
	 */
	public static Document generate(List<SvcAnswerV1> answers) {
		Document doc = null;
		
		try {
			doc = DocumentHelper.createDocument();
			doc.setXMLEncoding("UTF-8");
			Element root = doc.addElement("ifcsvc");
			root.addAttribute("ver", "1").addAttribute("type", "answer");
			
			for(SvcAnswerV1 answer : answers) {
				generate(root, answer);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return doc;
	}

	/**
	 * 产生一个回答问题的xml格式文档
	 */
	public static Document generate(SvcAnswerV1 answer) {
		Document doc = null;
		
		try {
			doc = DocumentHelper.createDocument();
			doc.setXMLEncoding("UTF-8");
			Element root = doc.addElement("ifcsvc");
			root.addAttribute("ver", "1").addAttribute("type", "answer");
			
			generate(root, answer);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return doc;
	}

	public static void main(String[] argv) {
		SAXReader saxReader = new SAXReader();
		Document doc;

		String filename = "e:\\ifcanswer.xml";
		try {
			doc = saxReader.read(new File(filename));
			List<SvcAnswerV1> dss = AnswerXMLParser.parse(doc);
			
			FileOutputStream fs = new FileOutputStream("e:\\answer1.xml");
			fs.write(generate(dss).asXML().getBytes("UTF-8"));
			fs.flush();
			fs.close();

		} catch (Exception e) {
			System.out.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			System.out.println("!!!无法解析数据网关提交的数据！！！");
			e.printStackTrace();
			System.out.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		}

	}

}
