/*
 * Serialises a list of strings and Alipay ContactInfo, AddressInfo and BankCardInfo objects into
 * JSON array text, writing each object's fields under fixed snake_case keys. formatJsonString
 * walks the list in order and hands every value to jsonText, which turns it into a string with
 * quotes, backslashes and control characters escaped so it can sit between double quotes. Every
 * field value is emitted as a JSON string, whatever its Java type.
 */
package com.alipay.inf.trade.utils;

import com.alipay.api.domain.AddressInfo;
import com.alipay.api.domain.BankCardInfo;
import com.alipay.api.domain.ContactInfo;

import java.util.List;

public class JsonUtils {

    public static String formatJsonString(List list) {
        // A null or empty list yields the empty string, not "[]".
        if(null == list || list.size() == 0)return "";
        StringBuilder align = new StringBuilder("[");
        ContactInfo ci = null;
        AddressInfo ai = null;
        BankCardInfo bi = null;
        for (int i = 0; i < list.size(); i++) {
            Object ele = list.get(i);
            if(ele instanceof String){
                align.append("\"").append(jsonText(ele)).append("\"");
            }else if(ele instanceof ContactInfo){
                ci = (ContactInfo)ele;
                align.append("{");
                // A null getter result becomes the text null inside quotes, because jsonText goes
                // through String.valueOf.
                align.append("\"name\":\"").append(jsonText(ci.getName())).append("\",");
                align.append("\"email\":\"").append(jsonText(ci.getEmail())).append("\",");
                align.append("\"type\":\"").append(jsonText(ci.getType())).append("\",");
                align.append("\"id_card_no\":\"").append(jsonText(ci.getIdCardNo())).append("\"");
                align.append("}");
            }else if(ele instanceof AddressInfo){
                ai = (AddressInfo)ele;
                align.append("{");
                align.append("\"province_code\":\"").append(jsonText(ai.getProvinceCode())).append("\",");
                align.append("\"city_code\":\"").append(jsonText(ai.getCityCode())).append("\",");
                align.append("\"district_code\":\"").append(jsonText(ai.getDistrictCode())).append("\",");
                align.append("\"address\":\"").append(jsonText(ai.getAddress())).append("\",");
                align.append("\"longitude\":\"").append(jsonText(ai.getLongitude())).append("\",");
                align.append("\"latitude\":\"").append(jsonText(ai.getLatitude())).append("\",");
                align.append("\"type\":\"").append(jsonText(ai.getType())).append("\"");
                align.append("}");
            }else if(ele instanceof BankCardInfo){
                bi = (BankCardInfo)ele;
                align.append("{");
                align.append("\"card_no\":\"").append(jsonText(bi.getCardNo())).append("\",");
                align.append("\"card_name\":\"").append(jsonText(bi.getCardName())).append("\"");
                align.append("}");
            }
            // A comma follows every element except the last, so a two-element list gets exactly
            // one separator and no trailing comma.
            if( i != list.size() - 1)
                align.append(",");
        }
        align.append("]");
        return align.toString();
    }

    private static String jsonText(Object o) {
        String s = String.valueOf(o);
        StringBuilder sb = new StringBuilder(s.length() + 8);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
