/*
 * Fills controller parameters marked @ReqDynamicBean with a DynamicBean built from the "data"
 * request parameter. The JSON object's top-level keys become String properties holding each
 * value's text, so data {"a":1,"b":"x"} gives a="1" and b="x". A JSON contenttype only reads the
 * parameter and returns null, and XML throws.
 */
package com.mobile.resolver;

import com.mobile.annotation.ReqDynamicBean;
import com.mobile.common.contants.ContentTypeEnum;
import com.mobile.common.dynamicbean.DynamicBean;
import com.mobile.common.utils.EnumUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.sf.json.JSONObject;

import org.springframework.core.MethodParameter;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;

/**
 * 动态报文转换
 *
 */
public class ReqDynamicBeanResolver<T> implements HandlerMethodArgumentResolver {

	@Override
	public boolean supportsParameter(MethodParameter parameter) {
		return parameter.getParameterAnnotation(ReqDynamicBean.class)!=null;
	}

	@Override
	public Object resolveArgument(MethodParameter parameter, ModelAndViewContainer mavContainer,
			NativeWebRequest webRequest, WebDataBinderFactory binderFactory) throws Exception {
		DynamicBean o = null;
		String contenttype = webRequest.getParameter("contenttype");
		// A missing or unknown contenttype gives null, which falls back to the
		// form-urlencoded handling.
		ContentTypeEnum contentTypeEnum = EnumUtils.fromEnumProperty(ContentTypeEnum.class, "value", contenttype);
		if (contentTypeEnum == null) {
			contentTypeEnum = ContentTypeEnum.X_WWW_FORM_URLENCODED;
		}
		
		switch(contentTypeEnum) {
			case JSON:
				webRequest.getParameter("data");
				break;
			case XML:
				throw new Exception("XML格式转换对象，尚未实现");
			case X_WWW_FORM_URLENCODED:
				Map<String, Object> propertyMap = new HashMap<>();
				String data1 = webRequest.getParameter("data");
				JSONObject jsonObject = JSONObject.fromObject(data1);
				// Two passes are needed: the first collects every key with type String so
				// DynamicBean can define its properties, and only then can the second pass set
				// values on them.
				for (Iterator<?> iter = jsonObject.keys(); iter.hasNext();) {
					String key = (String) iter.next();
					// Class.forName("java.lang.String") is String.class, so every property is a
					// String whatever the JSON value type.
					propertyMap.put(key, Class.forName("java.lang.String"));
				}
				o = new DynamicBean(propertyMap);
				for (Iterator<?> iter = jsonObject.keys(); iter.hasNext();) {
					String key = (String) iter.next();
					// getString turns numbers, booleans and nested objects into their text.
					o.setValue(key, jsonObject.getString(key));
				}
				break;
			// Any remaining ContentTypeEnum value takes the same path as the form-urlencoded case.
			default :
				Map<String, Object> propertyMap1 = new HashMap<>();
				String data2 = webRequest.getParameter("data");
				JSONObject jsonObject1 = JSONObject.fromObject(data2);
				for (Iterator<?> iter = jsonObject1.keys(); iter.hasNext();) {
					String key = (String) iter.next();
					propertyMap1.put(key, Class.forName("java.lang.String"));
				}
				o = new DynamicBean(propertyMap1);
				for (Iterator<?> iter = jsonObject1.keys(); iter.hasNext();) {
					String key = (String) iter.next();
					o.setValue(key, jsonObject1.getString(key));
				}
				break;
		}
		return o;
	}

}
