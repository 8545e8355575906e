/*
 * Runs one reader's live chat with a staff member over a socket, relaying text between the socket
 * and the reader through weixinReaderService. The constructor registers the instance under the
 * reader number in the servlet-context map "onlinechatForWeixin" and asks port_addr for an ip and
 * port. connect then blocks until a read thread and a write thread both finish. The write thread
 * first asks allot_addr for a staff member and sends a chatByNo request, then forwards text placed
 * in sendMsg, while the read thread handles server replies and relays staff messages. Both loops
 * run while isOpenScoket is true, and closeAllResource, callable from either thread, ends the
 * session, offers a rating once and drops the map entry.
 */
package com.bravetor.opac.domain;

import com.bravetor.opac.service.WeixinReaderService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.codehaus.jackson.map.ObjectMapper;
import org.jsoup.Jsoup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("unchecked")
public class ChatClinet {
	private ServletContext servletContext;
	private WeixinReaderService weixinReaderService;
	private String opac_global_url;//opac地址
	private BufferedReader br;
	private PrintWriter pw;
	private Logger log = LoggerFactory.getLogger(ChatClinet.class);
	/**
	 * Default port, kept when the port lookup gives no parseable "port" value.
	 */
	public Integer port = 10002;//socket端口
	private String allot_addr;//分配客服地址
	private String port_addr;//获取开放端口地址
	/**
	 * Cleared after the rating article is sent, so repeated closeAllResource calls send it at most
	 * once.
	 */
	private boolean sendRating=true;//是否发送评价 默认是
	/**
	 * Set to false once the chatByNo request is written; after that the write thread only forwards
	 * messages and checks the idle timeout.
	 */
	private boolean allotStaff=true;//是否请求客服   true 否则  false
	private String rdname;
	public String sendMsg;
	public String clientName;
	ReadThread readThread = null;
	WriteThread writeThread = null;
	Socket socket = null;
	/**
	 * Volatile because whichever thread closes the session clears it, and both loops read it.
	 */
	public volatile boolean isOpenScoket = false;//socket是否已打开
	/**
	 * The read thread fills in frameId, chatFrameIdS and userNo from server messages; these and
	 * staffNo must all be set before closeAllResource sends the rating article.
	 */
	public String fromNo,staffNo,staffName,realName,frameId,userNo;
	public Integer chatFrameIdS;
	public String globalLibraryCode;
	/**
	 * Start of the idle window; the write thread ends the session once 10 whole minutes have
	 * passed since this time.
	 */
	public Date lastModifyTime;
	public String wxaccount;

	public String getSendMsg() {
		return sendMsg;
	}

	/**
	 * Synchronized on the instance, the same lock the write thread holds while it takes and clears
	 * sendMsg, so this assignment cannot fall between that read and clear.
	 */
	public synchronized void setSendMsg(String sendMsg) {
		this.sendMsg = sendMsg;
	}

	public String getClientName() {
		return clientName;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public String getStaffNo() {
		return staffNo;
	}

	public void setStaffNo(String staffNo) {
		this.staffNo = staffNo;
	}

	public String getStaffName() {
		return staffName;
	}

	public void setStaffName(String staffName) {
		this.staffName = staffName;
	}

	/**
	 *
	 * @param clientName      :读者证号
	 * @param allot_addr      ：分配客服地址
	 * @param port_addr       ：获取开放端口地址
	 * @param globalLibraryCode   ：图书馆代码
	 * @param servletContext
	 * @param weixinReaderService
	 * @param rdname          ：读者姓名
	 * @param opac_global_url ：opac地址
	 * @param wxAccount       ：微信账号
	 */
	public ChatClinet(String clientName, String allot_addr, String port_addr, String globalLibraryCode,
			ServletContext servletContext, WeixinReaderService weixinReaderService,
			String rdname, String opac_global_url,String wxAccount) {
		// Only one session per reader number: if clientName is already in the map, the constructor
		// returns before setting any field or connecting. The check and put run under the map's
		// lock, so two concurrent constructors cannot both register.
		Map<String, Object> chatMap = (Map<String, Object>) servletContext.getAttribute("onlinechatForWeixin");
		synchronized (chatMap) {
			if (!chatMap.containsKey(clientName)) {
				chatMap.put(clientName, this);
			} else {
				return;
			}
		}
		this.wxaccount=wxAccount;//对应微信小号
		this.clientName = clientName;
		this.allot_addr = allot_addr;
		this.port_addr  = port_addr;
		this.globalLibraryCode = globalLibraryCode;
		this.servletContext = servletContext;
		this.weixinReaderService = weixinReaderService;
		this.lastModifyTime=new Date();				//获取最后修改的时间
		this.rdname=rdname;
		this.opac_global_url=opac_global_url;
		// The port_addr reply should carry "ip" and "port"; on any failure the lookup returns an
		// empty map.
		Map<String, String> portJsonObject = getScoket(this.port_addr);
		// If "port" is missing or not numeric, parseInt throws and the default 10002 stays in
		// place.
		try {
			port = Integer.parseInt(portJsonObject.get("port"));
		} catch (Exception e) {
		}
		// connect returns only when the session ends, so the constructor holds the calling thread
		// for the whole chat.
		connect(portJsonObject.get("ip"));// 连接socket
	}

	public ChatClinet() {
	}
	public static void main(String[] args) {
	}

	// 初始化链接
	public void connect(String host) {
		// Both streams are UTF-8 and line-based, one JSON message per line. The joins hold this
		// thread until both loops stop, and the finally block runs closeAllResource even if
		// connecting or starting the threads fails.
		try {
			this.socket = new Socket(host, port);
			isOpenScoket = true;
			this.br = new BufferedReader(new InputStreamReader(this.socket.getInputStream(), "utf-8"));
			this.pw = new PrintWriter(new OutputStreamWriter(this.socket.getOutputStream(), "utf-8"));

			readThread = new ReadThread();
			writeThread = new WriteThread();
			readThread.start();
			writeThread.start();
			readThread.join();
			writeThread.join();
		} catch (Exception e) {
			log.error(e.getMessage());
		} finally {
			this.closeAllResource();
		}
	}

	public String getFromNo() {
		return fromNo;
	}

	public void setFromNo(String fromNo) {
		this.fromNo = fromNo;
	}

	/**
	 * Consumes server lines until the flag drops: a null line (end of stream) or the literal "bye"
	 * closes the session; other lines are parsed as JSON and dispatched on dataCmdAt.
	 */
	public class ReadThread extends Thread {
		@Override
		public void run() {
			String msg = null;
			try {
				while (isOpenScoket) {
					msg = br.readLine();
					if (msg != null) {
						if (!msg.equals("bye")) {
							// 解释接收到的消息 并发送消息
							String date = msg;
							Map<String, Object> jsonobject = null;
							if (date != null) {
								jsonobject = fromObject(date);// 解析获取的数据流
							}
							if (jsonobject != null) {
								String dataCmdAt = (String) jsonobject.get("dataCmdAt");
								String toNo = (String) jsonobject.get("toNo");
								String state = (String) jsonobject.get("state");
								String error_code = (String) jsonobject.get("error_code");
								// continue returns to the loop test, which now fails because
								// closeAllResource cleared isOpenScoket.
								if  ("50007".equals(error_code)) {
									weixinReaderService.sendMsg(clientName, "【系统消息】服务暂停使用,请稍后再试",wxaccount);
									closeAllResource();//释放所有资源
									continue;
								}
								if ("chatState".equals(dataCmdAt)) {
									// State 1 answers the write thread's chatByNo; the reply's
									// toNo is used to open the chat frame.
									if ("1".equals(state)) {// 客服在线
										createChatFrame(toNo);
									} else if ("2".equals(state)) {// 客服繁忙
										weixinReaderService.sendMsg(clientName, "【系统消息】当前管理员忙，请稍后再请求",wxaccount);
										closeAllResource();//释放所有资源
									}
								} else if ("staffLeave".equals(dataCmdAt)) {
									weixinReaderService.sendMsg(clientName, "【系统消息】本次会话已结束;如有需要可随时再与我们联系！谢谢！",wxaccount);
									closeAllResource();//释放所有资源
								} else if ("chatMsg".equals(dataCmdAt)) {// 开始聊天
									dealChatMsg(jsonobject);
								} else {
									// Other messages may carry session identifiers; each is stored
									// only if present, so a later message without it keeps the
									// earlier value for the rating link.
									Object iframeIdObj = jsonobject.get("frameId");
									if(iframeIdObj!=null)
										frameId = (String) jsonobject.get("frameId");
									Object chatFrameIdSObj = jsonobject.get("chatFrameIdS");
									if(chatFrameIdSObj!=null)
										chatFrameIdS = (Integer) jsonobject.get("chatFrameIdS");
									Object userNoSObj = jsonobject.get("userNo");
									if(userNoSObj!=null)
										userNo = (String) jsonobject.get("userNo");
								}
							}
						} else {
							closeAllResource();//释放所有资源
						}
					} else {
						closeAllResource();//释放所有资源
					}
				}
			} catch (Exception e) {
				log.error(e.getMessage());
			}
		}

		/**
		 * Returns an empty map rather than null on invalid JSON, so the caller sees every key as
		 * absent and changes nothing.
		 */
		public Map<String, Object> fromObject(String date) {
			try {
				ObjectMapper mapper = new ObjectMapper();
				Map<String, Object> map = mapper.readValue(date, Map.class);
				return map;
			} catch (Exception e) {
				log.error(e.getMessage());
				return Collections.EMPTY_MAP;
			}
		}

		/**
		 * Only the first entry of data is relayed, prefixed with its fromName in brackets.
		 */
		private void dealChatMsg(Map<String, Object> jsonobject) {
			List<Map<String, Object>> list = (List<Map<String, Object>>) jsonobject.get("data");
			if (list != null && list.size() > 0) {
				String msg = (String) list.get(0).get("content");
				try {
					if (msg != null) {
						// Keeps line breaks through Jsoup's text(), which collapses whitespace: br
						// tags and newlines become the marker br2nl first, then each marker, with
						// any space after it, becomes a newline. For example "a<br>b" becomes
						// "abr2nlb", then "a", newline, "b". If this throws, the text is sent as
						// it stood.
						msg = Jsoup.parse(msg.replaceAll("(?i)<br[^>]*>", "br2nl").replaceAll("\n", "br2nl")).text();
						msg = msg.replaceAll("br2nl ", "\n").replaceAll("br2nl", "\n").trim();
					}
				} catch (Exception e) {

				}
				weixinReaderService.sendMsg(clientName, "【" + list.get(0).get("fromName") + "】" + msg,wxaccount);
			}
		}

		private void createChatFrame(String toNo) {
			pw.println("{\"dataCmdAt\":\"createChat\",\"toNo\":" + toJsonString(toNo) + "}");
			pw.flush();
		}
	}

	/**
	 * While allotStaff is true it requests a staff member on each pass; afterward it polls sendMsg
	 * and enforces the idle timeout.
	 */
	public class WriteThread extends Thread {
		@Override
		public void run() {
			try {
				while (isOpenScoket) {
					if (allotStaff) {
						// allotStaff returns an empty map on HTTP or parse failure, so such
						// failures reach the missing-staffNo branch below and end the session.
						Map<String, Object> jsonObject = allotStaff(allot_addr);
						if (jsonObject != null) { // 得到客服编码
							String error_code = (String) jsonObject.get("error_code");
							if  ("50001".equals(error_code)) {
								weixinReaderService.sendMsg(clientName, "【系统消息】对不起，系统繁忙！暂不能处理你的请求,本次会话已自动结束",wxaccount);
								closeAllResource();//释放所有资源
								continue;
							} else if ("50002".equals(error_code)) {
								// The leave-message link ends with wxaccount, or with 0 when it is
								// null or blank, e.g. …/m/reader/leaveMsg/R1/0.
								String leaveMsgUrl = opac_global_url+"/m/reader/leaveMsg/"+clientName+"/"+
										(StringUtils.trimToEmpty(wxaccount).equals("") ? "0" : wxaccount);
								weixinReaderService.sendMsg(clientName, "【系统消息】对不起，当前无咨询员值班;您可以输入您要咨询的问题，我们的机器人24小时在线为您解答(自助咨询),或者点击留言，我们将通过邮箱答复，<a href='"+leaveMsgUrl+"'>留言</a>",wxaccount);
								closeAllResource();//释放所有资源
								continue;
							} else if ("50003".equals(error_code)) {
								weixinReaderService.sendMsg(clientName, "【系统消息】对不起，咨询员繁忙,本次会话已自动结束",wxaccount);
								closeAllResource();//释放所有资源
								continue;
							}
							staffNo = (String) jsonObject.get("staffNo");
							staffName = (String) jsonObject.get("staffName");
							realName = (String) jsonObject.get("realName");
							if (staffNo != null) {
								weixinReaderService.sendMsg(clientName, "正在向咨询员【 " + staffName + "】发出请求",wxaccount);
								String chatByNoMsg = "{\"rdName\":" + toJsonString(rdname) + ",\"rdid\":" + toJsonString(clientName) + ",\"toNo\":" + toJsonString(staffNo) + ",\"dataCmdAt\":\"chatByNo\"}";
								System.out.println(chatByNoMsg);
								pw.println(chatByNoMsg);
								pw.flush();
								// Clearing the flag sends the request once; later passes take the
								// polling branch.
								allotStaff=false;
							} else {
								weixinReaderService.sendMsg(clientName, "【系统消息】无应答,本次会话已自动结束",wxaccount);
								closeAllResource();//释放所有资源
							}
						}
					} else {
						// Whole minutes by integer division: 9 minutes 59 seconds gives 9 and the
						// session stays; 10 minutes gives 10 and it ends.
						Long time=(new Date().getTime()-lastModifyTime.getTime())/(1000*60);
						if (time>= 10) {
							System.out.println("time over ...");
							weixinReaderService.sendMsg(clientName, "【系统消息】本次会话已自动结束",wxaccount);
							closeAllResource();//释放所有资源
						}
						// sendMsg is set from outside through its setter and polled here. It is
						// taken and cleared before sending so that each message goes out only once.
						String msg;
						synchronized (ChatClinet.this) {
							msg = sendMsg;
							sendMsg = null;
						}
						msg=StringUtils.trimToEmpty(msg);
						// A trimmed "bye" in any case sends "bye!" to the staff member and ends
						// the session; blank or absent input sends nothing.
						if ("bye".equalsIgnoreCase(msg)) {
							pw.println("{\"dataCmdAt\":\"chatMsg\",\"toNo\":"+toJsonString(staffNo)+",\"content\":\""+"bye!"+"\"}");
							pw.flush();
							closeAllResource();//释放所有资源
						} else if ("".equals(msg)) {

						} else {
							System.out.println(msg+"<------------------------sendMsg");
							// 消息内容按JSON字符串转义
							pw.println("{\"dataCmdAt\":\"chatMsg\",\"toNo\":"+toJsonString(staffNo)+",\"content\":"+new ObjectMapper().writeValueAsString(msg)+"}");
							pw.flush();
						}
					}
				}
			} catch (Exception e) {
				log.error(e.getMessage());
			}
		}
	}

	// 将值转为带引号的JSON字符串
	private static String toJsonString(Object value) {
		try {
			// String.valueOf turns null into the quoted text "null", and Jackson escapes quotes
			// and control characters, so a"b is written as "a\"b".
			return new ObjectMapper().writeValueAsString(String.valueOf(value));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	// 分配客服
	public Map<String, Object> allotStaff(String url) {
		PostMethod postMethod = null;
		// Posts the reader number and library code as form parameters; a non-200 status or any
		// exception yields an empty map, and the connection is released either way.
		try {
			HttpClient httpClient = new HttpClient();
			postMethod = new PostMethod(url);
			postMethod.addParameter("rdid", clientName);
			postMethod.addParameter("globalLibraryCode", globalLibraryCode);
			int state = httpClient.executeMethod(postMethod);
			if (state == HttpStatus.SC_OK) {
				ObjectMapper mapper = new ObjectMapper();
				Map<String, Object> map = mapper.readValue(IOUtils.toString(postMethod.getResponseBodyAsStream(), "utf-8"), Map.class);
				return map;
			}
		} catch (Exception e) {
			log.error(e.getMessage());
		} finally {
			if (postMethod != null)
				postMethod.releaseConnection();
		}
		return Collections.EMPTY_MAP;
	}

	public static Map<String, String> getScoket(String url) {
		PostMethod method = null;
		// Posts with no parameters and reads the UTF-8 JSON reply as a map; failures print the
		// stack trace and return an empty map.
		try {
			HttpClient httpClient = new HttpClient();
			method = new PostMethod(url);
			int state = httpClient.executeMethod(method);
			if (state == HttpStatus.SC_OK) {
				String result = IOUtils.toString(method.getResponseBodyAsStream(), "utf-8");
				ObjectMapper mapper = new ObjectMapper();
				Map<String, String> map = mapper.readValue(result, Map.class);
				return map;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (method != null)
				method.releaseConnection();
		}
		return Collections.EMPTY_MAP;
	}

	//释放所有资源
	public void closeAllResource()
	{
		// May run several times, from either thread and from connect's finally block; sendRating
		// is cleared after the article is sent, which stops a second one.
		try {
			if(frameId!=null) {
				if(chatFrameIdS!=null) {
					if(staffNo!=null) {
						if(userNo!=null && sendRating) {
							String url=opac_global_url+"/weixin/account/service/rating?frameId="+frameId+"&chatFrameIdS="+chatFrameIdS+"&toNo="+staffNo+"&userNo="+userNo;
							String imgUrl=opac_global_url+"/media/images/rate.jpg";//评价图片
							weixinReaderService.sendArticle("亲,刚才的服务还满意吗?给个好评吧", imgUrl, "", clientName,url);
							sendRating=false;
						}
					}
				}
			}
			// Removing the entry lets a new ChatClinet register under the same clientName.
			Object object=servletContext.getAttribute("onlinechatForWeixin");
			if (object != null) {
				Map<String, ChatClinet> map=(Map<String, ChatClinet>) object;
				System.out.println(map.size()+"<-----------------size ");
				if(map.get(clientName)!=null) {
					System.out.println("remove <-----------------------------------------------------");
				    map.remove(clientName);
				}
			}
			// Clearing the flag stops both loops; closing the socket also makes a readLine blocked
			// in the read thread fail, so that thread leaves its loop.
			isOpenScoket=false;
			if(socket!=null)
				socket.close();
			if(br!=null)
				br.close();
			if(pw!=null)
				pw.close();
			if(writeThread!=null)
			    writeThread.interrupt();
			if(readThread!=null)
			   readThread.interrupt();
		} catch (IOException e) {
			log.error("closeallResource:"+e.getMessage());
		}
	}
	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

}
