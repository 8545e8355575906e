/*
 * Hook invoked with the request body and the JPush result after a send returns.
 */
package com.mobile.push;

import cn.jpush.api.push.PushResult;

public interface JPushCallback {

	void callback(JPushBody pushBody, PushResult pushResult);
}
