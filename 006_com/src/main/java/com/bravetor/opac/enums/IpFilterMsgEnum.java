/*
 * Pairs each IP-filter outcome with a status code string and a message, for example "200" for
 * success and "406" when IP access is restricted.
 */
package com.bravetor.opac.enums;

public enum IpFilterMsgEnum {
    NOT_DATA("911", "没有结果"),
    SUCCESS("200", "成功"),
    INVALID_TOKEN("446","无效的Token"),
    NOT_IPALLOW("406","IP访问受限制");

        private String val;
        private String msg;

        public String getVal() {
            return val;
        }

        public String getMsg() {
            return msg;
        }


    IpFilterMsgEnum(String val, String msg){
            this.val=val;
            this.msg=msg;
        }

}
