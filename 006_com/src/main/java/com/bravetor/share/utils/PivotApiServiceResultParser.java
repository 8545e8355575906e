/*
 * Parses responses from the pivot server. The constructor reads an XML stream with dom4j and hands
 * the document to parseXML, while the static parseJson turns a flat JSON object into a String map.
 * Errors on either path are logged rather than thrown, so callers get an object or an empty map
 * instead of an exception.
 */
package com.bravetor.share.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

/**
 * 
 * 皮沃特接口服务结果解析类
 */
public class PivotApiServiceResultParser {
    
    private static Logger log = LoggerFactory.getLogger(PivotApiServiceResultParser.class);
    
    /**
     * 创建解析器
     */
    public PivotApiServiceResultParser(InputStream is, String encoding){
        // 默认UTF8编码方式
    	if(encoding==null) encoding="UTF-8";
        SAXReader saxReader = new SAXReader();
        // 禁止加载外部实体
        try {
            // If the reader rejects one of these features, the error is only logged and the read
            // below still runs.
            saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            saxReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (SAXException e) {
            log.error("create Navigator error.", e);
        }
        
        try {   
            Document doc = saxReader.read(new InputStreamReader(is, encoding));
            parseXML(doc);
        } catch (DocumentException e) { 
            log.error("create Navigator error.", e);
        } catch (UnsupportedEncodingException e) { 
            log.error("create Navigator error.", e);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                log.error("close navigator.xml FileInputStream error.", e);
            }
        }
    }
	
	public static Map<String, String> parseJson(String jsonContent) {
		Map<String, String> resultMap = new HashMap<String, String>();
		ObjectMapper mapper =   new ObjectMapper();
		try {
			// On success the parsed map replaces the empty default. On any parse, mapping or IO
			// failure the empty map is returned and the raw content is logged.
			Map<String, String> bookData = mapper.readValue(jsonContent, new TypeReference<Map<String, String>>(){});
			resultMap = bookData;
		} catch (JsonParseException e) {
			log.error("parse json data from pivot server error, jsonContent: " + jsonContent, e);
		} catch (JsonMappingException e) {
			log.error("parse json data from pivot server error, jsonContent: " + jsonContent, e);
		} catch (IOException e) {
			log.error("parse json data from pivot server error, jsonContent: " + jsonContent, e);
		}
		return resultMap;
	}
    
    /**
     * 
     * 解析皮沃特返回的XML数据
     */
    private void parseXML(Document document) {
        // Only record elements directly under /response/result are selected.
        List<Node> recordNodes = document.selectNodes("/response/result/record");
        
        for(Node node : recordNodes) {
        }
    }
    
    public static String getSingleNodeValue(Node node, String path) {
        // Returns the text of the first node matching path, relative to node, with surrounding
        // whitespace removed.
        return StringUtils.trimToEmpty(node.selectSingleNode(path).getStringValue());
    }
}
