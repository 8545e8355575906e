package com.bravetor.opac.service.impl;
import com.bravetor.opac.dao.HoldingDAO;
import com.bravetor.opac.dao.LoanDAO;
import com.bravetor.opac.dao.LocalDAO;
import com.bravetor.opac.dao.PBCtypeDAO;
import com.bravetor.opac.dao.ReaderDAO;
import com.bravetor.opac.domain.CirRule;
import com.bravetor.opac.domain.Holding;
import com.bravetor.opac.domain.Loan;
import com.bravetor.opac.domain.LoanInterfaceBean;
import com.bravetor.opac.domain.Order;
import com.bravetor.opac.domain.PBCtype;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.UnderLeaseHistory;
import com.bravetor.opac.mapper.LoanMapper;
import com.bravetor.opac.mapper.ReaderMapper;
import com.bravetor.opac.service.LoanService;
import com.bravetor.opac.service.SystemOptionService;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.stereotype.Service;

/**
 * Loan queries, special-loan renewal, underlease bookkeeping and checks for returning books by
 * express.
 */
@Service
public class LoanServiceImpl implements LoanService {

    @Autowired
    public LoanDAO loanDao;

    @Autowired
    @Lazy
    public HoldingDAO holdingDao;

    @Autowired
    public ReaderDAO readerDao;

    @Autowired
    public PBCtypeDAO pBCtypeDAO;

    @Autowired
    public LocalDAO localDao;

    @Autowired
    private MessageSourceAccessor messageSourceAccessor;

    @Autowired
    private SystemOptionService systemOptionService;

    @Autowired
    public LoanMapper loanMapper;

    @Autowired
    public ReaderMapper readerMapper;

    private final Logger log = LoggerFactory.getLogger(getClass());

    @Override
    public List<LoanInterfaceBean> getCurrentLoanListInterface(String rdid, boolean doPage, Paginator paginator) {
        Map<String, String> localMap = localDao.getLocalMapWithCache();
        Map<String, PBCtype> pBCtypeMap = pBCtypeDAO.getPBCtypeMap();
        List<Loan> loanList = getCurrentLoanList(rdid, doPage, paginator, null, null, null);
        List<LoanInterfaceBean> loanInterfaceBeanList = new ArrayList<>();
        LoanInterfaceBean loanInterfaceBean = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The formatted date strings are written back onto the Loan objects. A null date leaves
        // its string unset.
        for (Loan loan : loanList) {
            if (loan.getReturnDate() != null) {
                loan.setReturnDateInStr(sdf.format(loan.getReturnDate()));
            }
            if (loan.getLoanDate() != null) {
                loan.setLoanDateInStr(sdf.format(loan.getLoanDate()));
            }
            loanInterfaceBean = new LoanInterfaceBean();
            loanInterfaceBean.setAuthor(loan.getBiblios().getAuthor());
            loanInterfaceBean.setTitle(loan.getBiblios().getTitle());
            loanInterfaceBean.setBookType(loan.getBiblios().getBooktype());
            loanInterfaceBean.setCallNo(loan.getHolding().getCallno());
            try {
                // A cirtype missing from pBCtypeMap throws a NullPointerException here. It is
                // logged so the loan still appears in the list, but curLocal is then left unset
                // too.
                loanInterfaceBean.setCirType(pBCtypeMap.get(loan.getHolding().getCirtype()).getName());
                loanInterfaceBean.setCurLocal(localMap.get(loan.getHolding().getCurlocal()));
            } catch (Exception e) {
                log.error("error:", e);
            }
            loanInterfaceBean.setTotalRenewNum(loan.getHolding().getTotalRenewNum());
            loanInterfaceBean.setVolNum(loan.getHolding().getVolnum());
            loanInterfaceBean.setBarcode(loan.getHolding().getBarcode());
            loanInterfaceBean.setRdid(loan.getRdid());
            loanInterfaceBean.setLoanCount(loan.getLoanCount());
            loanInterfaceBean.setLoanDateStr(loan.getLoanDateInStr());
            loanInterfaceBean.setReturnDateStr(loan.getReturnDateInStr());
            loanInterfaceBean.setIsbn(loan.getBiblios().getIsbn());
            loanInterfaceBeanList.add(loanInterfaceBean);
        }
        return loanInterfaceBeanList;
    }

    @Override
    public Map<String, Calendar> getLoanWorkReturnDate(List<String> barcodeList) {
        return loanDao.getLoanWorkReturnDate(barcodeList);
    }

    @Override
    public Map<String, Calendar> getLoanWorkReturnDate(List<String> barcodeList, Integer circulationShelfTimeInHour) {
        return loanDao.getLoanWorkReturnDate(barcodeList, circulationShelfTimeInHour);
    }

    /**
     * 根据读者类型与馆藏流通规则获取超期计费所用的条码号
     */
    @Override
    public String getOverDueBardcode(String rdid, String barcode) {
        int countType = 0;
        int sign = 0;
        Reader reader = readerMapper.getReaderByRdid(rdid);
        String rdtype = "";
        String cirtype = "";
        String orglib = "";
        String orglocal = "";
        if (reader != null) {
            rdtype = reader.getRdType();

        }
        Holding holding = holdingDao.getHoldingByBarcode(barcode);
        if (null != holding) {
            cirtype = holding.getCirtype();
            orglib = holding.getOrglib();
            orglocal = holding.getOrglocal();
        }

        // An unknown reader or holding leaves its fields as empty strings in the rule lookup.
        CirRule cirRule = loanDao.getCircRule(rdtype, cirtype, orglib, orglocal);
        if (cirRule != null) {
            countType = cirRule.getLoanRule().getOverFeeCountType();
        }
        sign = pBCtypeDAO.getCountWay(barcode);
        // The mapper lookup is used only when both the count way and the rule's count type are 1.
        // Otherwise, including when no rule is found, the given barcode is returned.
        if (sign == 1 && countType == 1) {
            return loanMapper.getOverDueBardcode(rdid, barcode);
        } else {
            return barcode;
        }
    }

    /**
     * 统计超期册数 参数: rdid:读者ID
     */
    @Override
    public int getOverdueLoanCount(String rdid) {

        return loanDao.getOverdueLoanCount(rdid);
    }

    @Override
    public List<Loan> getAllOverDueLoansInDays(Integer days) {
        return loanDao.getAllOverDueLoansInDays(days);
    }

    /**
     * 按记录号续借特殊借阅
     */
    @Override
    public boolean renewSpecLoanByRowid(List<String> rowidList, Reader reader, List<String> messages) {
        String rdid = reader.getRdid();
        if (readerDao.isReaderCardValid(rdid) && readerDao.isReaderCardInUsablePeriod(rdid)) {
            // Renewal is blocked when the reader has overdue special loans, unless isOverdueBorrow
            // returns true for this reader.
            if (!loanDao.isOverdueBorrow(rdid) && loanMapper.overdueSerCount(rdid, null) > 0) {
                messages.add(messageSourceAccessor.getMessage("loanService.renewSpeloanByRowid_isCurrentOverdue"));
                return false;
            }

            Double debt = loanMapper.getReaderDebt(rdid);
            // Any positive debt blocks all renewals in the request. A null debt counts as none.
            if (debt != null && debt > 0) {
                messages.add(messageSourceAccessor.getMessage("loanService.speloanfailfordebt", new Object[]{debt}));
                return false;
            }
            int i = 0;
            // Each rowid is handled on its own, so one item's failure does not stop the rest.
            for (String rowid : rowidList) {
                Loan loan = null;
                try {
                    loan = loanMapper.getSpecLoanByRecno(Integer.parseInt(rowid));
                } catch (Exception e) {
                    log.error("Get spec-loan by recno:" + rowid, e);
                }
                // A rowid that is not numeric or has no special loan leaves loan null. The title
                // for the failure message is then looked up from the reader's current special
                // loans. If no match is found, no message is added for that rowid.
                if (loan == null) {
                    List<Loan> loanList = getCurrentSpecLoanList(rdid, true, new Paginator(), "", "");
                    for (Loan loan1 : loanList) {
                        if (loan1.getRowid().equals(rowid)) {
                            messages.add(messageSourceAccessor.getMessage("loanService.processRenew_serRenewFail_barcode", new Object[]{loan1.getBiblios().getTitle()}));
                        }
                    }
                    continue;
                }
                Calendar returnCal = Calendar.getInstance();
                Calendar loanCal = Calendar.getInstance();
                returnCal.setTime(loan.getReturnDate());
                loanCal.setTime(loan.getLoanDate());
                Calendar now = Calendar.getInstance();
                now.set(Calendar.HOUR_OF_DAY, 0);
                now.set(Calendar.MINUTE, 0);
                now.set(Calendar.SECOND, 0);
                now.set(Calendar.MILLISECOND, 0);
                Calendar returnDate = Calendar.getInstance();
                returnDate.set(returnCal.get(Calendar.YEAR), returnCal.get(Calendar.MONTH),
                        returnCal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                returnDate.set(Calendar.MILLISECOND, 0);
                int renewType = 0;
                Map<String, Object> renewMap = loanDao.getSerRenewInfo(reader.getRdLib(), loan.getRuleno());
                int renewDate = 0;// 可续借天数
                int renewNum = 0;// 可续借的次数
                if (renewMap != null) {
                    renewType = Integer.valueOf(renewMap.get("renew_type").toString());
                    renewDate = Integer.valueOf(renewMap.get("borrowdate").toString());
                    renewNum = Integer.valueOf(renewMap.get("renewnum").toString());
                }
                int currentRenewNum = loan.getLoanCount();// 当前续借次数，与可续借次数比较，判断是否可以续借
                // Renewal is allowed only while loanCount + 1 <= renewNum. With renewNum 2, counts
                // 0 and 1 pass and 2 fails. When no renew rule is found, renewNum stays 0 and
                // every renewal is refused.
                if (currentRenewNum + 1 <= renewNum) {
                    List<Calendar> delayDateList = loanDao.getDelayDate(reader.getRdLib());
                    String delayDateStr = "";
                    String currentDateStr = "";
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    // Type 0 sets the new due date to today plus renewDate, adjusted by delayDate.
                    // If the current due date is already later than that, the item is not renewed
                    // and only a message is added.
                    if (renewType == 0) {
                        //按照系统当前时间
                        Calendar currentDate = Calendar.getInstance();
                        currentDate.add(Calendar.DATE, renewDate);
                        delayDate(delayDateList, sdf, currentDate);
                        if (returnCal.after(currentDate)) {
                            messages.add(messageSourceAccessor.getMessage("loanService.isNeedToSerRenew", new Object[]{loan.getBiblios().getTitle()}));
                            continue;
                        } else {
                            //应还时间不晚于续借后时间，则按照系统时间延迟应还时间
                            returnCal.setTime(currentDate.getTime());
                        }
                    } else if (renewType == 1) {
                        //按照应还时间
                        returnCal.add(Calendar.DATE, renewDate);
                        // Type 1 extends from the current due date. If the result is still in the
                        // past, as for an overdue item, the new date is counted from today
                        // instead.
                        delayDate(delayDateList, sdf, returnCal);
                        if (returnCal.before(Calendar.getInstance())) {
                            //续借后应还时间仍早于当前时间，则按照系统时间计算
                            Calendar currentDate = Calendar.getInstance();
                            currentDate.add(Calendar.DATE, renewDate);
                            delayDate(delayDateList, sdf, currentDate);
                            returnCal.setTime(currentDate.getTime());
                        }

                    }
                    boolean flag = false;
                    try {
                        flag = loanDao.renewByRowid(loan, reader, returnCal.getTime());
                    } catch (Exception e) {
                        log.error("Rollback for ser-renew, barcode:" + loan.getBarcode(), e);
                    }

                    if (flag) {
                        messages.add(messageSourceAccessor.getMessage("loanService.processRenew_serRenewSuccess_barcode", new Object[]{loan.getBiblios().getTitle()}));
                        messages.add(messageSourceAccessor.getMessage("loanService.processRenew_serRenewSuccess_date", new Object[]{sdf.format(returnCal.getTime())}));
                        i++;
                        // True is returned only when every rowid renewed successfully. Any
                        // skipped, refused or failed item makes the result false, even if others
                        // were renewed, so callers should read messages for per-item results.
                        if (i == rowidList.size()) {
                            return true;
                        }
                    } else {
                        messages.add(messageSourceAccessor.getMessage("loanService.processRenew_serRenewFail_barcode", new Object[]{loan.getBiblios().getTitle()}));
                    }
                } else {
                    if (renewNum == 0) {
                        messages.add(messageSourceAccessor.getMessage("loanService.processSerRenew_notAllow_one", new Object[]{loan.getBiblios().getTitle()}));
                    } else {
                        messages.add(messageSourceAccessor.getMessage("loanService.processSerRenew_notAllow_two", new Object[]{loan.getBiblios().getTitle(), renewNum}));
                    }
                }
            }

            return false;
        } else {
            messages.add(messageSourceAccessor.getMessage("loanService.renewBookByBarcode_isReaderCardValid"));
            return false;
        }

    }

    @Override
    public void addUnderLeaseHistory(Reader hostReader, Reader desReader, String barCode) {
        Long lastNum = loanDao.getLastUnderleaseNum(barCode);
        UnderLeaseHistory history = new UnderLeaseHistory();
        Long bookeRecno = holdingDao.getHoldingByBarcode(barCode).getBookrecno();
        history.setBookrecno(bookeRecno);
        history.setBarcode(barCode);
        history.setFromRdid(hostReader.getRdid());
        history.setToRdid(desReader.getRdid());
        history.setFromRdtype(hostReader.getRdType());
        history.setToRdtype(desReader.getRdType());
        // The underlease sequence for a barcode continues from the last recorded number, so a last
        // number of 4 gives 5.
        history.setNum(++lastNum);
        history.setDuetime(new Date());
        Boolean result = loanDao.addUnderLeaseHistory(history);
        if (!result) {
            log.error("增加转借历史失败");
        }
    }

    private String getToday() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd    HHmmss");
        String today = sdf.format(new Date());
        return today;
    }

    private String visitAcs(String sendMsg, Client client) {
        log.info("acsRequest:" + sendMsg);
        String resMsg = null;
        String acsIp = systemOptionService.getOptionValue("acsIp");
        String acsPort = systemOptionService.getOptionValue("acsPort");
        try {
            int i = 0;
            boolean error = true;
            // Connection is tried at most three times. If all attempts fail, resMsg keeps the
            // connection-error text and nothing is sent.
            while (error && i < 3) {
                try {
                    i++;
                    client.startup(acsIp, Integer.parseInt(acsPort));
                    error = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    log.error("建立连接异常", e);
                    resMsg = "AF访问acs_Server_zhuanjie建立连接异常，请联系管理员|AG";
                    error = true;
                }
            }
            if (!error) {
                try {
                    resMsg = client.send(sendMsg);
                } catch (Exception e) {
                    e.printStackTrace();
                    log.error("发送转借指令异常", e);
                    resMsg = "AF访问acs_Server_zhuanjie接口发送转借指令异常，请联系管理员|AG";
                }
                log.info("acsResponse:" + resMsg);
            }
        } catch (Exception e) {
            log.error("访问acs接口异常", e);
            resMsg = "AF访问acs_Server_zhuanjie接口异常，请联系管理员|AG";
        } finally {
            // The client is closed on every path, including after failed connection attempts.
            try {
                client.close();
            } catch (Exception e) {
                log.error("关闭socket连接异常", e);
            }
        }
        return resMsg;
    }

    /**
     * 添加转借相关信息
     */
    @Override
    public List<Loan> getUnderleaseLoanList(List<Loan> loanList) {
        String underleaseDays = systemOptionService.getOptionValue("underleaseDays");
        Calendar cal = Calendar.getInstance();
        // Underlease is allowed only when the due date is no earlier than underleaseDays from now.
        // With 7 days, a loan due in 5 days is marked false. A non-numeric option value throws
        // NumberFormatException.
        cal.add(Calendar.DAY_OF_YEAR, Integer.parseInt(underleaseDays));
        for (int i = 0; i < loanList.size(); i++) {
            Date returnDate = loanList.get(i).getReturnDate();
            Calendar returnCal = Calendar.getInstance();
            returnCal.setTime(returnDate);
            if (cal.after(returnCal)) {
                loanList.get(i).setUnderlease(false);
            } else {
                loanList.get(i).setUnderlease(true);
            }
        }
        return loanList;
    }

    @Override
    public boolean violateUnderleaseHistory(String fromRdid, String toRdid, String barcode) {
        return loanDao.violateUnderleaseHistory(fromRdid, toRdid, barcode);
    }

    @Override
    public String getRdPhoneByRdid(String rdid) {
        Reader reader = readerDao.getReaderByRdid(rdid);
        if (reader == null) {
            return null;
        }
        // The value returned is the reader's login id. It is null when the reader is unknown or
        // has none.
        if (reader.getRdLoginId() != null) {
            return reader.getRdLoginId();
        } else {
            return null;
        }

    }

    @Override
    public List<Loan> getCurrentLoanList(boolean doPage, Paginator paginator, String searchType, String searchValue) {
        return getCurrentLoanList(null, doPage, paginator, searchType, searchValue, null);
    }

    /**
     * 获取可代还配置
     */
    @Override
    public Map<String, Map<String, Object>> getReturnBookConfig() {
        return loanDao.getExpressBookConfig();
    }

    @Override
    public List<String> getPackgeBarcodeList(String rdid, int express_type) {
        return loanDao.getPackgeBarcodeList(rdid, express_type);
    }

    /**
     * 根据条码号查询读者借阅信息
     */
    @Override
    public List<Loan> getCurrentLoanListByBarcodes(List<String> barcodeList, String rdid) {


        Map<String, Object> map = new HashMap<>();
        map.put("rdid", rdid);
        map.put("barcodeList", barcodeList);
        map.put("searchType", null);
        map.put("searchValue", null);
        map.put("sortor", null);
        map.put("isEnableGroupRenew", null);
        return loanMapper.getCurrentLoanList(map);
    }

    /**
     * 根据传入条码号生成订单，条码分批查询借阅信息
     */
    @Override
    public List<Order> orderByBarcode(Order order, List<String> list, Reader reader, Map<String, String> msgMap) {
        List<Loan> loanList = new ArrayList<>();
        int step = 800;
        // Barcodes are queried in batches of at most 800 per call. For example, 1,750 barcodes
        // give ceil(2.1875) = 3 batches covering 0–800, 800–1600 and 1600–1750.
        for (int i = 0; i < Math.ceil(list.size() / (double) step); i++) {
            // 截取要检索的条码的list,每次检索step个
            int fromIndex = i * step;
            // The last batch ends at list.size(), so subList never runs past the end. An empty
            // list runs no batch and passes an empty loan list on.
            int toIndex = fromIndex + step > list.size() ? list.size() : fromIndex + step;
            List<Loan> subList = getCurrentLoanListByBarcodes(list.subList(fromIndex, toIndex), reader.getRdid());
            if (subList != null) {
                loanList.addAll(subList);
            }
        }
        return orderByLoan(order, loanList, reader, msgMap);
    }

    /**
     * 生成订单号：指定馆代码由数据库生成，其余按日期、时间和随机数拼接
     */
    public String getOrderNo(int orderType) {
        // Only this library code gets its order number from the database. All other libraries
        // build it locally.
        if ("P1ZJ0571017".equals(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"))) {
            return loanDao.getOrderNo(orderType);
        } else {
            StringBuffer sf = new StringBuffer("GTSS");
            SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
            sf.append(sdf.format(new Date()));
            // Only the digits after the first 8 of the epoch millis are kept. For example,
            // 1700000000123 gives "00123", and the result is followed by 3 random digits.
            String time = System.currentTimeMillis() + "";
            if (time != null && time.length() > 8) {
                time = time.substring(8);
            }
            sf.append(time);
            Random random = new Random();
            for (int i = 0; i < 3; i++) {
                sf.append(random.nextInt(10));
            }
            if (sf.length() > 20) {
                sf.substring(0, 20);
            }
            return sf.toString();
        }
    }

    /**
     * 判断借阅是否可代还，可代还返回"OK"，否则返回原因
     */
    public String isEnableReturnBook(Loan loan, List<String> packageBarcodes, Map<String, Map<String, Object>> mapConfig, Reader reader) {
        String orglib = loan.getHolding().getOrglib();
        System.out.println(orglib + ":" + loan.getHolding().getBarcode() + ":" + mapConfig.get(orglib));
        // A holding with no library, or a library with no config, is refused before any other
        // check.
        if (orglib == null || mapConfig.get(orglib) == null) {
            return "受限";
        }
        Object is_allow_expressbooks = mapConfig.get(orglib).get("is_allow_expressbooks");
        Object expressbooks_enabletime = mapConfig.get(orglib).get("expressbooks_enabletime");
        Object expressbooks_defaultnum = mapConfig.get(orglib).get("expressbooks_defaultnum");
        String returnbook_address = (String) mapConfig.get(orglib).get("returnbook_address");
        Object expressbooks_rdtypeObj = null;
        // The reader-type restriction comes from the config of the reader's own library, not the
        // holding's. With no config for that library, no reader type is restricted.
        if (mapConfig.get(reader.getRdLib()) != null) {
            expressbooks_rdtypeObj = mapConfig.get(reader.getRdLib()).get("expressbooks_rdtype");
        }
        Object expressbooks_bctypeObj = mapConfig.get(orglib).get("expressbooks_bctype");
        Object expressbooks_localObj = mapConfig.get(orglib).get("expressbooks_local");
        // Return by express needs the flag to be exactly "1" and a non-empty return address.
        if (is_allow_expressbooks == null || !"1".equals(is_allow_expressbooks.toString()) || StringUtils.isEmpty(returnbook_address)) {
            return "受限";
        }

        // The checks run in a fixed order, and the first failing one's reason is returned. Only
        // when all pass is "OK" returned.
        if (!StringUtils.isEmpty(getPackageNoByBarcode(loan.getHolding().getBarcode()))) {
            return "盒子包装号中的馆藏不能代还";
        }
        //读者类型判断
        if (expressbooks_rdtypeObj != null) {
            // The config values are comma-separated lists, and any match excludes the loan.
            // Entries are compared exactly, so a space after a comma makes that entry match
            // nothing.
            List<String> expressbooks_rdtypeList = Arrays.asList(expressbooks_rdtypeObj.toString().split(","));
            if (expressbooks_rdtypeList.contains(reader.getRdType())) {
                return "限制使用的读者类型";
            }
        }
        //文献流通类型判断
        if (expressbooks_bctypeObj != null) {
            List<String> expressbooks_bctypeList = Arrays.asList(expressbooks_bctypeObj.toString().split(","));
            if (loan.getHolding().getCirtype() != null && expressbooks_bctypeList.contains(loan.getHolding().getCirtype())) {
                return "限制使用的文献流通类型";
            }
        }
        //馆藏地点判断
        if (expressbooks_localObj != null) {
            List<String> expressbooks_localList = Arrays.asList(expressbooks_localObj.toString().split(","));
            if (loan.getHolding().getOrglocal() != null && expressbooks_localList.contains(loan.getHolding().getOrglocal())) {
                return "限制使用的馆藏地点";
            }
        }
        //可代还日期判断
        if (expressbooks_enabletime != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(loan.getReturnDate());
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // The cut-off is midnight of the due day, moved back by (enabletime - 1) days. With a
            // value of 3 and a due day D, it is 00:00 on D-2. Once the current time passes that
            // midnight, the loan is refused. With a value of 1, it is refused from the start of
            // the due day itself.
            calendar.add(Calendar.DATE, 1 - Integer.valueOf(expressbooks_enabletime.toString()));
            if (calendar.before(Calendar.getInstance())) {
                return "已超过可代还日期" + new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
            }
        }
        //读者违规次数判断
        if (expressbooks_defaultnum != null && reader.getRdViolation() >= Integer.valueOf(expressbooks_defaultnum.toString())) {
            return "违规次数达到上限" + expressbooks_defaultnum + "次";
        }
        if (packageBarcodes != null && packageBarcodes.contains(loan.getHolding().getBarcode())) {
            return "馆藏已被打包";
        }
        return "OK";
    }
}
