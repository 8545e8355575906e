/*
 * Runs a line-based TCP server: main checks the license, fills shared static state through
 * initialize(), then accepts sockets forever and starts one thread per client. Each thread reads
 * one request per line, takes a pooled connection for each request, and hands the request to
 * ACS_MsgDispatcher. It then writes the result back as one line, optionally prefixed with a
 * header. The request "reloadCircRules" instead reloads the circulation rules and answers
 * "success" or "failure". Request counts and durations are kept in static fields shared by all
 * threads.
 */
package com.bravetor.ACS;

import com.bravetor.license.ValidSystem;
import com.selledor.utils.BarcodeUtil;
import com.selledor.utils.DbConnectionCache;
import com.selledor.utils.DbUtil;
import com.selledor.utils.UserSession;
import com.selledor.utils.circRules;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

public class ACS_Server_Old extends Thread {
    private static final Logger logger = Logger.getLogger(ACS_Server_Old.
            class);
    /**
     * cp, rules, barUtil and us are set once by initialize() before any client is accepted, and
     * are shared by every worker thread.
     */
    private static DbConnectionCache cp = null;
    private static circRules rules = null;
    private static BarcodeUtil barUtil = null;
    private static UserSession us = null;
    /**
     * Incremented by the accept loop before each worker starts and decremented in run()'s finally
     * block. Its current value is what the license limit check sees.
     */
    private static int nInstances = 0; // 创建的ACS_Server_old的实例个数。
    private Socket client;

    /**
     * handleTimes and allTimes are updated under the class lock and are divided to get the average
     * handling time.
     */
    static long handleTimes = 0; //记录自助借还机发来的处理请求次数
    static long allTimes = 0; //累计的从接受到请求到处理完毕所用的总时长
    /**
     * This starting value is overwritten by initialize(), which keeps the header only when
     * AddHeader is "1".
     */
    private static boolean isAddHeader = true; //发送消息时,是否增加返回头信息
    /**
     * 0 means no read timeout is set on client sockets.
     */
    private static int timeOutMills = 0; //客户端连接超时时间

    /**
     * ACS_Server_Old构造函数
     * @param socket Socket
     */
    public ACS_Server_Old(Socket socket) {
        client = socket;
    }

    /**
     * @see java.lang.Runnable#run()
     */
    public void run() {
        logger.info("run() - one sc connected.");
        System.out.println("ACS_Server_Old线程运行!");
        try {
            // With a timeout set, a silent client makes readLine throw. The catch below swallows
            // that, request stays null, and the loop ends.
            if (timeOutMills > 0)
                client.setSoTimeout(timeOutMills);
            BufferedReader in = new BufferedReader(new InputStreamReader(client.
                    getInputStream()));
            PrintWriter out = new PrintWriter(client.getOutputStream());
            String request;
            String sret;

            ValidSystem vs = new ValidSystem();
            //检查授权超过最大实例上限，拒绝返回客户端请求
            if (vs.isOverMaxConunt(nInstances)) {
                System.out.println("客户端授权已经达到最大数[" + ( (nInstances - 1)) +
                                   "],不能接收返回客户端请求！：");
                logger.error("客户端授权已经达到最大数[" + ( (nInstances - 1)) +
                             "],不能接收返回客户端请求！");
                out.println("客户端授权已经达到最大数[" + ( (nInstances - 1)) +
                            "],不能接收返回客户端请求！");
                out.flush();
                return;
            }

            Date startDate = null; //接受客户端请求的开始时间
            while (true) {
                System.out.println("running..." + nInstances);
                startDate = null;
                request = null;
                try {
                    // readLine returns null when the client closes its end of the stream.
                    request = in.readLine();
                    startDate = new Date();
                    logger.info("在 " + startDate.toLocaleString() + " 接收到请求: " + request);
                    synchronized (ACS_Server_Old.class) {
                        handleTimes += 1;
                    }
                } catch (Exception e) {
                    System.out.println(e.toString());
                }

                // Either end of stream or "end" in any letter case leaves the loop, and the socket
                // is then closed.
                if (request == null || request.equalsIgnoreCase("end")) {
                    logger.error("run() - 自助借还机客户程序关闭!");
                    break;
                }
                if (logger.isDebugEnabled()) {
                    logger.debug("run() - request String = " + request);
                }

                //获取一个连接到数据库的连接
                Connection con = null;
                try {
                    // If the pool fails, the whole session ends rather than just skipping this
                    // request.
                    con = cp.getConnection();
                } catch (SQLException e) {
                    logger.error("run() - 获取数据库连接失败!请检查数据库设置.");
                    break;
                }

                // This reply carries only "success" or "failure", never the header. A thrown
                // SQLException and a false isLoadSuccess() both produce "failure".
                if ("reloadCircRules".equals(request.trim())) {
                    String result = "success";

                    //加载流通参数
                    try {
                        rules.circLoadParameters(con);
                        logger.info("在 " + new Date().toLocaleString() +
                                    " 重新加载流通参数.");
                    } catch (SQLException e) {
                        e.printStackTrace();
                        result = "failure";
                    }
                    if (!rules.isLoadSuccess()) {
                        logger.error("main(String[]) - 取流通参数失败!请重启ACS服务!");
                        result = "failure";
                    }
                    // The connection is returned here, before continue, because each pass of the
                    // loop takes a fresh one.
                    DbUtil.closeCon(con);
                    out.println(result);
                    out.flush();
                    continue;
                }

                //获取客户端的IP地址,注:需在该代码位置上面
                InetAddress ia = client.getInetAddress();
                if (ia != null && ia.toString().length() > 1) {
                    us.setIP(ia.toString().substring(1));
                }

                ACS_MsgDispatcher acs = new ACS_MsgDispatcher(con, us, rules,
                        request);
                sret = acs.execute();
                // A null result becomes "\n", so the client still receives a reply line.
                if (sret == null) {
                    sret = "\n";
                }
                try {
                    con.close();
                } catch (SQLException e1) {
                    e1.printStackTrace();
                }

                if (logger.isDebugEnabled()) {
                    logger.debug("run() - 往ACS程序写回数据  sret=" + sret);
                }

                Date sendDate = new Date();
                logger.info("在 " + sendDate.toLocaleString() +
                            " 已经处理完请求,开始向客户端发送处理结果: " + sret);
                logger.info("接受客户端请求到处理完毕耗时: " +
                            (sendDate.getTime() - startDate.getTime()) +
                            " ms.");

                // With the header on, a result "X" is sent as "return message : X".
                out.println( (isAddHeader ? "return message : " : "") + sret);
                out.flush();

                Date endDate = new Date();
                logger.info("在 " + endDate.toLocaleString() +
                            " 向客户端发送结果完毕.");
                logger.info("往客户端发送处理信息耗时: " +
                            (endDate.getTime() - sendDate.getTime()) + " ms.");
                //write log of handling time
                long allTime = endDate.getTime() - startDate.getTime();
                synchronized (ACS_Server_Old.class) {
                    allTimes += allTime;
                }
                String tmpStr = "";
                // The average is allTimes / handleTimes: after 4 requests totalling 2000 ms it is
                // 500. Durations over 3000 ms are wrapped in angle brackets, for example "<3500>".
                Log.log("第 " + handleTimes + " 次请求耗时: " +
                        ( (allTime > 3000) ? (tmpStr = "<" + String.valueOf(allTime) + ">") :
                         String.valueOf(allTime)) + " ms," + "平均时间: " +
                        (allTimes / handleTimes) + " ms,处理: " + request);
                // Requests slower than 3000 ms are also passed to logFailure, where only durations
                // over 10000 ms get brackets. For example, 5000 gives "5000" and 12000 gives
                // "<12000>".
                if (allTime > 3000) {
                    Log.logFailure("耗时: " + ( (allTime > 10000) ?
                            (tmpStr = "<" + String.valueOf(allTime) + ">") :
                            String.valueOf(allTime)) + " ms,处理: " + request);
                }
                logger.info("完整的一次接受请求-处理-发送请求耗时: " + String.valueOf(allTime) +
                            " ms.");

                if (request.equals("end"))break;
            }


            client.close();
        } //try
        catch (IOException ex) {
            System.out.println("Error.");
            ex.printStackTrace();
        }
        finally {
            // Runs on every exit path, including license rejection and IOException.
            nInstances -= 1;
        }
    }


    /**
     * main函数
     * @param args String[]
     * @throws IOException
     */
    public static void main(String[] args) throws IOException {
        ValidSystem vs = new ValidSystem();
        // The license is checked before any configuration or database work.
        if (!vs.isCanStartUp(logger)) {
            logger.error("main(String[]) - 因授权验证失败不能启动!");
            return;
        }

        //载入配置参数
        if (!initialize()) {
            logger.error("main(String[]) - Initialize failed!");
            return;
        }
        logger.info("main(String[]) - Initialize success!");

        // Reads the listening port from the "Port" key of the ACS_Server bundle. A missing or
        // non-numeric value makes parseInt throw.
        Properties props = loadParams("ACS_Server");

        int port = Integer.parseInt(props.getProperty("Port"));
        ServerSocket server = new ServerSocket(port);

        logger.info("main() - ACS Server started! Listening on port : " + port);

        System.out.println("是否启动了debug的调试:"+logger.isDebugEnabled());

        while (true) {
            // accept() blocks until a client connects. The loop has no exit, so the server runs
            // until the process is stopped.
            ACS_Server_Old worker = new ACS_Server_Old(server.accept());
            nInstances += 1;
            System.out.println("ACS_Server_Old初始化个数："+nInstances);
            logger.info("ACS_Server_Old初始化个数："+nInstances);
            worker.start();
        }
    }

    /**
     * 初始化方法
     * @return boolean
     * @throws IOException
     */
    private static boolean initialize() throws IOException {
        // Steps run in order: pool, one connection, barcode utility, circulation rules, user
        // session, flags. Any failure returns false, and main then stops without listening.
        Properties props = loadParams("ACS_Server");

        Connection con;
        //初始化连接池
        try {
            cp = DbConnectionCache.getInstance();
            con = null;
        } catch (Exception e) {
            logger.error("main(String[]) - 创建连接池失败.");
            return false;
        }

        //获取一个连接到数据库的连接
        try {
            con = cp.getConnection();
        } catch (SQLException e) {
            logger.error("run() - 获取数据库连接失败!请检查数据库设置.");
            return false;
        }

        //检查证件条码的类
        try {
            barUtil = new BarcodeUtil();
            // BarcodeUtil is initialised with the same Libcode that the user session gets below.
            barUtil.init(con, props.getProperty("Libcode"));
        } catch (Exception e) {
            DbUtil.closeCon(con);
            return false;
        }

        //取流通参数
        try {
            rules = new circRules();
            rules.circLoadParameters(con);
            //检查流通参数是否成功载入
            if (!rules.isLoadSuccess()) {
                logger.error("main(String[]) - 取流通参数失败!请关闭该窗口然后重新登录!");
                DbUtil.closeCon(con);
                return false;
            }
        } catch (Exception e) {
            DbUtil.closeCon(con);
            return false;
        }

        //设置系统的用户信息
        us = new UserSession();
        us.setLibcode(props.getProperty("Libcode"));
        us.setLoginID(props.getProperty("LoginID"));
        us.setName(props.getProperty("Name"));
        us.setWorkSite(props.getProperty("WorkSite"));
        if (logger.isDebugEnabled()) {
            logger.debug("Libcode : " + props.getProperty("Libcode"));
            logger.debug("LoginID : " + props.getProperty("LoginID"));
            logger.debug("Name : " + props.getProperty("Name"));
            logger.debug("WorkSite : " + props.getProperty("WorkSite"));
        }

        //增加IP信息
        String ipStr = props.getProperty("IP");
        // A missing IP key becomes "". Each client's real address later replaces it in run().
        if (ipStr == null) {
            ipStr = "";
        }
        us.setIP(ipStr);
        us.setLogtab("log_cir");

        String addHeaderStr = props.getProperty("AddHeader");
        // The value is trimmed first, so " 1 " also enables the header, while any other value or a
        // missing key disables it.
        if (addHeaderStr != null && addHeaderStr.trim().equals("1")) {
            isAddHeader = true;
        } else {
            isAddHeader = false;
        }

        String timeOutMillsStr = props.getProperty("timeout");
        if (timeOutMillsStr != null) {
            timeOutMillsStr = timeOutMillsStr.trim();
        } else {
            timeOutMillsStr = "";
        }
        // A blank or non-numeric timeout leaves timeOutMills at 0, meaning sockets get no timeout.
        if (!timeOutMillsStr.equals("")) {
            try {
                timeOutMills = Integer.parseInt(timeOutMillsStr);
            } catch (NumberFormatException nfe) {
                System.out.println(nfe + " , " + "转换连接超时参数时发生异常,启用默认连接超时参数设置.");
            }
        }


        try {
            // This connection is used only during initialisation, and each request later takes its
            // own.
            con.close();
        } catch (SQLException e1) {
            e1.printStackTrace();
        }

        return true;
    }

    /**
     * @param baseName String
     * @return Properties
     * @throws IOException
     */
    private static Properties loadParams(String baseName) throws IOException {
        // Copies every key of the resource bundle into Properties. A missing bundle throws
        // MissingResourceException, which is not caught here.
        Properties properties = new Properties();
        ResourceBundle resourcebundle = ResourceBundle.getBundle(baseName);
        Enumeration enumeration = resourcebundle.getKeys();
        while (enumeration.hasMoreElements()) {
            String key = (String) enumeration.nextElement();
            properties.put(key, resourcebundle.getObject(key));
        }
        return properties;
    }


}
