package com.ralronex.lib.base;

import java.util.Map;

/**
 * Every operation takes a loose parameter map and reports only success or failure as a boolean.
 */
public interface ISender {
   boolean send(Map<String,Object> param);
   boolean xsend(Map<String,Object> param);
   boolean subscribe(Map<String,Object> param);
   boolean unsubscribe(Map<String,Object> param);
}
