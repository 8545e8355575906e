/*
 * Contract for one SMS gateway: send content to phone and report success as a boolean.
 */
package com.bravetor.opac.operation.enums;

import java.util.Map;

public interface ISendSmsOperation {
    boolean op(String serverUrl, String account, String password, String phone, String content, Map<String,Object> map);
}
