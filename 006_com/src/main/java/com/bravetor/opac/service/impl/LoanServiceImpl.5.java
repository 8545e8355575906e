package com.bravetor.opac.service.impl;

import com.bravetor.opac.common.BookHandle;
import com.bravetor.opac.service.LoanService;
import com.bravetor.opac.service.SystemOptionService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class LoanServiceImpl implements LoanService {

	@Autowired
	private SystemOptionService systemOptionService;
	
	private final Logger log = LoggerFactory.getLogger(getClass());
	@Override
	public String returnBook(String rdid, String barcode) throws Exception {
		String resMsg = null;
		barcode = sip2Field(barcode);
		String loginid = sip2Field(systemOptionService.getOptionValue("underleaser"));
		if(loginid == null) {
			loginid = "";
		}
		String today =getToday();
		String sendMsg ="09N"+today+"                  AP|AO|AB"+barcode+"|AC|CN"+loginid+"|BIN|AY1AZF0CC|";
		Client client = new Client();
		resMsg = visitAcs(sendMsg, client);
		// The flag at index 2 of the reply decides success. A reply shorter than three characters
		// throws.
		String resCode = resMsg.substring(2, 3);
		if (resCode.equals("1")) {//还书成功
			return null;
		}else {
			// The error text is whatever lies between the first "AF" and the following "|AG". If
			// the reply has no "AF", index 1 does not exist and the exception reaches the caller.
			String errorMsg = resMsg.split("AF")[1].split("\\|AG")[0];
			if(errorMsg.indexOf("acs_Server_zhuanjie")!=-1) {
				int i = 0;
				boolean error = true;
				String msgStr ="";
				msgStr = searchBookState(barcode);
				// Re-queries while the state reply still carries the marker, at most three more
				// times. If the marker never clears, the generic error below is returned.
				while(error&&i<3) {
					i++;
					if(msgStr.indexOf("acs_Server_zhuanjie")!=-1) {
						msgStr = searchBookState(barcode);
					}else {
						error = false;
						// State "02" after a refused return is treated as a completed return, so
						// null is returned.
						if(msgStr.equals("02")) {
							return null;
						}else {
							return "还书出错，还书后馆藏状态为"+msgStr+",原因："+errorMsg;
						}
					}
				}
			}
			return "还书出错，原因："+errorMsg;
		}
	}
	

	/**
	 * Same flow as the method above, but the operator id comes from the argument instead of the
	 * "underleaser" option.
	 */
	@Override
	public String returnBook(String rdid, String barcode, String underleaser) throws Exception {
		String resMsg = null;
		barcode = sip2Field(barcode);
		String loginid = sip2Field(underleaser);
		if(loginid == null) {
			loginid = "";
		}
		String today =getToday();
		String sendMsg ="09N"+today+"                  AP|AO|AB"+barcode+"|AC|CN"+loginid+"|BIN|AY1AZF0CC|";
		Client client = new Client();
		resMsg = visitAcs(sendMsg, client);
		String resCode = resMsg.substring(2, 3);
		if (resCode.equals("1")) {//还书成功
			return null;
		}else {
			String errorMsg = resMsg.split("AF")[1].split("\\|AG")[0];
			if(errorMsg.indexOf("acs_Server_zhuanjie")!=-1) {
				int i = 0;
				boolean error = true;
				String msgStr ="";
				msgStr = searchBookState(barcode);
				while(error&&i<3) {
					i++;
					if(msgStr.indexOf("acs_Server_zhuanjie")!=-1) {
						msgStr = searchBookState(barcode);
					}else {
						error = false;
						if(msgStr.equals("02")) {
							return null;
						}else {
							return "还书出错，还书后馆藏状态为"+msgStr+",原因："+errorMsg;
						}
					}
				}
			}
			return "还书出错，原因："+errorMsg;
		}
	}

	@Override
	public String returnAndBorrowBook(String fromRdid, String toRdid, String barcode, String loginid) throws Exception {
		String resMsg = null;
		fromRdid = sip2Field(fromRdid);
		toRdid = sip2Field(toRdid);
		barcode = sip2Field(barcode);
		loginid = sip2Field(loginid);
		String today =getToday();
		String sendMsg ="09N"+today+"                  AP|AO|AB"+barcode+"|AC|CN"+loginid+"|BIN|AY1AZF0CC|";
		Client client = new Client();
		log.info("acsRequest:"+sendMsg);
		String acsIp = systemOptionService.getOptionValue("acsIp");
		String acsPort = systemOptionService.getOptionValue("acsPort");
		try {
			int i = 0;
			boolean error = true;
			// Up to three connection attempts. If all fail, the error is wrapped as "AF...|AG" so
			// callers can parse it with the same split, and finally still closes the client.
			while(error&&i<3) {
				try {
					i++;
					//访问acs_Server_zhuanjie
					client.startup(acsIp, Integer.parseInt(acsPort));
					error = false;
				}catch (Exception e) {
					e.printStackTrace();
					log.error("建立连接异常", e);
					resMsg = "AF访问acs_Server_zhuanjie建立连接异常，请联系管理员|AG";
					error = true;
				}
			}
			if(error) {
				return resMsg;
			}
			try {
				resMsg = client.send(sendMsg);
				String resCode = resMsg.substring(2, 3);
				if (resCode.equals("1")) {//还书成功
					try {
						today = getToday();
						// The checkout goes to toRdid on the same connection. The current date
						// fills both date fields.
						sendMsg = "11YN"+today+today+"AO|AA"+toRdid+"|AB"+barcode+"|AC|CN"+loginid+"|AY3AZEDB7|";
						resMsg = client.send(sendMsg);
						resCode = resMsg.substring(2, 3);
						if (resCode.equals("1")) {//借书成功
							return null;
						}else {//判断到底有没有将书借到学生借书证下
							String errorMsg = resMsg.split("AF")[1].split("\\|AG")[0];
							error = true;
							// The counter is reset so the state check gets its own three attempts.
							i = 0;
							while(error&&i<3) {
								try {
									i++;
									today =getToday();
									sendMsg ="17"+today+"AO|AB"+barcode+"|CN"+loginid+"|AY1AZF7E3|";
									resMsg = client.send(sendMsg);
									String msgStr = resMsg.substring(2, 4);
									error = false;
									// "03" means the checkout took effect despite the refusal.
									// "02" triggers a checkout back to fromRdid as a rollback. Any
									// other state, or an exception, retries.
									if(msgStr.equals("03")) {//借出
										return null;
									}else if(msgStr.equals("02")){//在架上
										try {
											today = getToday();
											sendMsg = "11YN"+today+today+"AO|AA"+fromRdid+"|AB"+barcode+"|AC|CN"+loginid+"|AY3AZEDB7|";
											resMsg = client.send(sendMsg);
											resCode = resMsg.substring(2, 3);
											if (resCode.equals("1")) {//借书成功
												return "1转借借出失败，回滚成功,原因："+errorMsg;
											}else {//借书不成功
												return "2转借借出失败，回滚失败,原因："+errorMsg;
											}
										}catch (Exception e) {
											e.printStackTrace();
											log.info("error转借借出失败，回滚失败异常："+e.getMessage());
											return "error转借借出失败，回滚失败异常："+e.getMessage();
										}
									}else {
										error = true;
									}
								}catch (Exception e) {
									error = true;
								}
							}
							if(error) {
								return "error转借接口异常无法判断是否已将书借到借入证号，请联系管理员,原因："+errorMsg;
							}
						}
					}catch (Exception e) {
						e.printStackTrace();
						log.info("error转借借出失败，原因："+e.getMessage());
						return "error转借借出失败，原因："+e.getMessage();
					}
				}else {
					String errorMsg = resMsg.split("AF")[1].split("\\|AG")[0];
					try {
						today =getToday();
						sendMsg ="17"+today+"AO|AB"+barcode+"|CN"+loginid+"|AY1AZF7E3|";
						resMsg = client.send(sendMsg);
						String msgStr = resMsg.substring(2, 4);
						error = false;
						// The return was refused, but the item is already in state "02", so the
						// transfer checkout is attempted anyway.
						if(msgStr.equals("02")) {//在架上
							today = getToday();
							sendMsg = "11YN"+today+today+"AO|AA"+toRdid+"|AB"+barcode+"|AC|CN"+loginid+"|AY3AZEDB7|";
							resMsg = client.send(sendMsg);
							resCode = resMsg.substring(2, 3);
							if (resCode.equals("1")) {//借书成功
								return null;
							}else {//判断到底有没有将书借到学生借书证下
								errorMsg = resMsg.split("AF")[1].split("\\|AG")[0];
								error = true;
								i = 0;
								while(error&&i<3) {
									try {
										i++;
										today =getToday();
										sendMsg ="17"+today+"AO|AB"+barcode+"|CN"+loginid+"|AY1AZF7E3|";
										resMsg = client.send(sendMsg);
										msgStr = resMsg.substring(2, 4);
										error = false;
										if(msgStr.equals("03")) {//借出
											return null;
										}else if(msgStr.equals("02")){//在架上
											today = getToday();
											sendMsg = "11YN"+today+today+"AO|AA"+fromRdid+"|AB"+barcode+"|AC|CN"+loginid+"|AY3AZEDB7|";
											resMsg = client.send(sendMsg);
											resCode = resMsg.substring(2, 3);
											if (resCode.equals("1")) {//借书成功
												return "转借借出失败，回滚成功,原因："+errorMsg;
											}else {//借书不成功
												return "error转借借出失败，回滚失败,原因："+errorMsg;
											}
										}else {
											error = true;
										}
									}catch (Exception e) {
										// Unlike the branch above, an exception during the state
										// check ends the method at once.
										return "error查书出错，原因："+errorMsg;
									}
								}
								if(error) {
									return "error转借接口异常无法判断是否已将书借到借入证号，请联系管理员,原因："+errorMsg;
								}
							}
						}else {
							return "还书出错，还书后馆藏状态为"+msgStr+",原因："+errorMsg;
						}
					}catch (Exception e) {
						return "还书出错，原因："+errorMsg;
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
				log.error("发送转借指令异常", e);
				resMsg = "AF访问acs_Server_zhuanjie接口发送转借指令异常，请联系管理员|AG";
			}
			// Only reached when sending threw, because every other path returns earlier.
			log.info("acsResponse:"+resMsg);
		}catch (Exception e) {
			// 出现异常时返回当前已有的响应信息
		}finally {
			try {
				client.close();
			} catch (Exception e2) {
				log.error("关闭socket连接异常", e2);
			}
		}
		return resMsg;
	}

	/**
	 * Null means the item was lent to toRdid. An empty reply from the handler falls back to the
	 * direct ACS transfer, using underleaser as the operator id.
	 */
	@Override
	public String returnAndBorrowBook(String fromRdid, String toRdid, String barcode, BookHandle handler,String underleaser) throws Exception {
		try {
			String resMsg;
			resMsg = handler.returnBook(barcode, underleaser);
			if(resMsg == null || resMsg.trim().equals("")) {
				System.out.println("ACS返回信息为空");
				// 集成接口无返回时改为直接访问ACS进行转借
				return returnAndBorrowBook(fromRdid, toRdid, barcode, underleaser);
			}
			String resCode = resMsg.substring(2, 3);
			if (resCode.equals("1")) {//还书成功
				try {
					resMsg = handler.loanBook(toRdid, barcode, underleaser);
					if(resMsg == null || resMsg.trim().equals("")) {
						System.out.println("ACS返回信息为空");
						return "error借书失败，借书集成ACS接口返回信息为空";
					}
					resCode = resMsg.substring(2, 3);
					if (resCode.equals("1")) {//借书成功
						return null;
					}else {//借书失败，借回原读者证下
						String errorMsg = resMsg.split("AF")[1].split("\\|AG")[0];
						resMsg = handler.loanBook(fromRdid, barcode, underleaser);
						resCode = resMsg.substring(2, 3);
						if (resCode.equals("1")) {//借书成功
							return "转借失败，回滚成功，借书失败原因："+errorMsg;
						}else {//借书不成功
							return "error借书失败，回滚失败，原因："+errorMsg+"回滚失败原因："+resMsg.split("AF")[1].split("\\|AG")[0];
						}
					}
				}catch (Exception e) {
					log.error("Borrow book error." + e.getMessage());
					// Also rolls back to fromRdid when the loan itself threw.
					resMsg = handler.loanBook(fromRdid, barcode, underleaser);
					resCode = resMsg.substring(2, 3);
					if (resCode.equals("1")) {//借书成功
						return "转借失败，回滚成功，借书失败原因："+e.getMessage();
					}else {//借书不成功
						return "error借书失败，回滚失败，原因："+e.getMessage()+"回滚失败原因："+resMsg.split("AF")[1].split("\\|AG")[0];
					}
				}
			}else {
				String errorMsg = resMsg.split("AF")[1].split("\\|AG")[0];
				return "还书被拒绝，原因："+errorMsg;
			}
		} catch (Exception e) {
			// Any exception, including a rollback reply with no "AF", becomes a message instead of
			// being thrown.
			return "集成ACS转借失败，原因："+e.getMessage();
		}
		
	}
	@Override
	public String searchBookState(String barcode) throws Exception {
		String resMsg = null;
		barcode = sip2Field(barcode);
		String loginid = sip2Field(systemOptionService.getOptionValue("underleaser"));
		if(loginid == null) {
			loginid = "";
		}
		String today =getToday();
		String sendMsg ="17"+today+"AO|AB"+barcode+"|CN"+loginid+"|AY1AZF7E3|";
		Client client = new Client();
		resMsg = visitAcs(sendMsg, client);
		String resCode = "error";
		// Returns the two characters at index 2–3 of the reply. The retry checks above compare
		// against this value.
		resCode = resMsg.substring(2, 4);
		return resCode;
	}

	/**
	 * 去除SIP2字段值中的字段分隔符和消息结束符
	 */
	private static String sip2Field(String value) {
		// Removes '|', CR and LF so a value cannot end a field or the message early, e.g. "12|3\r"
		// becomes "123". Null stays null, which is why callers replace a null operator id with "".
		return value == null ? null : value.replaceAll("[|\\r\\n]", "");
	}

}
