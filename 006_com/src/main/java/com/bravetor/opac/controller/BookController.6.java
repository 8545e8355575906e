package com.bravetor.opac.controller;

import com.bravetor.opac.dao.HoldingDAO;
import com.bravetor.opac.dao.MarcDefinitionDAO;
import com.bravetor.opac.domain.Biblios;
import com.bravetor.opac.domain.Book;
import com.bravetor.opac.domain.HoldState;
import com.bravetor.opac.domain.Holding;
import com.bravetor.opac.domain.MarcIndexItem;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.BookService;
import com.bravetor.opac.service.LocalService;
import com.bravetor.opac.service.impl.CommonDataService;
import com.selledor.utils.marcUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.VerticalAlignment;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.FileCopyUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class BookController {
	private final Logger log = LoggerFactory.getLogger(getClass());
	
	@Autowired
	public BookService bookService;
	@Autowired
	public CommonDataService commonDataService;
	@Autowired
	public LocalService localService;
	
	@Autowired
	private HoldingDAO holdingDao;// 引入holdingDao
	
	@Autowired
	private MarcDefinitionDAO marcDefinitionDAO;// 查询marc定义索引

	@RequestMapping(value = "/book/saveBookIdList")
	public ModelAndView saveBookIdList(HttpServletResponse resp, HttpSession session,
			@RequestParam("printBookIdList") String printBookIdList) {
		ModelAndView m = new ModelAndView("book/print/list");

		if(!isValidPrintBookIdList(printBookIdList)) {
        	throw new RuntimeException("参数错误");
        }
		
		if (printBookIdList != null && printBookIdList.length() > 0) {
			try {
				String sessionPrintBookIdList = (String) session.getAttribute("saveBookIdList");
				if (sessionPrintBookIdList != null) {
					List<String> sessionId2List = new ArrayList<String>();
					// The stored list is merged with the request, keeping its order and appending
					// only IDs not already there, so a stored "1,2" plus a request of "2,3"
					// becomes "1,2,3".
					sessionId2List = Arrays.asList(sessionPrintBookIdList.split(","));

					String[] printBookIdArr = printBookIdList.split(",");

					StringBuffer printIdListBuffer = new StringBuffer(sessionPrintBookIdList);
					for (String bookrecno : printBookIdArr) {
						if (!sessionId2List.contains(bookrecno))
							printIdListBuffer.append(",").append(bookrecno);
					}
					sessionPrintBookIdList = printIdListBuffer.toString();
				} else {
					sessionPrintBookIdList = printBookIdList;
				}

				session.setAttribute("saveBookIdList", sessionPrintBookIdList);

				// This splits the merged list before any trimming. The loop below stops at size,
				// so at most the first 50 IDs are looked up.
				String[] bookIdArr = sessionPrintBookIdList.split(",");
				int size = bookIdArr.length;
				if (size > 50) {
					m.addObject("warnMsg", "你已经超出了书单输出为50本的限制，超出部分系统已经自动剔除。");
					size = 50;
					StringBuffer printIdBuffer = new StringBuffer();
					for (int i = 0; i < bookIdArr.length && i < 50; i++) {
						printIdBuffer.append(bookIdArr[i]).append(",");
					}
					// This drops the trailing comma. The buffer always holds 50 IDs here, so
					// lastIndexOf never returns -1.
					printIdBuffer.deleteCharAt(printIdBuffer.lastIndexOf(","));
					session.setAttribute("saveBookIdList", printIdBuffer.toString());
				}

				int count = 0;
				List<Long> bookIdList = new ArrayList<Long>();
				for (String recno : bookIdArr) {
					if (count++ >= size)
						break;
					// An empty token (as in "1,,2") or a number too large for a long throws here.
					// The catch below then handles it.
					bookIdList.add(Long.parseLong(recno));
				}
				Map<Long, Book> simpleBooks = bookService.getBookSimpleInfoMapByBookrecnos(bookIdList);
				m.addObject("simpleBooks", simpleBooks);
			} catch (Exception e) {
				// Any failure clears the stored list, so an entry that cannot be parsed does not
				// stay in the session and break later requests.
				session.removeAttribute("saveBookIdList");
				throw new RuntimeException("处理书单时出现错误，已清理临时书单，请重试。");
			}
		}

		return m;
	}
	
	/**
	 * 书单参数校验
	 * @param printBookIdList
	 * @return
	 */
	private boolean isValidPrintBookIdList(String printBookIdList) {
		// Each token is cut at commas, so the pattern only lets through tokens made entirely of
		// digits. Blank tokens are skipped, and one bad token rejects the whole list.
		String[] bookIdArr = printBookIdList.split(",");
		for(String bookId : bookIdArr) {
			if(StringUtils.isNotBlank(bookId) && !bookId.matches("(\\d+,)*\\d*")) {
				return false;
			}
		}
		return true;
	}
	
	@RequestMapping(value = "/book/showPrintBooks")
	public ModelAndView showPrintBooks(HttpSession session) {
		ModelAndView m = new ModelAndView("book/print/list");
		String sessionPrintBookIdList = (String) session.getAttribute("saveBookIdList");
		if (sessionPrintBookIdList == null) {
			m.addObject("msg", "您还没有保存的书单.");
			return m;
		}
		String[] bookIdArr = sessionPrintBookIdList.split(",");

		int count = 0;
		List<Long> bookIdList = new ArrayList<Long>();
		for (String recno : bookIdArr) {
			// This applies the same 50-book cap as saveBookIdList, in case the stored list is
			// longer.
			if (count++ >= 50)
				break;
			bookIdList.add(Long.parseLong(recno));
		}

		Map<Long, Book> simpleBooks = bookService.getBookSimpleInfoMapByBookrecnos(bookIdList);
		m.addObject("simpleBooks", simpleBooks);
		return m;
	}

	/**
	 * 生成报表
	 * @param request
	 * @param response
	 * @param displayType
	 * @param printBookIdList
	 * @param dataformat
	 */
	@RequestMapping(value = "/book/saveToLocal")
	public void saveToLocal(HttpServletRequest request, HttpServletResponse response,
			@RequestParam("displayType") String displayType, @RequestParam("bookIdList") String printBookIdList,
			@RequestParam("dataformat") String dataformat) 
	{
		Map<Long, Book> bookMap = null;
		Reader reader = (Reader) request.getSession().getAttribute("reader");

		// The list must be at least two characters long. A single-character list such as "7"
		// leaves bookMap null, and then nothing is written to the export file.
		if (printBookIdList != null && printBookIdList.length() > 1) {
			String[] bookIdArr = printBookIdList.split(",");
			List<Long> bookIdList = new ArrayList<Long>();
			for (String recno : bookIdArr) {
				bookIdList.add(Long.parseLong(recno));
			}
			bookMap = bookService.getBookSimpleInfoMapByBookrecnos(bookIdList);
		}
		StringBuffer printContent = null;
		try {
			// The millisecond timestamp in the name keeps exports started at different moments
			// from overwriting each other in the shared /tmp directory.
			String fileName = "export" + System.currentTimeMillis() + ".txt";
			if ("excel".equals(dataformat)) {
				fileName = "export" + System.currentTimeMillis() + ".xls";
			}
			// 导出文件暂存于应用的 /tmp 目录
			String dirPath = request.getSession().getServletContext().getRealPath("/tmp");
			File tmpDir = new File(dirPath);
			if (!tmpDir.exists())
				tmpDir.mkdir();
			File exportfile = new File(dirPath + File.separator + fileName);
			if (bookMap != null) {
				if ("excel".equals(dataformat)) {
					getExportStringExecl(displayType, bookMap, exportfile, reader);
				} else {
					printContent = new StringBuffer();
					printContent = getExportString(displayType, bookMap, printContent, reader);
					// The text export is encoded with the platform default charset.
					FileCopyUtils.copy(printContent.toString().getBytes(), exportfile);
				}
			}
			// The file exists only if one of the writers above created it. Otherwise this throws
			// FileNotFoundException, which is caught below as an IOException and only logged.
			FileInputStream in = new FileInputStream(exportfile);
			response.setContentType("application/x-msdownload");
			// The name is encoded as gb2312 bytes and read back as iso8859-1, so the header
			// carries those raw bytes unchanged.
			response.setHeader("Content-Disposition",
					"attachment; filename=" + new String(fileName.getBytes("gb2312"), "iso8859-1") + "");
			ServletOutputStream out = response.getOutputStream();
			byte b[] = null;
			if (in != null) {
				int fileSize = in.available();
				b = new byte[fileSize];
				in.read(b);
				out.write(b);
			}
			in.close();
			out.close();
			// The file is deleted only after a successful send. If an IOException occurs earlier,
			// the file stays in /tmp.
			if (exportfile.exists())
				exportfile.delete();
		} catch (IOException e) {
			log.error("流输出异常:" +e);
		}
		return;

	}

	/**
	 * This writes one header row, then one row per book in the map's iteration order. A
	 * displayType other than "simple" or "full" produces a sheet with no cells. Any exception is
	 * logged and swallowed, so the caller still sends whatever file exists.
	 */
	private void getExportStringExecl(String displayType, Map<Long, Book> bookMap, File exportfile, Reader reader) {
		try {
			WritableWorkbook wbook = Workbook.createWorkbook(exportfile);

			WritableFont fontTitle = new WritableFont(WritableFont.TIMES, 9, WritableFont.NO_BOLD);

			WritableCellFormat formatTitle = new WritableCellFormat(fontTitle);
			WritableCellFormat wct = new WritableCellFormat(fontTitle);

			formatTitle.setAlignment(Alignment.CENTRE);

			formatTitle.setVerticalAlignment(VerticalAlignment.CENTRE);

			formatTitle.setWrap(true);

			wct.setWrap(true);

			WritableSheet sheet = wbook.createSheet("书单列表", 0);
			if (displayType.equals("simple")) {// 简单格式
				List<Long> bookRecords = new ArrayList<Long>();
				for (Book book : bookMap.values()) {
					bookRecords.add(book.getBiblios().getBookrecno());
				}

				// Call numbers for all books are fetched in one batched call rather than once per
				// row.
				Map<Long, List<String>> callnoMap = holdingDao.getCallnoList(bookRecords);
				sheet.addCell(new Label(0, 0, "著者", formatTitle));
				sheet.addCell(new Label(1, 0, "题名责任说明", formatTitle));
				sheet.addCell(new Label(2, 0, "出版发行地", formatTitle));
				sheet.addCell(new Label(3, 0, "索书号", formatTitle));

				sheet.setColumnView(0, 20);
				sheet.setColumnView(1, 20);
				sheet.setColumnView(2, 20);
				sheet.setColumnView(3, 20);

				int index = 1;
				for (Book book : bookMap.values()) {

					Biblios b = book.getBiblios();
					// 根据书目记录号查询记录(查询出当前记录的marcUtil实例）
					marcUtil marcUtil1 = bookService.getMarcUtil(String.valueOf(b.getBookrecno()));
					// 根据marc格式和booktype查询检索索引
					Map<String, MarcIndexItem> marcDefMap = marcDefinitionDAO.getMarcDefinition();
					String key = b.getMarcFormat() + "_" + b.getBooktype();
					// Every format/booktype pair present, e.g. "CNMARC_" plus the booktype, needs
					// an entry in marcDefMap. A missing entry makes marcIndexItem null, and the
					// exception ends the whole export.
					MarcIndexItem marcIndexItem = marcDefMap.get(key);
					sheet.addCell(new Label(0, index, b.getAuthor(), formatTitle));
					// The first tag in the semicolon-separated title index is used as the title
					// field.
					sheet.addCell(
							new Label(1, index, marcUtil1.getFieldValueOne(marcIndexItem.getTitidx().split(";")[0]),
									formatTitle));

					// CNMARC records keep publication data in field 210; all other formats use
					// 260.
					String pubLocation = b.getMarcFormat().equals("CNMARC") ? marcUtil1.getFieldValueOne("210$a")
							: marcUtil1.getFieldValueOne("260$a");
					sheet.addCell(new Label(2, index, pubLocation, formatTitle));

					StringBuffer callnostr = new StringBuffer();
					if (callnoMap.get(b.getBookrecno()) != null) {
						for (String callNo : callnoMap.get(b.getBookrecno())) {
							callnostr.append(callNo).append(",");
						}
					}
					// This removes the trailing comma, so ["A1","B2"] becomes "A1,B2". The length
					// check avoids this step when there are no call numbers.
					if (callnostr.length() > 0)
						callnostr.deleteCharAt(callnostr.lastIndexOf(","));
					sheet.addCell(new Label(3, index, callnostr.toString(), formatTitle));
					index++;
				}
			} else if (displayType.equals("full")) {// 详细

				sheet.addCell(new Label(0, 0, "著者", formatTitle));
				sheet.addCell(new Label(1, 0, "题名责任说明", formatTitle));
				sheet.addCell(new Label(2, 0, "出版发行地", formatTitle));
				sheet.addCell(new Label(3, 0, "出版发行名称", formatTitle));
				sheet.addCell(new Label(4, 0, "出版发行日期", formatTitle));
				sheet.addCell(new Label(5, 0, "载体形态项", formatTitle));
				sheet.addCell(new Label(6, 0, "论题主题", formatTitle));
				sheet.addCell(new Label(7, 0, "并列题名", formatTitle));
				sheet.addCell(new Label(8, 0, "索书号", formatTitle));
				sheet.addCell(new Label(9, 0, "ISBN", formatTitle));
				sheet.addCell(new Label(10, 0, "获得方式和/定价", formatTitle));
				sheet.addCell(new Label(11, 0, "馆藏信息", formatTitle));

				sheet.setColumnView(0, 15);
				sheet.setColumnView(1, 15);
				sheet.setColumnView(2, 15);
				sheet.setColumnView(3, 15);
				sheet.setColumnView(4, 15);
				sheet.setColumnView(5, 15);
				sheet.setColumnView(6, 15);
				sheet.setColumnView(7, 15);
				sheet.setColumnView(8, 15);
				sheet.setColumnView(9, 15);
				sheet.setColumnView(10, 15);
				sheet.setColumnView(11, 45);

				Map<String, MarcIndexItem> marcDefMap = marcDefinitionDAO.getMarcDefinition();
				Map<Integer, HoldState> holdStateMap = commonDataService.getHoldStateMap();
				Map<String, String> localMap = localService.getLocalMapWithCache();
				int index = 1;
				for (Book book : bookMap.values()) {
					Biblios b = book.getBiblios();
					// 根据书目记录号查询记录(查询出当前记录的marcUtil实例）
					marcUtil marcUtil1 = bookService.getMarcUtil(String.valueOf(b.getBookrecno()));
					// 根据marc格式和booktype查询检索索引
					String key = b.getMarcFormat() + "_" + b.getBooktype();
					MarcIndexItem marcIndexItem = marcDefMap.get(key);
					sheet.addCell(new Label(0, index, b.getAuthor(), formatTitle));
					sheet.addCell(
							new Label(1, index, marcUtil1.getFieldValueOne(marcIndexItem.getTitidx().split(";")[0]),
									formatTitle));
					String pubLocation = b.getMarcFormat().equals("CNMARC") ? marcUtil1.getFieldValueOne("210$a")
							: marcUtil1.getFieldValueOne("260$a");
					sheet.addCell(new Label(2, index, pubLocation, formatTitle)); // 出版发行地

					String pubName = b.getMarcFormat().equals("CNMARC") ? marcUtil1.getFieldValueOne("210$c")
							: marcUtil1.getFieldValueOne("260$a");
					sheet.addCell(new Label(3, index, pubName, formatTitle));// 出版发行名称

					String pubDate = b.getMarcFormat().equals("CNMARC") ? marcUtil1.getFieldValueOne("210$d")
							: marcUtil1.getFieldValueOne("260$c");
					sheet.addCell(new Label(4, index, pubDate, formatTitle));// 出版发行日期

					String totalPage = b.getMarcFormat().equals("CNMARC") ? marcUtil1.getFieldValueOne("215$a")
							: marcUtil1.getFieldValueOne("300$a");
					String chart = b.getMarcFormat().equals("CNMARC") ? marcUtil1.getFieldValueOne("215$c")
							: marcUtil1.getFieldValueOne("3000$b");
					sheet.addCell(new Label(5, index, totalPage + "  " + chart, formatTitle));// 载体形态项

					// When a preferred subject tag is missing, the code falls back to positions 0,
					// 1 and 2 of the subject index. That index then needs at least three entries,
					// or the export stops.
					List<String> subjectList = Arrays.asList(marcIndexItem.getSubidx().split(";"));
					// Blank subject values are skipped and the rest are joined with "--", e.g.
					// "Physics--Textbooks".
					String subjectlabe = "";
					if (b.getMarcFormat().equals("CNMARC")) {
						String subject1 = subjectList.contains("606$a") ? "606$a" : subjectList.get(0);
						String subject1value = marcUtil1.getFieldValueOne(subject1);
						if (!StringUtils.trimToEmpty(subject1value).equals(""))
							subjectlabe = subjectlabe + subject1value;
						String subject2 = subjectList.contains("606$x") ? "606$x" : subjectList.get(1);
						String subject2value = marcUtil1.getFieldValueOne(subject2);
						if (!StringUtils.trimToEmpty(subject2value).equals(""))
							subjectlabe = subjectlabe + "--" + subject2value;
						String subject3 = subjectList.contains("606$j") ? "606$j" : subjectList.get(2);
						String subject3value = marcUtil1.getFieldValueOne(subject3);
						if (!StringUtils.trimToEmpty(subject3value).equals(""))
							subjectlabe = subjectlabe + "--" + subject3value;
					} else {
						String subject1 = subjectList.contains("650$a") ? "650$a" : subjectList.get(0);
						String subject1value = marcUtil1.getFieldValueOne(subject1);
						if (!StringUtils.trimToEmpty(subject1value).equals(""))
							subjectlabe = subjectlabe + subject1value;
						String subject2 = subjectList.contains("650$v") ? "650$v" : subjectList.get(1);
						String subject2value = marcUtil1.getFieldValueOne(subject2);
						if (!StringUtils.trimToEmpty(subject2value).equals(""))
							subjectlabe = subjectlabe + "--" + subject2value;
						String subject3 = subjectList.contains("650$x") ? "650$x" : subjectList.get(2);
						String subject3value = marcUtil1.getFieldValueOne(subject3);
						if (!StringUtils.trimToEmpty(subject3value).equals(""))
							subjectlabe = subjectlabe + "--" + subject3value;
					}
					sheet.addCell(new Label(6, index, subjectlabe, formatTitle)); // 论题主题

					String subject4lable = "";
					// Only CNMARC records get a parallel title from 200$d. For other formats the
					// cell is left empty.
					if (b.getMarcFormat().equals("CNMARC")) {
						String subject4value = marcUtil1.getFieldValueOne("200$d");
						subject4lable = subject4value;
					}
					sheet.addCell(new Label(7, index, subject4lable, formatTitle));// 并列题名

					// 索书号
					List<Long> list = new ArrayList<Long>();
					list.add(b.getBookrecno());
					Map<Long, List<String>> callnoList = bookService.getCallnoList(list);
					callnoList.get(b.getBookrecno());
					// The list's toString gives "[A, B]", and removing the brackets yields "A, B".
					sheet.addCell(new Label(8, index,
							callnoList.get(b.getBookrecno()) == null ? ""
									: callnoList.get(b.getBookrecno()).toString().replaceAll("[\\[\\]]", ""),
							formatTitle));

					String CNY = null;
					String ISBN = b.getMarcFormat().equals("CNMARC") ? marcUtil1.getFieldValueOne("010$a")
							: marcUtil1.getFieldValueOne("020$a");
					CNY = b.getMarcFormat().equals("CNMARC") ? marcUtil1.getFieldValueOne("010$d")
							: marcUtil1.getFieldValueOne("020$c");
					sheet.addCell(new Label(9, index, ISBN, formatTitle));// ISBN
					sheet.addCell(new Label(10, index, CNY, formatTitle));// CNY
					int holdingIndex = 1;
					List<Holding> holdings = holdingDao.getHoldingListByBookrecnoWithOrdered(b.getBookrecno(), reader);
					String holdinglable = "";
					for (Holding h : holdings) {
						String callno = h.getCallno() == null ? "" : h.getCallno();
						// holdStateMap must contain every holding state, or getStateName fails. A
						// location missing from localMap shows up as the text "null".
						holdinglable = holdinglable + holdingIndex++ + ". " + localMap.get(h.getCurlocal()) + " "
								+ callno + " " + holdStateMap.get(h.getState()).getStateName() + "\n";
						
					}
					// This drops the final newline. With no holdings the string is empty, and the
					// check skips the substring.
					if (holdinglable != null && holdinglable.lastIndexOf("\n") != -1)
						holdinglable = holdinglable.substring(0, holdinglable.length() - 1);
					// This uses wct, which wraps without centring, so the multi-line holding list
					// stays readable in the wide column.
					sheet.addCell(new Label(11, index, holdinglable, wct));// holding
					index++;
				}
			}
			// The workbook must be written before it is closed. If an earlier step throws, neither
			// call runs and the file stays empty or missing.
			wbook.write();
			wbook.close();
		} catch (Exception e) {
			log.error("生成excel文件异常：" + e.getMessage());

		}
	}
	

}
