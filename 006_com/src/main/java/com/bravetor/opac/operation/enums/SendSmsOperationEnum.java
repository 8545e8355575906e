/*
 * Wraps each SMS gateway as an enum constant whose op sends one message through a static send
 * method on PhoneValidateServiceImpl, then hands that method's response to its paired verify
 * method and returns the verify result. The second and third parameters are named per gateway:
 * libcode and password, user and password, or appId with accessToken or secretKey. The map carries
 * optional extras; SMS3 reads seqid and SMS5 reads spCode, while the other constants ignore it.
 * SMS4 alone builds its request body itself, as JSON.
 */
package com.bravetor.opac.operation.enums;

import com.bravetor.opac.service.impl.PhoneValidateServiceImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang3.StringUtils;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

public enum SendSmsOperationEnum implements ISendSmsOperation {
    /**
     * Tcsoft 短信接口
     */
    SMS0 {
        @Override
        public boolean op(String url, String libcode, String password, String phone, String content, Map<String,Object> map) {
            // Sending and checking are separate steps; the raw response text goes to the verify
            // method, which decides success.
            String msgResp = PhoneValidateServiceImpl.sendsmsByTcsoft(url, libcode, password, phone, content);
            return PhoneValidateServiceImpl.sendsmsByTcsoftVertify(msgResp);
        }
    },
    /**
     * SmsService 短信接口
     */
    SMS1 {
        @Override
        public boolean op(String url, String user, String password, String phone, String content, Map<String,Object> map) {
            String msgResp = PhoneValidateServiceImpl.sendsmsBySmsService(url, user, password, phone, content);
            return PhoneValidateServiceImpl.sendsmsBySmsServiceVertify(msgResp);
        }
    },
    /**
     * 云接口 短信接口
     */
    SMS2 {
        @Override
        public boolean op(String url, String user, String password, String phone, String content, Map<String,Object> map) {
            String msgResp = PhoneValidateServiceImpl.sendsmsByCloudInterface(url, user, password, phone, content);
            return PhoneValidateServiceImpl.sendsmsByCloudInterfaceVertify(msgResp);
        }
    },
    /**
     * Emay  短信接口
     */
    SMS3 {
        @Override
        public boolean op(String url, String user, String password, String phone, String content, Map<String,Object> map) {
            String seqid = "";
            // A null map or missing key leaves seqid as an empty string; otherwise the value is
            // turned into text and trimmed.
            if(null != map && map.containsKey("seqid")){
                seqid = StringUtils.trimToEmpty(""+map.get("seqid"));
            }
            // The empty string and "3" are fixed arguments to this send method; the JSONObject it
            // returns is what the verify method checks.
            JSONObject jsonObject = PhoneValidateServiceImpl.sendsmsByEmaySoftcom(url, user, password, phone, content, "", seqid,"3");
            return PhoneValidateServiceImpl.sendsmsByEmaySoftcomVertify(jsonObject);
        }
    },
    /**
     * 消息中心  短信接口
     */
    SMS4 {
        @Override
        public boolean op(String url, String appId, String accessToken, String phone, String content, Map<String,Object> map) {
            // The phone number fills both userId and mobile of the single receiver.
            Map<String, Object> receiver = new HashMap<>();
            receiver.put("userId", phone);
            receiver.put("mobile", phone);

            Map<String, Object> paramInfo = new HashMap<>();
            paramInfo.put("schoolCode","43038");
            // The sign is the lowercase hex MD5 of accessToken, the same fixed code sent as
            // schoolCode, and phone, concatenated in that order.
            paramInfo.put("sign",DigestUtils.md5Hex(accessToken+"43038"+phone));
            paramInfo.put("appId",appId);
            paramInfo.put("subject","短信提醒");
            // content is an argument, not the format string, so a % inside it is copied as is.
            paramInfo.put("content", String.format("校内服务：《%s》", content));
            // sendType, sendNow and tagId are fixed numeric fields in every request.
            paramInfo.put("sendType",4);
            paramInfo.put("sendNow",1);
            paramInfo.put("tagId", 1012);

            ArrayList<Map<String, Object>> list = new ArrayList<>();
            list.add(receiver);

            // receivers is a list even though it holds one entry here.
            paramInfo.put("receivers", list);
            ObjectMapper objectMapper = new ObjectMapper();
            try {
                // content is reused for the serialized JSON body; if writing fails, the
                // IOException is printed and the plain message text is sent instead.
                content = objectMapper.writeValueAsString(paramInfo);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The JSON body takes the place of phone and text in this send method, which also
            // receives appId and accessToken.
            String msgResp = PhoneValidateServiceImpl.sendsmsByCsmzMessageCenter(url, appId, accessToken, content);
            return PhoneValidateServiceImpl.sendsmsByCsmzMessageCenterVertify(msgResp);
        }
    },
    /**
     * 联通云通信短信接口
     */
    SMS5 {
        @Override
        public boolean op(String url, String user, String password, String phone, String content, Map<String,Object> map) {
            String spCode = "";
            // spCode follows the same optional rule as seqid in SMS3 and is passed to the send
            // method ahead of user and password.
            if(null != map && map.containsKey("spCode")){
                spCode = StringUtils.trimToEmpty(""+map.get("spCode"));
            }
            String msgResp = PhoneValidateServiceImpl.sendsmsByLianTongYunTongXin(url, spCode, user, password, phone, content);
            return PhoneValidateServiceImpl.sendsmsByLianTongYunTongXinVertify(msgResp);
        }
    },
    /**
     * Tcsoft JM 短信接口
     */
    SMS6 {
        @Override
        public boolean op(String url, String libcode, String password, String phone, String content, Map<String,Object> map) {
            // Same send-then-verify flow as SMS0, through this gateway's own pair of methods.
            String msgResp = PhoneValidateServiceImpl.sendsmsByTcsoftJM(url, libcode, password, phone, content);
            return PhoneValidateServiceImpl.sendsmsByTcsoftJMVertify(msgResp);
        }
    },
    /**
     * EasyMeiSoft  短信接口
     */
    SMS7 {
        @Override
        public boolean op(String url, String appId, String secretKey, String phone, String content, Map<String,Object> map) {

            // secretKey arrives in op's password slot; this gateway's send method returns a
            // JSONObject for its verify method.
            JSONObject jsonObject = PhoneValidateServiceImpl.sendSmsByEasyMeiSoftTwo(url, appId, secretKey, phone, content);
            return PhoneValidateServiceImpl.sendSmsByEasyMeiSoftVerifyTwo(jsonObject);
        }
    },

    ;
}
