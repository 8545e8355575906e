/*
 * Declares two test operations, each returning a String and backed by data-access calls.
 */
package com._3e.http.wordmysql.mysqlservice;

import com.mobile.exception.SysException;

public interface WcjTestService {

    String getMysqlData() throws SysException;

    String doSaveWcjtest();
}
