/*
 * Takes a raw JSON request body as the request data string, after checking that it parses, and
 * caches it per thread; headers come from the base class.
 */
package com.mobile.adapter;

import com.mobile.exception.SysException;

import jakarta.servlet.http.HttpServletRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 使用json请求数据适配器
 * 
 */
public class TransverterJsonAdapter extends TransverterAbstractAdapter {
	protected Logger logger = LoggerFactory.getLogger(TransverterJsonAdapter.class);

	@Override
	public String adapterData(HttpServletRequest req) throws SysException {
		// The body stream can be read only once, so later calls must be served from this cache.
		if (ThreadLocalRequest.getCurrrentdatastr().get() != null) {
			return ThreadLocalRequest.getCurrrentdatastr().get();
		}
		String dataString = "";
		try {
			InputStream stream = req.getInputStream();
			ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = -1;
			while ((len = stream.read(buffer)) != -1) {
				outSteam.write(buffer, 0, len);
			}
			// Bytes are decoded as UTF-8 whatever charset the request declares.
			dataString = new String(outSteam.toByteArray(), "UTF-8");
			// Parsing only validates; the parsed object is discarded and the raw text is what gets
			// stored.
			JSONObject.fromObject(dataString);
			stream.close();
			outSteam.close();

		} catch (IOException ex) {
			throw new SysException("字节转换失败");
		} catch (JSONException e) {
			throw new SysException("数据转换为JSON格式时出错：" + dataString);
		}
		ThreadLocalRequest.getCurrrentdatastr().set(dataString);
		logger.debug("当前线程：" + Thread.currentThread().getId() + ",设置请求数据：" + dataString);
		return dataString;
	}

}
