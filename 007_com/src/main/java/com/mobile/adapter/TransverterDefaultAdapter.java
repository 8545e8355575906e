/*
 * Turns a form or multipart request into one JSON string: each parameter becomes a key, and each
 * uploaded file is sent to storage and replaced by its URL under its field name. The string is
 * cached per thread through ThreadLocalRequest, and header parsing comes from the base class.
 */
package com.mobile.adapter;

import com.mobile.common.contants.Contants;
import com.mobile.exception.SysException;
import com.zalbezo.SFSClient.SFSClient;
import com.zalbezo.SFSRes.FileRes;
import com.zalbezo.SFSRes.UploadSuccessMsg;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

/**
 * 基本请求数据适配器
 * 
 */
public class TransverterDefaultAdapter extends TransverterAbstractAdapter {
	protected Logger logger = LoggerFactory.getLogger(TransverterDefaultAdapter.class);

	@Override
	public String adapterData(HttpServletRequest req) throws SysException {
		// A cached string wins, so parameters are read and files uploaded at most once per request
		// until clear runs.
		if (ThreadLocalRequest.getCurrrentdatastr().get() != null) {
			return ThreadLocalRequest.getCurrrentdatastr().get();
		}
		JSONObject jsonObject = new JSONObject();
		try {
			Enumeration<String> pNames = req.getParameterNames();
			while (pNames.hasMoreElements()) {
				String pname = pNames.nextElement();
				// getParameter gives only the first value of a repeated parameter, so a=1&a=2
				// stores a as "1".
				jsonObject.put(pname, req.getParameter(pname));
			}

			// The cast fails for a non-multipart request, and the catch below wraps that failure
			// into SysException.
			MultipartHttpServletRequest multipartRequest = (MultipartHttpServletRequest) req;
			Map<String, MultipartFile> fileMap = multipartRequest.getFileMap();
			Set<Entry<String, MultipartFile>> set = fileMap.entrySet();
			Iterator<Entry<String, MultipartFile>> it = set.iterator();
			while (it.hasNext()) {
				Entry<String, MultipartFile> entry = it.next();
				String key = entry.getKey();
				MultipartFile file = entry.getValue();
				String fileHttpPath = "";
				switch (Contants.FILE_UPLOAD_MODE) {
				case ZALBEZO:
					fileHttpPath = localUpload(key, file);
					break;
				case ALIYUN:
					fileHttpPath = aliyunUpload(file);
					break;
				case UPYUN:
					fileHttpPath = upyunUpload(file);
					break;
				}
				// A file field with the same name as a parameter overwrites that parameter's value
				// in the JSON.
				jsonObject.put(key, fileHttpPath);// 文件
			}
		} catch (Exception e) {
			throw new SysException(e);
		}

		String jsonStr = jsonObject.toString();
		ThreadLocalRequest.getCurrrentdatastr().set(jsonStr);
		logger.debug("当前线程：" + Thread.currentThread().getId() + ",设置请求数据：" + jsonStr);
		return jsonStr;
	}

	/**
	 * Uploads one file with the configured account and returns the third URL of the first result
	 * entry. A response code of "0" is taken as failure and its msg is thrown; that exception,
	 * like any other here, is wrapped again by the catch.
	 */
	public String localUpload(String key, MultipartFile file) throws SysException {
		String result = "";
		try {
			SFSClient sfSClient = SFSClient.create(Contants.SFS_USERNAME, Contants.SFS_PASSWORD);
			String uploadResult = sfSClient.upload(key, file.getInputStream(), file.getOriginalFilename(), null);
			JSONObject o = JSONObject.fromObject(uploadResult);
			String code = o.getString("code");
			String msg = o.getString("msg");
			if ("0".equals(code)) {
				throw new SysException(msg);
			}
			// Tells json-lib to map the result array to FileRes beans, so getResult holds typed
			// entries.
			Map<String, Class> mapclass = new HashMap<String, Class>();
			mapclass.put("result", FileRes.class);
			UploadSuccessMsg msgList = (UploadSuccessMsg) JSONObject.toBean(o, UploadSuccessMsg.class, mapclass);
			result = msgList.getResult().get(0).getFileurl3();
		} catch (Exception e) {
			throw new SysException(e);
		}
		return result;
	}

	public String aliyunUpload(MultipartFile file) throws SysException {
		return "";
	}

	public String upyunUpload(MultipartFile file) throws SysException {
		return "";
	}

}
