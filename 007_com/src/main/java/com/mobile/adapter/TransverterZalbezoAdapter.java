/*
 * Handles an encrypted request envelope: the constructor reads the whole body, Base64-decodes and
 * AES-decrypts it, and splits the JSON into a header object and a body object. Header fields fill
 * a RequestInfo and the body becomes the data string; both are cached in ThreadLocalRequest.
 * adapterHeader and adapterData only read that cache, so the adapter must be constructed for the
 * request on the same thread before either is called.
 */
package com.mobile.adapter;

import com.mobile.common.utils.AESUtil;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;

import jakarta.servlet.http.HttpServletRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransverterZalbezoAdapter extends TransverterAbstractAdapter {
	protected Logger logger = LoggerFactory.getLogger(TransverterZalbezoAdapter.class);

	public TransverterZalbezoAdapter(HttpServletRequest req) throws SysException {
		String dataString = "";
		try {
			// When a RequestInfo is already cached, the body is not read and the data string is
			// left as it is.
			if (ThreadLocalRequest.getCurrrentrequestinfo().get() == null) {
				RequestInfo requestInfo = new RequestInfo();
				InputStream stream = req.getInputStream();
				ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len = -1;
				while ((len = stream.read(buffer)) != -1) {
					outSteam.write(buffer, 0, len);
				}
				// The timing covers UTF-8 conversion, Base64 decoding and decryption, not the
				// stream read.
				long t1 = System.currentTimeMillis();
				dataString = new String(outSteam.toByteArray(), "UTF-8");
				logger.debug(dataString);
				// Order matters: the body text is Base64 first, and the decrypted bytes are then
				// read as UTF-8 JSON.
				dataString = new String(AESUtil.decrypt(AESUtil.base64Decode(dataString)), "UTF-8");
				logger.debug("加解密时间：" + String.valueOf(System.currentTimeMillis() - t1));
				JSONObject jsonObject = JSONObject.fromObject(dataString);
				JSONObject header = jsonObject.getJSONObject("header");
				// From here on the data string is only the body object, e.g.
				// {"header":{...},"body":{"id":1}} gives {"id":1}.
				dataString = jsonObject.getJSONObject("body").toString();

				// json-lib getString throws when a key is absent, so each of these header keys is
				// required; engine and token are the only optional ones, checked with has.
				String appcode = header.getString("appcode").trim();
				String appversion = header.getString("appversion").trim();
				String languagetype = header.getString("languagetype").trim();
				requestInfo.getAppInfo().setAppcode(appcode);
				requestInfo.getAppInfo().setAppversion(appversion);
				requestInfo.getAppInfo().setLanguagetype(languagetype);

				String devicetype = header.getString("devicetype").trim();
				String sys = header.getString("sys").trim();
				String devicemodel = header.getString("devicemodel").trim();
				String sysversion = header.getString("sysversion").trim();
				String deviceidentifier = header.getString("deviceidentifier").trim();
				if (header.has("engine")) {
					String engine = header.getString("engine");
					requestInfo.getDeviceInfo().setEngine(engine);
				}
				requestInfo.getDeviceInfo().setDevicetype(devicetype);
				requestInfo.getDeviceInfo().setDevicemodel(devicemodel);
				requestInfo.getDeviceInfo().setSys(sys);
				requestInfo.getDeviceInfo().setSysversion(sysversion);
				requestInfo.getDeviceInfo().setDeviceidentifier(deviceidentifier);

				String service = header.getString("service").trim();
				String action = header.getString("action").trim();
				// page, pagesize and the signing fields are stored without trimming.
				String page = header.getString("page");
				String pagesize = header.getString("pagesize");
				requestInfo.getServiceInfo().setService(service);
				requestInfo.getServiceInfo().setAction(action);
				requestInfo.getServiceInfo().setPage(page);
				requestInfo.getServiceInfo().setPagesize(pagesize);

				String sign = header.getString("sign");
				String noncestr = header.getString("noncestr");
				String timestamp = header.getString("timestamp");
				if (header.has("token")) {
					String token = header.getString("token");
					requestInfo.setToken(token);
				}
				requestInfo.setSign(sign);
				requestInfo.setNoncestr(noncestr);
				requestInfo.setTimestamp(timestamp);
				stream.close();
				outSteam.close();
				logger.debug("当前线程：" + Thread.currentThread().getId() + ",设置请求对象：" + requestInfo);
				logger.debug("当前线程：" + Thread.currentThread().getId() + ",设置请求数据：" + dataString);
				// Both values are set together only after every field has parsed, so a failure
				// leaves neither cached.
				ThreadLocalRequest.getCurrrentrequestinfo().set(requestInfo);
				ThreadLocalRequest.getCurrrentdatastr().set(dataString);
			}
		} catch (Exception e) {
			logger.debug("当前线程异常，线程：" + Thread.currentThread().getId() + ", 会在adapterHeader和adapterData中抛出异常。");
			// Any exception raised above, such as a missing key or invalid JSON, is rethrown as
			// SysException carrying only the original message.
			throw new SysException(e.getMessage());
		}
	}

	@Override
	public RequestInfo adapterHeader(HttpServletRequest req) throws SysException {
		// Unlike the base class, this never falls back to reading headers; it fails if the
		// constructor did not cache a RequestInfo.
		if (ThreadLocalRequest.getCurrrentrequestinfo().get() == null) {
			logger.debug("adapterHeader在初始化对象时初始化数据失败,当前线程：" + Thread.currentThread().getId());
			throw new SysException("在初始化对象时初始化数据失败");
		}
		return ThreadLocalRequest.getCurrrentrequestinfo().get();
	}

	@Override
	public String adapterData(HttpServletRequest req) throws SysException {
		// Same rule for the data string, which only the constructor sets.
		if (ThreadLocalRequest.getCurrrentdatastr().get() == null) {
			logger.debug("adapterData在初始化对象时初始化数据失败,当前线程：" + Thread.currentThread().getId());
			throw new SysException("在初始化对象时初始化数据失败");
		}
		return ThreadLocalRequest.getCurrrentdatastr().get();
	}

}
