/*
 * Single-method contract that sends a JSON object and returns a boolean.
 */
package com._3e.http.assess.service;

import org.json.JSONObject;

public interface AICorrectionMessageClient {
	boolean sendMessage(JSONObject json)throws Exception;
}
