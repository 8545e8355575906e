/*
 * Provides batch maintenance endpoints for express-loan records. Two endpoints replay a
 * mail-result query for each tranid by posting XML to this same application's
 * /expressLoan/mailResultQuery path. A third finds loan-work orders not yet updated, by tranid
 * list, file or date range, and can set their state to 3. Tranids come from a comma-separated
 * parameter or from a UTF-8 text file under media/excesspackage in the web root, and
 * isInsideFolder keeps that file inside the folder. Failures are collected as
 * ExpressLoanResultMessage rows, returned as JSON and also written back as text files in the same
 * folder.
 */
package com.bravetor.opac.controller.json;

import com.bravetor.opac.common.MD5Utils;
import com.bravetor.opac.dao.LoanDAO;
import com.bravetor.opac.service.LoanService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/excessProcess")
public class JsonExcessProcessController {
	private final Logger log = LoggerFactory.getLogger(getClass());
	
	/**
	 * Salt placed before today's date in yyyy-MM-dd form and passed to MD5Utils.encode to build
	 * the daily key that the unstate export endpoint checks.
	 */
	private final String SALT = "SALT_PLACEHOLDER";
	
	@Autowired
	private LoanDAO loanDAO;
	
	@Autowired
	public LoanService loanService;

	/**
	 * Replays the mail-result query with status 7 for each comma-separated tranid and returns only
	 * the failures. A reply counts as a success only if it contains the literal text
	 * <flag>1</flag>, so the empty string returned for a failed HTTP call counts as a failure.
	 * Tokens are not trimmed, so "a, b" sends " b" as given.
	 */
	@RequestMapping(value = "/expressLoanMailResultQueryByTranid/json")
	public @ResponseBody
	List<ExpressLoanResultMessage> expressLoanMailResultQueryByTranid(@RequestParam(value = "tranids", required = true) final String tranids, HttpServletRequest request) {
		String[] mailNoArray = tranids.split(",");
		int count = 0;
		int index = 0;
		String path = request.getScheme() + "://" + request.getServerName() + ":"
				+ request.getServerPort() + request.getContextPath() + "/expressLoan/mailResultQuery";

		log.info("expressLoanMailResultQueryByTranid(...) request path:" + path);
		List<ExpressLoanResultMessage> unSuccessList = new ArrayList<ExpressLoanResultMessage>();

		for (String mailno : mailNoArray) {
			String result = reqeustForMailQuery(path, mailno, "7");
			if (result.indexOf("<flag>1</flag>") == -1) {
				log.info("expressLoanMailResultQueryByTranid(...) excue fail,tranid=" + mailno
						+ " the resultxmL:" + result);
				unSuccessList.add(new ExpressLoanResultMessage(mailno, 0, result));
			} else {
				log.info("expressLoanMailResultQueryByTranid(...) excue success,tranid=" + mailno
						+ " the resultxmL:" + result);
				count++;
			}
			// index counts every tranid processed and count only the successes; both are used only
			// in the log line.
			index++;
		}
		log.info("expressLoanMailResultQueryByTranid(...) excue completed! all index=" + index + " and success count=" + count);
		return unSuccessList;
	}
	
	/**
	 * Runs the same replay as the by-tranid endpoint, but reads tranids one per line from filename
	 * plus ".txt" in the excesspackage folder. Blank lines are skipped and the others are trimmed.
	 * When there is at least one failure, failOrder.txt (one tranid per line) and
	 * failDetailOrder.txt (toString of each failure row) are overwritten; with no failures both
	 * files are left as they were.
	 */
	@RequestMapping(value = "/expressLoanMailResultQueryByFile/json")
	public @ResponseBody
	List<ExpressLoanResultMessage> expressLoanMailResultQueryByFile(@RequestParam(value = "filename", required = true) final String filename, HttpServletRequest request) {
	    String basePath = request.getSession().getServletContext().getRealPath("/") + "media//excesspackage";
		log.info("expressLoanMailResultQueryByFile(...) basePath:" + basePath);
		
		List<String> unSuccessSimpleList = new ArrayList<String>();
		List<ExpressLoanResultMessage> unSuccessDetailList = new ArrayList<ExpressLoanResultMessage>();
		
		File rootFile = new File(basePath);
		boolean exists = rootFile.exists();
		if(!exists) {
			String msg = "项目中缺少excesspackage文件夹！需新增文件夹并加入txt文件";
			// Each early exit returns a single row with an empty tranid, flag 0 and the reason as
			// message, in place of per-tranid results.
			unSuccessDetailList.add(new ExpressLoanResultMessage("", 0, msg));
			return unSuccessDetailList;
		}
		
		File txtFile = new File(basePath + "//" + filename + ".txt");
		// The canonical-path check rejects names such as ../x that resolve outside excesspackage
		// before the existence test; both cases give the same not-found message.
		if(!isInsideFolder(rootFile, txtFile) || !txtFile.exists()) {
			String msg = "项目中excesspackage文件夹下找不到文件：" + filename + ".txt";
			unSuccessDetailList.add(new ExpressLoanResultMessage("", 0, msg));
			return unSuccessDetailList;
		}
		
		List<String> list = null;
		try {
			list = FileUtils.readLines(txtFile,"utf-8");
		} catch (IOException e) {
			String msg = "读取文件失败：" + filename + ".txt，异常：" + e.getMessage();
			unSuccessDetailList.add(new ExpressLoanResultMessage("", 0, msg));
			return unSuccessDetailList;
		}
		
		int count = 0;
		int index = 0;
		String path = request.getScheme() + "://" + request.getServerName() + ":"
				+ request.getServerPort() + request.getContextPath() + "/expressLoan/mailResultQuery";

		for (String mailno : list) {
			if(mailno == null || mailno.trim().equals("")) continue;
			mailno = mailno.trim();
			
			String result = reqeustForMailQuery(path, mailno, "7");
			if (result.indexOf("<flag>1</flag>") == -1) {
				log.info("expressLoanMailResultQueryByTranid(...) excue fail,tranid=" + mailno
						+ " the resultxmL:" + result);
				
				unSuccessDetailList.add(new ExpressLoanResultMessage(mailno, 0, result));
				unSuccessSimpleList.add(mailno);
			} else {
				log.info("expressLoanMailResultQueryByTranid(...) excue success,tranid=" + mailno
						+ " the resultxmL:" + result);
				count++;
			}
			index++;
		}
		
		log.info("expressLoanMailResultQueryByTranid(...) excue completed! all index=" + index + " and success count=" + count);
		
		// Write-back happens only when something failed, so a fully successful run keeps the
		// previous fail files.
		if(unSuccessSimpleList.size() > 0) {
			try {
				File splfile = new File(basePath + "//failOrder.txt");
				File dtlfile = new File(basePath + "//failDetailOrder.txt");
				
				StringBuffer splSB = new StringBuffer();
				for(String barcode : unSuccessSimpleList) {
					splSB.append(barcode+"\r\n");
				}
				FileUtils.writeStringToFile(splfile, splSB.toString(), "utf-8");

				StringBuffer dtlSB = new StringBuffer();
				for (ExpressLoanResultMessage dtl : unSuccessDetailList) {
					dtlSB.append(dtl.toString()+"\r\n");
				}
				FileUtils.writeStringToFile(dtlfile, dtlSB.toString(), "utf-8");
			} catch (IOException e) {
				// On a write error, one more message row is appended after the per-tranid
				// failures, so the caller still receives those.
				String msg = "回写文件失败：" + filename + ".txt，异常：" + e.getMessage();
				unSuccessDetailList.add(new ExpressLoanResultMessage("", 0, msg));
				return unSuccessDetailList;
			}
		}
		return unSuccessDetailList;
	}
	
	/**
	 * Lists loan-work orders that are not yet updated, with their barcodes grouped by tranid. The
	 * input source is chosen by priority: filename, then tranids, then targetbegindate with an
	 * optional targetenddate, and only the first non-blank one is used. With isUpdate true, each
	 * barcode found is set to state 3 through loanDAO. Each tranid becomes one row whose message
	 * is its bracketed barcode list, and the results are also written to three text files.
	 */
	@RequestMapping(value = "/expressLoanMailResultExportUnstateOrderidAndBarcodeForFile/json")
	public @ResponseBody
	List<ExpressLoanResultMessage> expressLoanMailResultExportUnstateOrderidAndBarcodeForFile(@RequestParam(value = "key", required = true) final String key
	        , @RequestParam(value = "filename", required = false) final String filename
			, @RequestParam(value = "tranids", required = false) final String tranids
			, @RequestParam(value = "targetbegindate", required = false) final String targetbegindate
			, @RequestParam(value = "targetenddate", required = false) final String targetenddate
			, @RequestParam(value = "isUpdate", required = false) final boolean isUpdate, HttpServletRequest request) {
		
	    String basePath = request.getSession().getServletContext().getRealPath("/") + "media//excesspackage";
		log.info("expressLoanMailResultExportUnstateOrderidAndBarcodeForFile(...) basePath:" + basePath);
		
		List<String> unSuccessSimpleList = new ArrayList<String>();
		List<String> unSuccessTranidList = new ArrayList<String>();

		List<ExpressLoanResultMessage> unSuccessDetailList = new ArrayList<ExpressLoanResultMessage>();

		Date begindate = null;
		Date enddate = null;
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		// The daily key is required whenever a file, a begin date or an update is requested; a
		// call with only tranids and isUpdate false goes on without it. The expected key is
		// MD5Utils.encode of SALT plus today's server date, compared ignoring case, so it changes
		// when the server's date changes.
		if(StringUtils.isNotBlank(filename) || StringUtils.isNotBlank(targetbegindate) || isUpdate) {
			boolean valid = false;
			if(StringUtils.isNotBlank(key)) {
	    		String format = sf.format(new Date());
	    		String md5 = MD5Utils.encode(SALT+format);
	    		if(md5.equalsIgnoreCase(key)) {
	    			valid = true;
	        	}
			}
			if(!valid) {
				String msg = "key密钥有误：" + key;
				unSuccessDetailList.add(new ExpressLoanResultMessage("", 0, msg));
				return unSuccessDetailList;
			}
		}
		
		// The folder must exist even for tranid or date input, because the result files are
		// written into it.
		File rootFile = new File(basePath);
		boolean exists = rootFile.exists();
		if(!exists) {
			String msg = "项目中缺少excesspackage文件夹！需新增文件夹并加入txt文件";
			unSuccessDetailList.add(new ExpressLoanResultMessage("", 0, msg));
			return unSuccessDetailList;
		}
		
		List<String> list = null;
		if(StringUtils.isNotBlank(filename)) {
			File txtFile = new File(basePath + "//" + filename + ".txt");
			if(!isInsideFolder(rootFile, txtFile) || !txtFile.exists()) {
				String msg = "项目中excesspackage文件夹下找不到文件：" + filename + ".txt";
				unSuccessDetailList.add(new ExpressLoanResultMessage("", 0, msg));
				return unSuccessDetailList;
			}
			try {
				list = FileUtils.readLines(txtFile,"utf-8");
			} catch (IOException e) {
				String msg = "读取文件失败：" + filename + ".txt，异常：" + e.getMessage();
				unSuccessDetailList.add(new ExpressLoanResultMessage("", 0, msg));
				return unSuccessDetailList;
			}
		} else if(StringUtils.isNotBlank(tranids)) {
			// Arrays.asList returns a fixed-size list, and the tokens are not trimmed.
			list = Arrays.asList(tranids.split(","));
		} else if(StringUtils.isNotBlank(targetbegindate)){
			try {
				begindate = sf.parse(targetbegindate);

				// enddate becomes the start of the day after targetenddate, so an end of day D is
				// passed as midnight of D+1. Without targetenddate it stays null and is passed to
				// the DAO as null.
				if(StringUtils.isNotBlank(targetenddate)) {
					Date parseEndDate = sf.parse(targetenddate);
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(parseEndDate);
					calendar.add(Calendar.DATE, 1);
					enddate = calendar.getTime();
				}
			} catch (ParseException e) {
				String msg = "the targetbegindate value:" + targetbegindate + " and targetenddate value:" + targetenddate + " and parse date error:" + e.getMessage();
				unSuccessDetailList.add(new ExpressLoanResultMessage("", 0, msg));
				return unSuccessDetailList;
			}
		}
		
		// Goes on only if a non-empty list or a begin date was obtained. An empty file or a blank
		// input ends in the "no data passed" message instead.
		if((list != null && list.size() > 0) || begindate != null) {
			Map<String, List<String>> unStateTreeMap = null;
			if(list != null) {
				unStateTreeMap = loanDAO.getUnUpdateLoanworkOrdersMsgByTargetTranids(list);
			} else if(begindate != null) {
				unStateTreeMap = loanDAO.getUnUpdateLoanworkOrdersMsgByTargetDatetime(begindate,enddate);
				log.info("expressLoanMailResultExportUnstateOrderidAndBarcodeForFile(...) excu by date> the targetbegindate value:" + targetbegindate + " and targetenddate value:" + targetenddate);
			}
			
			// Each entry maps a tranid to its barcodes. Barcodes B1 and B2 give the message
			// [B1,B2,], with a comma kept before the closing bracket.
			for(Map.Entry<String, List<String>> entryVal : unStateTreeMap.entrySet()) {
				StringBuffer barsSB = new StringBuffer("[");
				for (String barcode : entryVal.getValue()) {
					barsSB.append(barcode+",");
					unSuccessSimpleList.add(barcode);
				}
				barsSB.append("]");
				ExpressLoanResultMessage msg = new ExpressLoanResultMessage(entryVal.getKey(), 0, barsSB.toString());
				unSuccessDetailList.add(msg);
				unSuccessTranidList.add(entryVal.getKey());
				log.info("expressLoanMailResultExportUnstateOrderidAndBarcodeForFile(...) unstate order tranid and barcodes msgs:" + msg.toString());
			}

			if(unSuccessSimpleList.size() > 0) {
				// Runs one DAO update per barcode before the files are written, so a later write
				// error leaves the updates already made.
				if(isUpdate) {
					for(int i=0; i<unSuccessSimpleList.size(); i++) {
						loanDAO.updateLoanworkStateByBarcode(unSuccessSimpleList.get(i), 3);
						log.info("expressLoanMailResultExportUnstateOrderidAndBarcodeForFile(...) update holding state=3 by barcode:" + unSuccessSimpleList.get(i));
					}
				}
				// count is the number of unstate barcodes. index is the number of input tranids,
				// or the same barcode count for date input. Both feed only the log.
				int count = unSuccessSimpleList.size();
				int index = list == null ? unSuccessSimpleList.size() : list.size();
				log.info("expressLoanMailResultExportUnstateOrderidAndBarcodeForFile(...) excue completed! all index=" + index + " and success count=" + count);
				
				try {
					// These three files are overwritten on each run that finds unstate barcodes.
					File splfile = new File(basePath + "//unstateBarcodes.txt");
					File tranidsfile = new File(basePath + "//unstateTranids.txt");
					File dtlfile = new File(basePath + "//unstateDetailBarcodes.txt");
					
					StringBuffer splSB = new StringBuffer();
					for(String barcode : unSuccessSimpleList) {
						splSB.append(barcode+"\r\n");
					}
					FileUtils.writeStringToFile(splfile, splSB.toString(), "utf-8");
			
					StringBuffer tranidsSB = new StringBuffer();
					for(String tranid : unSuccessTranidList) {
						tranidsSB.append(tranid+"\r\n");
					}
					FileUtils.writeStringToFile(tranidsfile, tranidsSB.toString(), "utf-8");
					
					StringBuffer dtlSB = new StringBuffer();
					for (ExpressLoanResultMessage dtl : unSuccessDetailList) {
						dtlSB.append(dtl.toString()+"\r\n");
					}
					FileUtils.writeStringToFile(dtlfile, dtlSB.toString(), "utf-8");
				} catch (IOException e) {
					String msg = "回写文件失败：" + filename + ".txt，异常：" + e.getMessage();
					unSuccessDetailList.add(new ExpressLoanResultMessage("", 0, msg));
					return unSuccessDetailList;
				}
			}
		} else {
			String msg = "没见传入数据喔！";
			unSuccessDetailList.add(new ExpressLoanResultMessage("", 0, msg));
		}
		return unSuccessDetailList;
	}
	
	/**
	 * Result row serialized to JSON through its getters; every row built in this controller uses
	 * flag 0. toString joins tranid, flag and message with commas, e.g. T1,0,[B1,B2,], which is
	 * the line format of the detail files.
	 */
	class ExpressLoanResultMessage {
		private String tranid;
		private String message;
		private int flag;

		public ExpressLoanResultMessage(String tranid, int flag, String message) {
			this.tranid = tranid;
			this.message = message;
			this.flag = flag;
		}

		public String getTranid() {
			return tranid;
		}

		public void setTranid(String tranid) {
			this.tranid = tranid;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public int getFlag() {
			return flag;
		}

		public void setFlag(int flag) {
			this.flag = flag;
		}
		
		@Override
	    public String toString(){
			super.toString();
	        return tranid + "," + flag + "," + message ;
	    }
	}
	
	/**
	 * 大数据批量读者借阅记录
	 */
	@RequestMapping(value = "/loadBigDataHotBookData/json")
	public @ResponseBody
	Map<String, String> loadBigDataHotBookData(@RequestParam(value = "yearmonth", required = true) final String yearmonth, HttpServletRequest request) {
		// Passes yearmonth through unchanged; its expected format and the map's contents are
		// defined by LoanService.
		return loanService.recordBigDataHotBookOnMonthList(yearmonth);
	}
	
	/**
	 * Canonical paths resolve .. segments and symbolic links before comparing. Appending the
	 * separator makes the prefix test respect folder boundaries, so a folder /a/pkg does not
	 * accept /a/pkg2/x. Any IOException counts as outside.
	 */
	private static boolean isInsideFolder(File folder, File file) {
		try {
			String folderPath = folder.getCanonicalPath();
			if (!folderPath.endsWith(File.separator)) {
				folderPath = folderPath + File.separator;
			}
			return file.getCanonicalPath().startsWith(folderPath);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * Posts a one-record MailResultQueryRequest that uses mailNo as both trackId and externalCode,
	 * through a new HttpClient per call. A null body from getPageContent becomes an empty string,
	 * so callers can call indexOf on it directly.
	 */
	private static String reqeustForMailQuery(String path,final String mailNo, final String status) {
		 PostMethod post = new PostMethod(path);
         String reqXML = "<MailResultQueryRequest><mailCount>1</mailCount><mailResults><MailResult><trackId>"
                   + mailNo + "</trackId><externalCode>"
                   + mailNo + "</externalCode><status>" + status
                   + "</status></MailResult></mailResults></MailResultQueryRequest>";
         try {
                 post.setRequestEntity(new StringRequestEntity(reqXML,
                                   "text/xml", "UTF-8"));
         } catch (UnsupportedEncodingException e) {
                 e.printStackTrace();
         }
         String result = getPageContent(new HttpClient(), post, "UTF-8");
         return result == null ? "" : result;
    }
	
	/**
	 * Executes the method and reads the response body as text. A non-null defaultCharset always
	 * overrides the charset reported by the response. Any exception, connection failures included,
	 * is printed and yields null. The finally block aborts and releases the connection in every
	 * case, after the body has been read.
	 */
	public static String getPageContent(HttpClient client, HttpMethodBase method, String defaultCharset) {
        if (method == null) {
            return null;
        }
        String content = null;
        try {
            client.executeMethod(method);
            String charset = method.getResponseCharSet();
            // 如果设置为null ,将默认为ISO-8859-1
            if (defaultCharset != null) {
                charset = defaultCharset;
            }
            InputStream is = method.getResponseBodyAsStream();
            Long.valueOf(method.getResponseContentLength());
            if (charset != null) {
                content = IOUtils.toString(is, charset);
            } else {
                content = IOUtils.toString(is);
            }
            is.close();
        } catch (Exception e) {
        	e.printStackTrace();
        } finally {
            method.abort();
            method.releaseConnection();
        }
        return content;
    }
	
}
