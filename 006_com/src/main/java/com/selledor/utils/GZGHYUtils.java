/*
 * Converts data from an external user system into library objects. converMap turns a flat field
 * map into a Reader, and resolvexml walks an XML document of org elements into parallel lists of
 * attribute maps and field maps. Both report problems by printing stack traces, and resolvexml
 * also writes a message into the caller's result map.
 */
package com.selledor.utils;

import com.bravetor.opac.domain.Reader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;

public class GZGHYUtils {
    /**
     * 数据转Reader对象
     */
    public static Reader converMap(Map<String, String> map,Map<String,String> resultMap){
        Reader reader = new Reader();
        //定义日期时间格式
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String id = "";
        // Only known keys are copied and unknown keys are ignored. Keys missing from the map leave
        // the matching Reader fields at their defaults.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            switch (entry.getKey()){
                case "UserCode":
                    id = entry.getValue();
                    reader.setRdid(entry.getValue());
                    break;
                case "UserName":
                    reader.setRdName(entry.getValue());
                    break;
                case "CreatTime":
                    try {
                        // Empty date strings are skipped. A value not matching yyyy/MM/dd HH:mm:ss
                        // prints a stack trace and leaves the date unset.
                        if(!"".equals(entry.getValue())) {
                            reader.setStartDate(sdf.parse(entry.getValue()));
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    break;
                case "UpdateTime":
                    try {
                        if(!"".equals(entry.getValue())) {
                            reader.setRegDate(sdf.parse(entry.getValue()));
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    break;
                case "IsDel":
                    // The mere presence of the IsDel key sets the state to 1, whatever its value.
                    reader.setRdcfstate(1);
                    break;
                case "Gender":
                    // Gender "0" maps to 1, and any other value, including an empty one, maps to
                    // 0.
                    reader.setRdSex("0".equals(entry.getValue())?1:0);
                    break;
                case "EmploymentType":

                    // "正式" or "1" gives type "1", and "外聘" or "4" gives type "4". Any other value
                    // leaves the type unchanged.
                    if("正式".equals(entry.getValue()) | "1".equals(entry.getValue())){
                        reader.setRdType("1");
                    }
                    if("外聘".equals(entry.getValue()) |"4".equals(entry.getValue())){
                        reader.setRdType("4");
                    }
                    break;
                case "MobileNum":
                    reader.setRdPhone(entry.getValue());
                    break;
                case "Address":
                    reader.setRdAddress(entry.getValue());
                    break;
                case "ODId":
                    reader.setRdDepartment(entry.getValue());
                    break;
            }
            // This runs for every entry, so the final password uses the UserCode value once it has
            // been seen. For UserCode "A1" the result is "gzghyA1", and with no UserCode it stays
            // "gzghy".
            reader.setRdPasswd("gzghy"+id);
        }
        return reader;
    }

    /**
     * 解析xml
     */
    public static void resolvexml(Document xmlStr, Map<String,String> resultMap,List<Map<String,String>> orgsMaps,List<Map<String,String>> fieldsMaps){
        try{
            Element rootElt = xmlStr.getRootElement(); // 获取根节点
            List<Element> list = rootElt.elements("org"); // 获取根下所有
            // Each org element adds one map to orgsMaps and one to fieldsMaps, so the two lists
            // stay index-aligned.
            for (Element element:list) {
                Map<String,String> fieldMap = new HashMap<>();
                Map<String,String> orgMap = new HashMap<>();
                List<Attribute> attributes = element.attributes();
                for (Attribute attribute:attributes) {
                    orgMap.put(attribute.getName(),attribute.getValue());
                }
                //获取下一层
                Iterator iterator = element.elementIterator("field");
                while (iterator.hasNext()){
                    Element fieldElement = (Element)iterator.next();
                    List<Attribute> fieldList = fieldElement.attributes();
                    String key="";
                    String value="";
                    // The first attribute's value becomes the key and each later attribute
                    // overwrites the value, so the last one wins. A field with only one attribute
                    // maps to an empty string.
                    for (int index = 0; index < fieldList.size(); index++) {
                        Attribute attribute = (Attribute) fieldList.get(index);
                        if(index == 0) {
                            key = attribute.getValue();
                        }else{
                            value = attribute.getValue();
                        }
                    }
                    fieldMap.put(key,value);
                }
                orgsMaps.add(orgMap);
                fieldsMaps.add(fieldMap);
            }
        }catch (Exception e){
            e.printStackTrace();
            // The lists may already hold entries for orgs processed before the failure.
            resultMap.put("message","xml数据解析失败");
        }
    }
}
