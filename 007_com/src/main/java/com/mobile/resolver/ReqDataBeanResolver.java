/*
 * Fills controller parameters marked @ReqDataBean. It fetches the request payload text through
 * AccessPortalIF, chosen by the contenttype request parameter, converts that JSON into the
 * parameter's type with json-lib, then runs VerificationEntity.verificationField on the result.
 * Fields marked @MapClass tell json-lib which class to build for that property's nested values.
 */
package com.mobile.resolver;

import com.mobile.annotation.MapClass;
import com.mobile.annotation.ReqDataBean;
import com.mobile.annotation.verification.VerificationEntity;
import com.mobile.common.contants.ContentTypeEnum;
import com.mobile.common.listener.ApplicationEngine;
import com.mobile.common.utils.EnumUtils;
import com.mobile.exception.SysException;
import com.mobile.http.access.service.AccessPortalIF;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.core.MethodParameter;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.context.request.ServletWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;

/**
 * 请求业务报文实体转换解析
 *
 */
public class ReqDataBeanResolver<T> implements HandlerMethodArgumentResolver {

	@Override
	public boolean supportsParameter(MethodParameter parameter) {
		return parameter.getParameterAnnotation(ReqDataBean.class)!=null;
	}

	@Override
	public Object resolveArgument(MethodParameter parameter, ModelAndViewContainer mavContainer,
			NativeWebRequest webRequest, WebDataBinderFactory binderFactory) throws Exception {
		// The parameter type needs a no-arg constructor; this instance only supplies the class,
		// and the bean built by toBean replaces it.
		Object o = BeanUtils.instantiateClass(parameter.getParameterType());
		
		String contenttype = webRequest.getParameter("contenttype");
		ContentTypeEnum contentTypeEnum = EnumUtils.fromEnumProperty(ContentTypeEnum.class, "value", contenttype);
		contentTypeEnum = contentTypeEnum == null?ContentTypeEnum.DEFAULT:contentTypeEnum;
		AccessPortalIF accessPortalIF = ApplicationEngine.getBean(AccessPortalIF.class);
		String datavalue = accessPortalIF.transformData(((ServletWebRequest) webRequest).getRequest(), contentTypeEnum);
		
		Class<?> clz = o.getClass();
        Map<String,Class<?>> mapClass = new HashMap<>();
        // Only fields declared on the type itself are scanned, not inherited ones.
        Field[] fields=clz.getDeclaredFields();
        for(Field field:fields){
            Annotation[] annotations=field.getAnnotations();
            for(Annotation annotation:annotations){
                if(annotation.annotationType().equals(MapClass.class)){
                	MapClass classvalue = (MapClass)annotation;
                	if(StringUtils.isNoneBlank(classvalue.clazz())) {
                		// The named class is instantiated once just to obtain its Class, so it
                		// needs an accessible no-arg constructor; a failure here is thrown as is,
                		// outside the try below.
                		mapClass.put(field.getName(),Class.forName(classvalue.clazz()).newInstance().getClass());
                	}
                }
            }
        }
		try {
			if(mapClass.isEmpty()) {
				o = JSONObject.toBean(JSONObject.fromObject(datavalue), o.getClass());
			}else {
				o = JSONObject.toBean(JSONObject.fromObject(datavalue), o.getClass(),mapClass);
			}
		}catch(IllegalArgumentException e) {
			throw new SysException("传递了一个不合法或不正确的参数");
		}catch(JSONException e) {
			throw new SysException("数据结构异常或参数不合法");
		}catch(Exception e) {
			throw new SysException("系统异常");
		}
			
		// Verification sees the converted object; anything it throws reaches the caller unchanged.
		VerificationEntity.verificationField(o);
		return o;
	}

}
