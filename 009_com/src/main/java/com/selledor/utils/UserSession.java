/*
 * Holds one operator's session values as strings and writes operation records to the database.
 * Setters fill the fields, and setSessionXML snapshots some of them into an XML string that
 * getSessionXML returns. The lookup methods query p_operator. Each log method inserts a row whose
 * libcode, userid and ipaddr come from the current libcode, loginID and ip fields, and passes
 * every quoted string through escapeSql.
 */
package com.selledor.utils;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * <p>Description:用户操作源的描述信息，用于日志记录 </p>
 */

public class UserSession {
  /**
   * score holds a number as text and starts at "0"; ID is initialized here, the rest by the
   * constructors.
   */
  String ID = "", loginID, name, worksite, score, libcode, libname, role, privilege,
      xml, ip, logtab, marcname, style;

  public UserSession() {
    loginID = "";
    name = "";
    worksite = "";
    score = "0";
    libcode = "";
    libname = "";
    role = "";
    privilege = "";
    xml = "";
    ip = "";
    logtab = "";
    marcname = "";
    style = "";
  }

  public UserSession(String loginid_tmp, String ip_tmp, String libcode_tmp,
                     String worksite_tmp) {
    this.ID = "";
    loginID = loginid_tmp;
    name = "";
    worksite = worksite_tmp;
    score = "0";
    libcode = libcode_tmp;
    libname = "";
    role = "";
    privilege = "";
    xml = "";
    ip = ip_tmp;
    logtab = "";
    marcname = "";
    style = "";
  }

  public void setStyle(String in) {
    style = in;
  }

  public String getStyle() {
    return style;
  }

  public void setMarcName(String in) {
    marcname = in;
  }

  public String getMarcName() {
    return marcname;
  }

  public void setID(String in) {
    ID = in;
  }

  public void setIP(String in) {
    ip = in;
  }

  public String getIP() {
    return ip;
  }

  public String getID() {
    return ID;
  }

  public void setLoginID(String in) {
    loginID = in;
  }

  public String getLoginID() {
    return loginID;
  }

  public void setName(String in) {
    name = in;
  }

  public String getName() {
    return name;
  }

  public void setWorkSite(String in) {
    worksite = in;
  }

  public String getWorkSite() {
    return worksite;
  }

  public void setScore(String in) {
    score = in;
  }

  public String getScore() {
    return score;
  }

  public void setLibcode(String in) {
    libcode = in;
  }

  public void setLibName(String in) {
    libname = in;
  }

  public String getLibcode() {
    return libcode;
  }

  public String getLibName() {
    return libname;
  }

  public void setRole(String in) {
    role = in;
  }

  public void setLogtab(String in) {
    logtab = in;
  }

  public String getRole() {
    return role;
  }

  public void setPrivilege(String in) {
    privilege = in;
  }

  public String getPrivilege() {
    return privilege;
  }

  /**
   * Matches by substring, not by whole entry: for privilege "AB,CD", hasPriv("B,C") is true, and
   * an empty priv is always true because indexOf("") returns 0.
   */
  public boolean hasPriv(String priv) {
    int idx = this.privilege.indexOf(priv);
    if (idx == -1) {
      return false;
    }
    else {
      return true;
    }
  }

  /**
   * Concatenates the current field values as they stand and leaves out privilege, ip, logtab and
   * marcname. Setters called later don't change xml until this runs again.
   */
  public void setSessionXML() {
    xml = "<SESSION>" + "<ID>" + ID + "</ID>" + "<LOGINID>" + loginID +
        "</LOGINID>" + "<LIBCODE>" + libcode + "</LIBCODE>" + "<LIBNAME>" +
        libname + "</LIBNAME>" + "<SCORE>" + score + "</SCORE>" + "<NAME>" +
        name + "</NAME>" + "<WORKSITE>" + worksite + "</WORKSITE>" + "<ROLE>" +
        role + "</ROLE>" +
        "<STYLE>" + style + "</STYLE>" +
        "</SESSION>";
  }

  public String getSessionXML() {
    return xml;
  }

  // 转义单引号，使值可安全放入 SQL 字符串字面量
  private static String escapeSql(String value) {
    // Doubles each single quote, so it's becomes it''s. A null input stays null, and concatenating
    // it then yields the text null inside quotes rather than SQL NULL.
    return value == null ? null : value.replace("'", "''");
  }

  /**
   * Returns what DbUtil.sqlSELECT yields for rows whose IPLIMIT equals ipStr. On SQLException the
   * trace is printed and the empty string is returned.
   */
  public String getUser(Connection con, String ipStr) {
    String sql = "select LIBCODE,LOGINID,NAME,WORKSITE " +
        "from p_operator " + "where IPLIMIT='" + escapeSql(ipStr) + "'";
    String ret = "";
    try {
      ret = DbUtil.sqlSELECT(con, sql);
    }
    catch (SQLException e) {
      e.printStackTrace();
    }
    return ret;
  }

  /**
   * Same error handling as getUser, but keyed by LOGINID and returning IPLIMIT among the columns.
   */
  public String getUserByLoginID(Connection con, String loginid) {
    String sql = "select LIBCODE, NAME, WORKSITE, IPLIMIT" +
        " from p_operator where LOGINID = '" + escapeSql(loginid) + "'";
    String ret = "";
    try {
      ret = DbUtil.sqlSELECT(con, sql);
    }
    catch (SQLException e) {
      e.printStackTrace();
    }
    return ret;

  }

  /**
   * Like getUser without LOGINID in the columns; the ip argument, not the ip field, is matched.
   */
  public String getUserByIP(Connection con, String ip) {
    String sql = "select LIBCODE, NAME, WORKSITE from p_operator" +
        " where iplimit = '" + escapeSql(ip) + "'";
    String ret = "";
    try {
      ret = DbUtil.sqlSELECT(con, sql);
    }
    catch (SQLException e) {
      e.printStackTrace();
    }
    return ret;

  }

  /**
   * Inserts into the table named by logtab, which starts empty, so setLogtab must come first. dat1
   * goes in unquoted as a number, e.g. 42 gives ,42, in the values list.
   */
  public void log(Connection con, String logtype, int dat1, String dat2,
                  String dat3, String dat4) throws SQLException {
    String logSQL = "insert into " + logtab +
        " (logtype,libcode,userid,ipaddr,data1,data2,data3,data4) values (" +
        "'" + escapeSql(logtype) + "'," +
        "'" + escapeSql(libcode) + "'," +
        "'" + escapeSql(loginID) + "'," +
        "'" + escapeSql(ip) + "'," +
        dat1 + "," +
        "'" + escapeSql(dat2) + "'," +
        "'" + escapeSql(dat3) + "'," +
        "'" + escapeSql(dat4) + "')";
    DbUtil.sqlDML(con, logSQL);

  }

  public void log(Connection con, String logtype, String dat1, String dat2,
                  String dat3, String dat4) throws
      SQLException {
    // An empty dat1, like a literal "null", is written as SQL NULL; other text such as "5" goes in
    // quoted as '5'.
    if (dat1.equals("")) {
      dat1 = "null";
    }

    String logSQL = "insert into " + logtab +
        " (logtype,libcode,userid,ipaddr,data1,data2,data3,data4) values (" +
        "'" + escapeSql(logtype) + "'," +
        "'" + escapeSql(libcode) + "'," +
        "'" + escapeSql(loginID) + "'," +
        "'" + escapeSql(ip) + "'," +
        (dat1.equals("null") ? "null" : "'" + escapeSql(dat1) + "'") + "," +
        "'" + escapeSql(dat2) + "'," +
        "'" + escapeSql(dat3) + "'," +
        "'" + escapeSql(dat4) + "')";
    DbUtil.sqlDML(con, logSQL);

  }

  public void log_cir(Connection con, String logtype, int dat1, String dat2,
                      String dat3, String dat4, String returnTime) throws
      SQLException {
    // Keeps the first 19 characters to match the YYYY-MM-DD HH24:MI:SS mask, dropping e.g. a
    // trailing .0 from Timestamp.toString. A shorter string makes substring throw
    // StringIndexOutOfBoundsException. Unlike log, the table is always log_cir, not logtab.
    returnTime = returnTime.substring(0, 19);
    String logSQL = "insert into  log_cir " +
        " (logtype,libcode,userid,ipaddr,data1,data2,data3,data4,return_time) values ('" +
        escapeSql(logtype) + "'," +
        "'" + escapeSql(libcode) + "'," +
        "'" + escapeSql(loginID) + "'," +
        "'" + escapeSql(ip) + "'," +
        dat1 + "," +
        "'" + escapeSql(dat2) + "'," +
        "'" + escapeSql(dat3) + "'," +
        "'" + escapeSql(dat4) + "'," +
        " to_date('" + escapeSql(returnTime) + "','YYYY-MM-DD HH24:MI:SS')" + ")";
    DbUtil.sqlDML(con, logSQL);
  }

  public void log_cir2(Connection con, String logtype, int dat1, String dat2,
                       String dat3,
                       String dat4, String loanTime, String returnTime) throws
      SQLException {
    // Only loanTime is cut to 19 characters here, and only when longer; returnTime goes to to_date
    // as given, so it must already fit the mask.
    if (loanTime.length() > 19) {
      loanTime = loanTime.substring(0, 19);
    }
    String logSQL = "insert into  log_cir " +
        " (logtype,libcode,userid,ipaddr,data1,data2,data3,data4,loan_time, return_time) values ('" +
        escapeSql(logtype) + "'," +
        "'" + escapeSql(libcode) + "'," +
        "'" + escapeSql(loginID) + "'," +
        "'" + escapeSql(ip) + "'," +
        dat1 + "," +
        "'" + escapeSql(dat2) + "'," +
        "'" + escapeSql(dat3) + "'," +
        "'" + escapeSql(dat4) + "'," +
        " to_date('" + escapeSql(loanTime) + "','YYYY-MM-DD HH24:MI:SS'),"
        + "to_date('" + escapeSql(returnTime) + "','YYYY-MM-DD HH24:MI:SS'))";
    DbUtil.sqlDML(con, logSQL);
  }

}
