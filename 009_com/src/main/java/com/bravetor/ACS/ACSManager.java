/*
 * Sends one text command to a server on localhost and prints the single line it sends back. The
 * port comes from LicenseInfo.PORT, and the command is the first argument, or "reloadCircRules" if
 * there is none. If the connection is refused, main prints a message and returns without sending
 * anything.
 */
package com.bravetor.ACS;

import com.bravetor.license.LicenseInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;

public class ACSManager
{
  static Socket server;

  public ACSManager()
  {
  }

  /**
   * @param args String[]
   * @throws Exception
   */
  public static void main(String[] args) throws Exception {
    LicenseInfo licenseinfo = new LicenseInfo();
    String cmd = "";
    // An empty args array, or a first argument that trims to "", both select "reloadCircRules".
    // For example, an argument of "  " becomes "reloadCircRules".
    if(args.length == 0)
      cmd = "reloadCircRules";
    else
    {
      cmd = args[0];
      cmd = cmd.trim();
      if(cmd.equals(""))
        cmd = "reloadCircRules";
    }

    // A PORT value that is not numeric throws NumberFormatException out of main.
    int port = Integer.parseInt(licenseinfo.PORT);
    try
    {
      // Only ConnectException is handled here. Any other IOException from the socket propagates
      // out of main.
      server = new Socket("localhost",port);
    }
    catch (ConnectException c)
    {
      System.out.println(c.toString());
      System.out.println("连接不上ACS服务器,可能ACS程序已经关闭.");
      return;
    }

    BufferedReader in = new BufferedReader(new InputStreamReader(server.getInputStream()));
    PrintWriter out = new PrintWriter(server.getOutputStream());

    System.out.println("即将对端口为 " + port + " 的ACS_Server程序执行 " + cmd + " 命令.");

    String request = cmd;
    // The PrintWriter has no autoflush, so flush() is what actually puts the line on the wire. The
    // server reads one request per line.
    out.println(request);
    out.flush();

    // Blocks until the server answers with one line. It prints "null" if the server closes the
    // stream first.
    System.out.println(in.readLine());
    server.close();
  }

  /**
   * @param baseName String
   * @return Properties
   * @throws IOException
   */
  private static Properties loadParams(String baseName)
    throws IOException {
    Properties properties = new Properties();
    // Copies every key of the named resource bundle into a Properties object. If no bundle is
    // found, getBundle throws MissingResourceException.
    ResourceBundle resourcebundle = ResourceBundle.getBundle(baseName);
    Enumeration enumeration = resourcebundle.getKeys();
    while (enumeration.hasMoreElements()) {
      String key = (String) enumeration.nextElement();
      properties.put(key, resourcebundle.getObject(key));
    }
    return properties;
  }
}
