/*
 * Runs a multi-threaded socket server for self-service circulation terminals. main checks the
 * license, loads configuration and circulation rules through initialize, then accepts connections,
 * filters them by the optional IP allow list, binds each client's session settings from the
 * database by its address, and starts one ACS_Server thread per socket. Each thread reads request
 * lines in the configured charset, borrows a pooled connection per request, hands the line to
 * ACS_MsgDispatcher and writes back the result with optional header and line-ending changes.
 * Configuration, the connection pool, the rules and the set of connected client IPs are static and
 * shared by all threads, so initialize must finish before any ACS_Server is constructed.
 */
package com.bravetor.ACS;

import com.bravetor.license.LicenseInfo;
import com.bravetor.license.ValidSystem;
import com.selledor.utils.BarcodeUtil;
import com.selledor.utils.CircRulesLoadListen;
import com.selledor.utils.Common;
import com.selledor.utils.DbConnectionCache;
import com.selledor.utils.TestIP;
import com.selledor.utils.UserSession;
import com.selledor.utils.circRules;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Properties;
import java.util.ResourceBundle;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Each instance serves one socket; the static fields below are mostly filled by initialize and
 * then read by every connection thread.
 */
public class ACS_Server extends Thread {
	private static final Logger logger = Logger.getLogger(ACS_Server.class);

	/**
	 * Pool shared by all threads; it is replaced by a fresh DbConnectionCache.getInstance() result
	 * whenever a connection attempt fails and the retry loop runs.
	 */
	private static DbConnectionCache cp = null;
	/**
	 * Circulation rules passed to every dispatcher; reloaded in place by the reloadCircRules
	 * command and by loadCircRules.
	 */
	private static circRules rules = null;
	private static BarcodeUtil barUtil = null;
	private static LicenseInfo licenseinfo = null;

	/**
	 * Per-connection session, filled from config in the constructor and possibly overwritten by
	 * setUser before the thread starts.
	 */
	private UserSession us = null;
	private Socket client;
	private static Properties props = null;
	/**
	 * Number of distinct client addresses in clientsIP, not the number of sockets; recomputed in
	 * main and in run, and decremented when a thread ends.
	 */
	private static int nInstances = 0;
	/**
	 * Running request count and summed handling time across all threads, used to log the average;
	 * both are updated under the class lock.
	 */
	static long handleTimes = 0;
	static long allTimes = 0;

	// 是否在返回的字符串前面添加一个提示
	private static boolean isAddHeader = true;

	// 客户端连接超时参数
	private static int timeOutMills = 0;

	// 系统版本
	public static String ACS_VERSION = "1.0";

	public static boolean isCanReturn = true;// 是否可以丢卡

	public static boolean isCanCircAttachment = false;// 是否可以券上的利用附件功能

	public static boolean isCanReturnAttachment = false;// 是否可以券上的归还附件功能

	public static String LIBCODE = "";// 分馆代码

	public static String rdglobal = "0";// 读者全局标识默认 0

	public static String rdlibtype = "";// libtype

	public static boolean useTulianFee = false;

	public static String tulianIP = "";

	public static int tulianPort = 0;

	public static ValidSystem vs = new ValidSystem();

	public static boolean isNewReaderCertify = false;// 当读者未入本地信息时是否启用此功能；默认为否
														// //0，1，是否对新读者进行认证

	public static boolean isNewReaderMultiCertify = true;// 当为新读者时（不在该本馆也不在本地）是否可以多次认证

	public static boolean isAutoCancelReservation = false;// 取消预约成功后是否同时取消该书的该用户的联馆预借

	public static boolean isAutoCancelPrelend = false;// 自动取消联盟预借

	public static boolean isAllowOtherLibReturn = true;// 允许其他馆借出的图书在本馆归还

	public static String GLOBAL_LIBRARY_CODE = "";// 联盟代码

	public static String GLOBAL_LIBRARY = "";// 联盟代码或自助借还机读者类型对应关系

	public static boolean isAddLineFeed = false;// 发送丽博机器的xml末尾不加回车

	public static boolean isAllowRenewReservation = true;// 是否允许续借有预约的资料

	public static String rdPhotoPath = "";// 读者照片存放目录

	public static int reconnectTimes = 0;// 数据库连接中断时重新连接次数

	public static long reconnectWaitTime = 0;// 数据库连接中断时重新连接时的等待时间

	public static String charset = "";

	public static boolean isAutoOpenSMS = false;

	public static boolean isAutoRegisterDefaultWorksiteByIP = false;

	public static String bindingIP = "";// 绑定IP

	public static String workSite;// 工作地点

	public static boolean isAnalysisBarcode = false;//是否解析条码

	public static boolean isNeedPassword = true;// 馆际互借是否需要密码登陆

	public static boolean useOneCard = false;// 智能卡互借信服务是否使用一卡通接

	public static boolean xzxFeePay = false;// 是否启用信中信扣费设置

	public static String deductionUrl = "";// 信中信扣费webservice

	public static String queryUrl = "";// 信中信查询费用webservice

	public static String HBOneCard = "";// 湖北省一卡通编码

	public static String saveMoneyUrl = "";// 存费webservice

	public static String backCardMoneyUrl = "";// 退费webservice

	public static String staticKey = "";// 静态密钥

	public static boolean isAutoRegistToOrglocal = false;// 是否自动注册到本地

	public static boolean isHighSchool = false;// 是否是高校特殊定制处理

	public static boolean ISVALIDATECERTIFYSELFLIB = false;// 读者认证时是否验证读者认证类型与借阅功能的本馆

	/**
	 * Counts requests across threads; every 200th request triggers a fresh license date check.
	 */
	private static int countCommand = 0;// 执行命令数

	public static String packageStart = "";// 包裹条码前缀

	public static boolean isHandleReserveBook = true;// 是否处理预约，默认允许

	public static String IFCOneCard = "";// 馆际互借一卡通编码，多个同一种读者类型时，使用逗号相隔；例如01,02,03

	public static String IFCWebservice = "";// 馆际互借扣费webservice地址

	public static String iplimit = "";// 授权访问服务端的IP限制

	public static boolean isAutoRegisterDefaultWorksite = false;// 是否自动绑定默认工作地点

	public static boolean isShowLocalname = false;// 馆际互借查询时是否显示本地书目题名

	public static String bravetorFeePayInterface = "";//联盟扣费接口
	
	public static String ningbo_biaoqian_bravetorUrl="";//宁波保存信息五标签URL

	public static boolean is_gzlibReserve_machine = false;//是否适用于广州地区自助借书机预约

	public static String message_ruleNo = "";//设置默认短信模板

	/**
	 * Relies on props having been loaded by initialize, otherwise props is null here. Every
	 * instance starts with the same configured library code, login, name and work site, and each
	 * construction rewrites the static workSite.
	 */
	public ACS_Server(Socket c) {
		workSite = props.getProperty("WorkSite");
		client = c;
		// 从配置文件中获取用户ID，用户姓名，工作地点以及分馆的代码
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
		// A missing IP key becomes an empty string so the session never holds a null address.
		String ipStr = props.getProperty("IP");
		if (ipStr == null) {
			ipStr = "";
		}
		us.setIP(ipStr);
		us.setLogtab("log_cir");
	}

	/**
	 * Distinct client addresses currently connected; guarded by synchronizing on the set itself,
	 * and its size drives the license connection limit.
	 */
	private static HashSet clientsIP = new HashSet();

	/**
	 * 处理一个客户端连接上的请求
	 */
	public void run() {
		logger.info("run() - one sc connected.");
		logger.info("ACS_Server线程运行!");
		// 处理来自客户端的连接
		BufferedReader in = null;
		OutputStream os = null;
		PrintStream out = null;
		String sret = "";
		try {
			// A value of 0 sets no timeout, so readLine blocks until data or disconnect; with a
			// timeout, the SocketTimeoutException is caught in the read block, str stays null and
			// the loop ends.
			if (timeOutMills > 0) {
				client.setSoTimeout(timeOutMills);
			}
			in = new BufferedReader(new InputStreamReader(client.getInputStream(),
					charset));
			os = client.getOutputStream();
			out = new PrintStream(os, false, charset);
			String str = "";
			// The limit is first checked against the stored count; only when over it are
			// unreachable addresses pruned from clientsIP and the count re-derived, and the client
			// is refused with a message if still over.
			if (vs.isOverMaxConunt(nInstances)) {
				synchronized (clientsIP) {
					TestIP.removeNotAvailableAddress(clientsIP, 3000);
					nInstances = clientsIP.size();
				}
				if (vs.isOverMaxConunt(nInstances)) {
					logger.debug("客户端授权已经达到最大数[" + (nInstances - 1) + "],"
							+ "不能接收返回客户端请求！：");
					logger.error("客户端授权已经达到最大数[" + (nInstances - 1) + "],"
							+ "不能接收返回客户端请求！");
					out.println("客户端授权已经达到最大数[" + (nInstances - 1) + "],"
							+ "不能接收返回客户端请求！"); // 通知客户端
					// 重要：必须这两行指令正确执行！
					out.flush();
					// Flushing both the PrintStream and the raw stream before returning makes the
					// refusal text reach the client before finally closes the socket.
					os.flush();
					return;
				}
			}
			// This local shadows the static vs and is only assigned for the periodic license check
			// below.
			ValidSystem vs = null;
			while (true) {
				Date startDate = null;
				str = null;
				logger.info("running..." + nInstances);
				String realIP = "";
				try {
					str = in.readLine();
					// 去掉请求串前面的空格
					while (str != null && str.startsWith(" ")) {
						str = str.substring(1, str.length());
					}
					startDate = new Date();
					/************ 直接获取客户端ip，无需从读者卡中获取 ****************/
					InetAddress ia = client.getInetAddress();
					logger.info("客户端InetAddress: " + ia);
					if (ia != null && ia.toString().length() > 1) {
						realIP = ia.toString().substring(1);
					}
					synchronized (ACS_Server.class) {
						handleTimes++;
					}
					logger.info("在 " + startDate.toLocaleString() + " 接收到来自IP："
							+ realIP + " 的请求(第" + handleTimes + "次): " + str);
					countCommand++;
					if (countCommand == 200) {// 执行200条指令检查一次
						countCommand = 0;
						vs = new ValidSystem();
						// On failure System.exit(0) stops the whole server, not just this
						// connection.
						boolean flag = vs.validDate(logger);
						if (!flag) {//验证不通过
							System.exit(0);
						}
					}
				} catch (Exception e) {
					logger.info(e.toString());
				}

				// client dropped, exit loop
				if (str == null || str.equalsIgnoreCase("end")) {
					logger.info("run() - 自助借还机客户程序关闭!");
					break;
				}
				// 关闭命令只接受本机（ACSManager）发来的
				if (str.equals("stopACSServer") && client.getInetAddress().isLoopbackAddress()) {
					out.println("即将关闭ACS_Server程序!"); // 通知客户端
					// 重要：必须这两行指令正确执行！
					out.flush();
					os.flush();
					System.exit(0);
				}
				if (str.equals("stopACSServerSafe") && client.getInetAddress().isLoopbackAddress()) {
					// Polls once a second until clientsIP holds a single address, then exits the
					// process; this thread never leaves the loop otherwise.
					while (true) {
						if (clientsIP.size() == 1) {
							out.println("即将关闭ACS_Server程序!"); // 通知客户端
							// 重要：必须这两行指令正确执行！
							out.flush();
							os.flush();
							System.exit(0);
						}// 当前只有一个客户端连接，将程序退出；否则线程挂起1秒
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

				}
				// 处理从客户端反回的消息串
				if (logger.isDebugEnabled()) {
					logger.debug("run() - request String = " + str);
				}
				// 获取数据库连接
				Connection con = null;
				try {
					// Each request borrows its own connection and closes it after dispatching, so
					// no connection is held while waiting for the next line.
					con = cp.getConnection();
				} catch (SQLException e) {
					logger.info("run() - 获取数据库连接失败!请检查数据库设置.");
					int i = 0;
					// On failure the pool is re-fetched and retried up to reconnectTimes times
					// with reconnectWaitTime ms between tries; e.g. 3 and 2000 give at most three
					// tries over about 6 s. Setting i to reconnectTimes ends the loop on success.
					while (i < reconnectTimes) {
						try {
							cp = DbConnectionCache.getInstance();
							con = cp.getConnection();
							i = reconnectTimes;
						} catch (Exception e1) {
							logger.info("run() - 获取数据库连接失败!尝试重新连接中...");
							try {
								Thread.sleep(reconnectWaitTime);
							} catch (InterruptedException e2) {
								logger.error(e2);
							}
							i++;
						}
					}
				}
				// With no connection the request gets no reply at all; the loop goes back to
				// reading the next line.
				if (con == null) {
					logger.error("run() - 获取数据库连接失败!请检查数据库设置.");
					continue;
				}

				// 当接收到reloadCircRules时，重新加载规则
				if ("reloadCircRules".equals(str.trim())) {
					String result = "success";
					try {
						rules.circLoadParameters(con);
						logger.info("在 " + new java.util.Date().toLocaleString()
								+ " 重新加载流通参数.");
					} catch (SQLException e) {
						e.printStackTrace();
						result = "failure";
					}
					// 重新加载流通参数后，判断是否成功加载状态
					if (!rules.isLoadSuccess()) {
						logger.error("main(String[]) - 取流通参数失败!请重启ACS服务!");
						result = "failure";
					}
					try {
						con.close();
					} catch (SQLException e1) {
						e1.printStackTrace();
					}
					out.println(result);
					// 重要：必须这两行指令正确执行！
					out.flush();
					os.flush();
					continue;
				}
				ACS_MsgDispatcher acs = new ACS_MsgDispatcher(con, us, rules, str);
				sret = acs.execute();
				// A null dispatcher result becomes a lone newline so the client still gets a
				// reply.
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
				logger.info("在 " + sendDate.toLocaleString()
						+ " 已经处理完请求,开始向客户端发送(第" + handleTimes
						+ "次)处理结果: " + sret);
				long costTime = sendDate.getTime() - startDate.getTime();
				logger.info("接受客户端请求到处理完毕耗时: " + costTime + " ms.");

				// For the alliance code checked here a trailing '\n' is turned into CR LF, e.g.
				// 'ok\n' becomes 'ok\r\n'.
				if (GLOBAL_LIBRARY_CODE.equals("3M") && sret.endsWith("\n")) {
					sret = sret.substring(0, sret.length() - 1);
					sret += "\r" + "\n";
				}
				// print sends sret exactly as built, while println adds the platform line
				// separator after it; with isAddHeader the reply is prefixed with 'return message
				// : '.
				if (isAddLineFeed) {// 发送丽博的机器 末尾不能带\r\n
					out.print((isAddHeader ? "return message : " : "") + sret);
				} else {
					out.println((isAddHeader ? "return message : " : "") + sret);
				}
				// 重要：必须这两行指令正确执行！
				out.flush();
				os.flush();
				Date endDate = new Date();
				logger.info("在 " + endDate.toLocaleString() + " 向客户端发送结果完毕.");
				long sendTime = endDate.getTime() - sendDate.getTime();
				logger.info("往客户端发送处理信息耗时: " + sendTime + " ms.");
				long allTime = endDate.getTime() - startDate.getTime();
				synchronized (ACS_Server.class) {
					allTimes += allTime;
				}
				// Every request is logged with its timing; totals over 3000 ms are wrapped in
				// angle brackets here and also go to the failure log, where only totals over 10000
				// ms get brackets, e.g. 4500 ms shows as '<4500>' here and '4500' there.
				Log.log("第 " + handleTimes + " 次请求耗时: "
						+ (allTime > 3000 ? "<" + String.valueOf(allTime) + ">"
								: String.valueOf(allTime)) + " ms, 处理IP" + realIP
						+ "请求耗时：" + costTime + " ms, 发送结果耗时：" + sendTime + " ms, 平均时间: "
						+ allTimes / handleTimes + " ms," + "处理: " + str + "\n"
						+ "返回：" + sret);
				if (allTime > 3000) {
					Log.logFailure("第 " + handleTimes + " 次请求耗时: "
							+ (allTime > 10000 ? "<" + String.valueOf(allTime) + ">"
									: String.valueOf(allTime)) + " ms, 处理IP" + realIP
							+ "请求耗时：" + costTime + " ms, 发送结果耗时：" + sendTime
							+ " ms, 平均时间: " + allTimes / handleTimes + " ms,"
							+ "处理: " + str + "\n" + "返回：" + sret);
				}
				// 统计一次接受请求到处理完毕的耗时
				logger.info("完整的一次接受请求-处理-发送请求耗时: " + String.valueOf(allTime)
						+ " ms.");
				if (str.equals("end")) {
					break;
				}
			}// end while
		}// end try
		catch (Exception ex) {
			logger.error(ex);
		} finally {
			// Runs on every exit path, including the refusal return above, so the count drops and
			// the session's address is removed from clientsIP even for refused clients.
			try {
				client.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			client = null;
			synchronized (clientsIP) {
				nInstances--;
				clientsIP.remove(us.getIP());
			}
		}
	}

	/**
	 * Looks up the binding for a client address via UserSession.getUser and, if the result
	 * contains ']]' but no '[[', overwrites library code, login ID, name and work site in that
	 * order; e.g. 'L01]]op1]]n1]]WS2' sets those four and parts after the fourth are ignored. It
	 * returns an empty string in every case and keeps the config defaults when no connection can
	 * be had.
	 */
	public String setUser(String ipStr) {
		// 从数据库中取流通管理员
		Connection con = null;
		String ret = "";
		try {
			con = cp.getConnection();
		} catch (SQLException e) {
			logger.error("run() - 获取数据库连接失败!请检查数据库设置.");
			int i = 0;
			// Unlike run, this loop leaves with break on success; the retry count and wait come
			// from the same static settings.
			while (i < reconnectTimes) {
				try {
					cp = DbConnectionCache.getInstance();
					con = cp.getConnection();
					break;
				} catch (Exception e1) {
					logger.error("run() - 获取数据库连接失败!尝试重新连接中...");
					try {
						Thread.sleep(reconnectWaitTime);
					} catch (InterruptedException e2) {
						logger.error(e2);
					}
					i++;
				}
			}
		}
		if (con == null) {
			return "";
		}
		ret = us.getUser(con, ipStr);
		logger.info("取得IP为: " + ipStr + " 的客户端的绑定配置: " + ret);
		if (ret.indexOf("[[") == -1 && ret.indexOf("]]") != -1) {
			String[] arr = ret.split("]]");
			for (int i = 0; i < arr.length; i++) {
				if (i == 0) {
					us.setLibcode(arr[i]);
					logger.info("设置IP为: " + ipStr + " 的客户端分馆代码: " + arr[i]);
				} else if (i == 1) {
					us.setLoginID(arr[i]);
					logger.info("设置IP为: " + ipStr + " 的客户端登陆账号: " + arr[i]);
				} else if (i == 2) {
					us.setName(arr[i]);
					logger.info("设置IP为: " + ipStr + " 的客户端登陆姓名: " + arr[i]);
				} else if (i == 3) {
					us.setWorkSite(arr[i]);
					logger.info("设置IP为: " + ipStr + " 的客户端工作地点代码: " + arr[i]);
				}
			}
			us.setLogtab("log_cir");
		}
		try {
			con.close();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		return "";
	}

	/**
	 *
	 * @param args
	 *            command line parameters
	 */
	public static void main(String[] args) {
		try {
			// 读取License文件,存入变量中
			licenseinfo = new LicenseInfo();

			// 检查系统序列号是否有效,有效才能启动服务

			ValidSystem vs = new ValidSystem();
			// Startup stops before any socket is opened if the license does not allow it.
			if (!vs.isCanStartUp(logger)) {
				logger.error("main(String[]) - 因授权验证失败不能启动!");
				return;
			}
			// 初始化自助借还机各变量，创建ServerSocket
			if (initialize()) {
				logger.info("main(String[]) - Initialize success!");
			} else {
				logger.error("main(String[]) - Initialize failed!");
				return;
			}
			// The bundle is read again here only to get Port.
			Properties props = loadParams("ACS_Server");
			int port = 0;
			String portStr = licenseinfo.PORT;// 从license中取端口号
			// A license port other than '0' wins, e.g. '8001' listens on 8001, while '0' falls
			// back to the Port key in the bundle.
			if (!portStr.equals("0")) {
				port = Integer.parseInt(licenseinfo.PORT);
			} else {
				port = Integer.parseInt(props.getProperty("Port")); // license中端口为0时取配置文件中的端口号
			}
			ServerSocket server = new ServerSocket(port);
			logger.info("main() - ACS Server started! Listening on port : " + port);
			logger.info("是否启动了debug的调试:" + logger.isDebugEnabled());
			// 启动流通参数定时扫描线程
			CircRulesLoadListen cl = CircRulesLoadListen.getInstance(5);
			cl.loadRules();
			logger.info("ACS服务已成功启动！");
			while (true) {
				Socket client = server.accept();
				String realIP = "";
				/************ 直接获取客户端ip，无需从读者卡中获取 ****************/
				InetAddress ia = client.getInetAddress();
				logger.info("客户端InetAddress: " + ia);
				if (ia != null && ia.toString().length() > 1) {
					realIP = ia.toString().substring(1);
					logger.info("客户端realIP: " + realIP);
					// An empty iplimit means no restriction; otherwise a non-matching address is
					// closed at once without starting a thread.
					if (!iplimit.equals("")) {// 需要进行ip限制
						boolean isAllowConn = Common.isOKOneIP(realIP, iplimit);
						if (!isAllowConn) {
							logger.info("ip为" + realIP + ",不允许接入服务端。");
							client.close();
							continue;
						}
					}
				}
				// The constructor's config defaults are overridden by setUser and the real address
				// before start, so the thread uses the binding for that address.
				ACS_Server mu = new ACS_Server(client);
				if (!realIP.equals("")) {
					mu.setUser(realIP);
					mu.us.setIP(realIP);
					synchronized (clientsIP) {
						// Repeat connections from one address add nothing, so nInstances counts
						// addresses, not sockets.
						if (!clientsIP.contains(realIP)) {
							clientsIP.add(realIP);
						}
					}
				}
				synchronized (clientsIP) {
					nInstances = clientsIP.size();
				}
				logger.info("ACS_Server初始化个数：" + nInstances);
				logger.info("ACS_Server初始化个数：" + nInstances);
				mu.start();// 启动线程
			}
		} catch (IOException e) {
			logger.info("服务器启动失败:" + e.toString());
		}
	}// end main method

	/**
	 * 自助借还机各变量的初始化：数据库连接池、条码工具、流通参数及配置项
	 * <b>注意：初始化的变量尽量不要变更！</b>
	 */
	private static boolean initialize() throws IOException {
		// Loaded first because every later step reads it; the pool is then created and one
		// connection is borrowed for setup.
		props = loadParams("ACS_Server");
		try {
			cp = DbConnectionCache.getInstance(); // 获取数据库连接池
		} catch (Exception e) {
			logger.error("main(String[]) - 创建连接池失败.");
			return false;
		}
		// 获取数据库连接
		Connection con = null;
		try {
			con = cp.getConnection();
		} catch (SQLException e) {
			logger.error("run() - 获取数据库连接失败!请检查数据库设置.");
			int i = 0;
			// reconnectTimes is only parsed further down in this method, so on first startup it is
			// still 0 and a failed first connection returns false without retries.
			while (i < reconnectTimes) {
				try {
					cp = DbConnectionCache.getInstance();
					con = cp.getConnection();
					break;
				} catch (Exception e1) {
					logger.error("run() - 获取数据库连接失败!尝试重新连接中...");
					try {
						Thread.sleep(reconnectWaitTime);
					} catch (InterruptedException e2) {
						logger.error(e2);
					}
					i++;
				}
			}
			if (con == null) {
				return false;
			}
		}

		// The barcode utility and the rules both load from this setup connection; a load that
		// reports failure or throws aborts startup.
		try {
			barUtil = new BarcodeUtil();
			barUtil.init(con, props.getProperty("Libcode"));
			rules = new circRules();
			rules.circLoadParameters(con);
			if (!rules.isLoadSuccess()) {
				logger.error("main(String[]) - 取流通参数失败!请关闭该窗口然后重新登录!");
				return false;// 这里必须之前加载所需流通参数，否则不能进行以下的操作
			}
		} catch (Exception e) {
			// 取流通参数失败
			return false;
		}
		// 取自助借还机程序对于流通信息在数据库中的分馆代码
		String libcode = props.getProperty("Libcode");
		// Only a non-empty Libcode replaces the default empty LIBCODE.
		if (!libcode.equals("")) {
			LIBCODE = libcode;
		}
		// 是否在返回的字符串前面添加一个提示
		String addHeaderStr = props.getProperty("AddHeader");
		// A missing AddHeader keeps the header; a present value other than '1', e.g. '0' or 'yes',
		// removes it.
		if (addHeaderStr == null) {
			isAddHeader = true;
		} else {
			addHeaderStr = StringUtils.trimToEmpty(addHeaderStr);
			if (addHeaderStr.equals("1")) {
				isAddHeader = true;
			} else {
				isAddHeader = false;
			}
		}
		String timeOutMillsStr = StringUtils.trimToEmpty(props
				.getProperty("timeout"));
		// An empty or non-numeric timeout leaves timeOutMills at 0, meaning no read timeout.
		if (!timeOutMillsStr.equals("")) {
			try {
				timeOutMills = Integer.parseInt(timeOutMillsStr);
			} catch (NumberFormatException nfe) {
				logger.info(nfe + " , " + "转换连接超时参数时发生异常,启用默认连接超时参数设置.");
			}
		}
		// 系统版本,用来识别系统是什么版本
		String acsVersionStr = StringUtils.trimToEmpty(props
				.getProperty("acs_version"));
		if (!acsVersionStr.equals("")) {
			ACS_VERSION = acsVersionStr;
		} else {
			ACS_VERSION = "1.0";
		}
		// 丢卡
		String isCanReturnStr = StringUtils.trimToEmpty(props
				.getProperty("iscanreturn"));
		// Unlike its declared default, iscanreturn ends false unless the value is exactly '1'.
		if (isCanReturnStr.equals("1")) {
			isCanReturn = true;
		} else {
			isCanReturn = false;
		}
		// 借阅时使用附件
		String isCanCircAttachmentStr = StringUtils.trimToEmpty(props
				.getProperty("iscancirc_attachment"));
		if (isCanCircAttachmentStr.equals("1")) {
			isCanCircAttachment = true;
		} else {
			isCanCircAttachment = false;
		}
		// 归还时使用附件
		String isCanReturnAttachmentStr = StringUtils.trimToEmpty(props
				.getProperty("iscanreturn_attachment"));
		if (isCanReturnAttachmentStr.equals("1")) {
			isCanReturnAttachment = true;
		} else {
			isCanReturnAttachment = false;
		}
		// Any value other than '1', including a missing key, normalizes rdglobal to '0'.
		rdglobal = StringUtils.trimToEmpty(props.getProperty("rdglobal"));
		if (!rdglobal.equals("1")) {
			rdglobal = "0";
		}
		// Libtype
		rdlibtype = StringUtils.trimToEmpty(props.getProperty("rdlibtype"));

		String useTulianFeeStr = StringUtils.trimToEmpty(props
				.getProperty("useTulianFee"));
		// Switches that default to false turn on only for '1', and those that default to true,
		// such as isNewReaderMultiCertify or isAllowOtherLibReturn, turn off only for '0'; any
		// other value keeps the declared default.
		if (useTulianFeeStr.equals("1")) {
			useTulianFee = true;
		}
		tulianIP = StringUtils.trimToEmpty(props.getProperty("tulianIP"));
		String tulianPortStr = StringUtils.trimToEmpty(props
				.getProperty("tulianPort"));
		if (!tulianPortStr.equals("")) {
			// A non-numeric tulianPort throws NumberFormatException, which neither this method nor
			// main catches.
			tulianPort = Integer.parseInt(tulianPortStr);
		}
		// 默认isNewReaderCertify为否，读者借阅时不需要认证
		String isNewReaderCertifyStr = StringUtils.trimToEmpty(props
				.getProperty("isNewReaderCertify"));
		if (isNewReaderCertifyStr.equals("1")) {// 0，1，是否对新读者进行认证
			isNewReaderCertify = true;
		}
		String isNewReaderMultiCertifyStr = StringUtils.trimToEmpty(props
				.getProperty("isNewReaderMultiCertify"));
		if (isNewReaderMultiCertifyStr.equals("0")) {// 当为新读者时（不在该本馆也不在本地）是否可以多次认证
			isNewReaderMultiCertify = false;
		}

		String isAutoCancelReservationStr = StringUtils.trimToEmpty(props
				.getProperty("isAutoCancelReservation"));
		if (isAutoCancelReservationStr.equals("1")) {// 取消预约成功后是否同时取消该书的该用户的联馆预借
			isAutoCancelReservation = true;// 默认为否
		}

		String isAutoCancelPrelendStr = StringUtils.trimToEmpty(props
				.getProperty("isAutoCancelPrelend"));
		if (isAutoCancelPrelendStr.equals("1")) {// 自动取消联盟预借
			isAutoCancelPrelend = true;// 默认为否
		}

		String isAllowOtherLibReturnStr = StringUtils.trimToEmpty(props
				.getProperty("isAllowOtherLibReturn"));
		if (isAllowOtherLibReturnStr.equals("0")) {// 不允许其他馆借出的图书在本馆归还
			isAllowOtherLibReturn = false;// 默认为允许
		}

		GLOBAL_LIBRARY_CODE = StringUtils.trimToEmpty(props
				.getProperty("GLOBAL_LIBRARY_CODE"));

		GLOBAL_LIBRARY = StringUtils
				.trimToEmpty(props.getProperty("GLOBAL_LIBRARY"));

		bindingIP = StringUtils.trimToEmpty(props.getProperty("bindingIP"));

		String isAddLineFeedStr = StringUtils.trimToEmpty(props
				.getProperty("isAddLineFeed"));// 发送丽博机器的xml末尾不加回车
		if (isAddLineFeedStr.equals("1")) {
			isAddLineFeed = true;
		}
		String isAllowRenewReservationstr = StringUtils.trimToEmpty(props
				.getProperty("isAllowRenewReservation"));
		if (isAllowRenewReservationstr.equals("0")) {
			isAllowRenewReservation = false;
		}
		String isAutoOpenSMSStr = StringUtils.trimToEmpty(props
				.getProperty("isAutoOpenSMS"));

		if (isAutoOpenSMSStr.equals("1")) {
			isAutoOpenSMS = true;
		}

		String isAutoRegisterDefaultWorksiteByIPStr = StringUtils
				.trimToEmpty(props.getProperty("isAutoRegisterDefaultWorksiteByIP"));

		if (isAutoRegisterDefaultWorksiteByIPStr.equals("1")) {
			isAutoRegisterDefaultWorksiteByIP = true;
		}

		rdPhotoPath = StringUtils
				.trimToEmpty(props.getProperty("rdPhotoPath"));
		if (rdPhotoPath == null) {
			rdPhotoPath = "";
		}
		String reconnectTimesStr = StringUtils.trimToEmpty(props
				.getProperty("reconnectTimes"));
		if (!"".equals(reconnectTimesStr)) {
			// Both retry settings are parsed without a guard, so a non-numeric value throws out of
			// initialize.
			reconnectTimes = Integer.parseInt(reconnectTimesStr);
		}
		String reconnectWaitTimeStr = StringUtils.trimToEmpty(props
				.getProperty("reconnectWaitTime"));
		if (!"".equals(reconnectWaitTimeStr)) {
			reconnectWaitTime = Long.parseLong(reconnectWaitTimeStr);
		}
		// charset is not trimmed; a missing key defaults to gb2312, used for both the reader and
		// the PrintStream in run.
		charset = props.getProperty("charset");
		if (charset == null) {
			charset = "gb2312";
		}
		String isAnalysisBarcodeStr = StringUtils.trimToEmpty(props
				.getProperty("isAnalysisBarcode"));
		if (isAnalysisBarcodeStr.equals("1")) {
			isAnalysisBarcode = true;
		}
		String isNeedPasswordStr = StringUtils.trimToEmpty(props
				.getProperty("isNeedPassword"));
		if (isNeedPasswordStr.equals("0")) {
			isNeedPassword = false;
		}

		String useOneCardStr = StringUtils.trimToEmpty(props
				.getProperty("useOneCard"));
		if (useOneCardStr.equals("1")) {
			useOneCard = true;
		}

		String xzxFeePayStr = StringUtils.trimToEmpty(props
				.getProperty("xzxFeePay"));
		if (xzxFeePayStr.equals("1")) {
			xzxFeePay = true;
		}

		// These service URLs are read untrimmed, with a missing key turned into an empty string.
		deductionUrl = props.getProperty("deductionUrl");
		if (deductionUrl == null) {
			deductionUrl = "";
		}

		queryUrl = props.getProperty("queryUrl");
		if (queryUrl == null) {
			queryUrl = "";
		}

		String isAutoRegistToOrglocalStr = StringUtils.trimToEmpty(props
				.getProperty("isAutoRegistToOrglocal"));
		if (isAutoRegistToOrglocalStr.equals("1")) {
			isAutoRegistToOrglocal = true;
		}

		String isHighSchoolStr = StringUtils.trimToEmpty(props
				.getProperty("isHighSchool"));
		if (isHighSchoolStr.equals("1")) {
			isHighSchool = true;
		}

		String ISVALIDATECERTIFYSELFLIBStr = StringUtils.trimToEmpty(props
				.getProperty("ISVALIDATECERTIFYSELFLIB"));
		if (ISVALIDATECERTIFYSELFLIBStr.equals("1")) {
			ISVALIDATECERTIFYSELFLIB = true;
		}

		packageStart = StringUtils.trimToEmpty(props
				.getProperty("packageStart"));// 包裹条码前缀

		String isHandleReserveBookStr = StringUtils.trimToEmpty(props
				.getProperty("isHandleReserveBook"));
		if (isHandleReserveBookStr.equals("0")) {
			isHandleReserveBook = false;
		}

		HBOneCard = StringUtils.trimToEmpty(props.getProperty("HBOneCard"));

		saveMoneyUrl = StringUtils
				.trimToEmpty(props.getProperty("saveMoneyUrl"));

		backCardMoneyUrl = StringUtils.trimToEmpty(props
				.getProperty("backCardMoneyUrl"));

		staticKey = StringUtils.trimToEmpty(props.getProperty("staticKey"));

		iplimit = StringUtils.trimToEmpty(props.getProperty("iplimit"));

		IFCOneCard = StringUtils.trimToEmpty(props.getProperty("IFCOneCard"));

		IFCWebservice = StringUtils.trimToEmpty(props
				.getProperty("IFCWebservice"));
		bravetorFeePayInterface = StringUtils.trimToEmpty(props.getProperty("bravetorFeePayInterface"));
		
		ningbo_biaoqian_bravetorUrl=StringUtils
			.trimToEmpty(props.getProperty("ningbo_biaoqian_bravetorUrl"));
		
		message_ruleNo= StringUtils.trimToEmpty(props.getProperty("message_ruleNo"));
		
		String is_gzlibReserve_machineStr = StringUtils
			.trimToEmpty(props.getProperty("is_gzlibReserve_machine"));
		
		if(is_gzlibReserve_machineStr.equals("1")){
			is_gzlibReserve_machine = true;
		}
		
		String isAutoRegisterDefaultWorksiteStr = StringUtils.trimToEmpty(props.getProperty("isAutoRegisterDefaultWorksite"));
		
		if(isAutoRegisterDefaultWorksiteStr.equals("1")){
				isAutoRegisterDefaultWorksite = true;
		}
		
		String isShowLocalnameStr = StringUtils.trimToEmpty(props.getProperty("isShowLocalname"));
		
		if(isShowLocalnameStr.equals("1")){
			isShowLocalname = true;
		}
		
		// The setup connection is closed only on this success path.
		try {
			con.close();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}

		return true;
	}

	/**
	 * 功能描述：读取系统配置信息，(工作站号、字符集)
	 * 
	 * @param bundle
	 * @throws IOException
	 */
	private static Properties loadParams(String bundle) throws IOException {
		// Copies every key of the ResourceBundle named by bundle into a new Properties;
		// ResourceBundle.getBundle throws MissingResourceException if the bundle cannot be found.
		Properties props = new Properties();
		ResourceBundle rb = ResourceBundle.getBundle(bundle);
		Enumeration e = rb.getKeys();

		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			props.put(key, rb.getObject(key));
		}

		return props;
	}

	/**
	 * 轮循加载规则
	 * 
	 * @param con
	 */
	public static void loadCircRules(Connection con) {
		try {
			// Creates the rules object lazily so the periodic reload works even if initialize has
			// not set it; any failure is printed and logged and not rethrown.
			if (rules == null) {
				rules = new circRules();
			}
			rules.circLoadParameters(con);
		} catch (Exception e) {
			System.out.println("轮循加载规则异常！");
			logger.error("轮循加载规则异常！", e);
		}
	}
}
