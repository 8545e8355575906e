/*
 * Decides whether a request path begins with any prefix listed in greenurl.properties. The file is
 * loaded once through the context class loader when the class is initialized, and its values fill
 * a shared set that every call to isGreenUrl scans.
 */
package com.mobile.common.contants;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

public class URLFilter {

  private static final Set<String> GREEN_URLS = new HashSet<String>();
  private static final String GREENURL_CONF = "greenurl.properties";
  private static Properties greenUrlProps = new Properties();
  static {
    try {
      greenUrlProps.load(Thread.currentThread().getContextClassLoader().getResourceAsStream(GREENURL_CONF));
   
      String name;
      String path;
      // Only property values are collected; the keys serve merely as names, and duplicate values
      // collapse in the set.
      for (Enumeration<?> enumeration = greenUrlProps.keys(); enumeration.hasMoreElements();) {
        name = enumeration.nextElement().toString(); // 属性名称
        path = greenUrlProps.getProperty(name);
        GREEN_URLS.add(path);
      }
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public static boolean isGreenUrl(String requestPath) {
    // A null path is never treated as listed.
    if (requestPath == null) {
      return false;
    }

    for (String url : GREEN_URLS) {
      // A plain prefix test, so an entry "/login" also accepts "/login2" and "/login/a".
      if (requestPath.startsWith(url)) {
        return true;
      }
    }

    return false;
  }
}
