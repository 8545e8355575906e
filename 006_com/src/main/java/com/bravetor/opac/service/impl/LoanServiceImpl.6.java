package com.bravetor.opac.service.impl;

import com.bravetor.opac.common.BookHandle;
import com.bravetor.opac.dao.HoldingDAO;
import com.bravetor.opac.dao.LoanDAO;
import com.bravetor.opac.dao.PBCtypeDAO;
import com.bravetor.opac.dao.ReaderDAO;
import com.bravetor.opac.domain.Holding;
import com.bravetor.opac.domain.Loan;
import com.bravetor.opac.domain.Order;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.BookService;
import com.bravetor.opac.service.LoanService;
import com.bravetor.opac.service.SystemOptionService;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.stereotype.Service;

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
    private MessageSourceAccessor messageSourceAccessor;
    @Autowired
    private SystemOptionService systemOptionService;
    @Autowired
    private BookService bookService;

    private final Logger log = LoggerFactory.getLogger(getClass());

    @Override
    public String validateBorrowRule(String rdid, String barcode) throws Exception {

        // The operator id comes from the system option "underleaser". When it is unset, the CN
        // field is left empty.
        String loginid = systemOptionService.getOptionValue("underleaser");
        if (loginid == null)
            loginid = "";

        String today = getToday();

        String sendMsg = "23001" + today + "AOid_21|AA" + rdid + "|AC|AD|AB" + barcode + "|CN" + loginid
                + "|AY2AZF400";
        Client client = new Client();
        String resMsg = visitAcs(sendMsg, client);

        // Returns null when the item may be borrowed, otherwise a message for the user.
        if (resMsg == null || resMsg.trim().equals("")) {
            return "访问ACS服务出错，请联系管理员";
        }
        // The check passes when "BLY" appears after the first character of the reply.
        if (resMsg.indexOf("BLY") > 0) {
            return null;
        } else {
            // The reason is the text between the first "AF" and the next "|AG". Example:
            // "...|AFCard expired|AG..." gives "Card expired". A refusal without an "AF" field
            // throws.
            String errorMsg = resMsg.split("AF")[1].split("\\|AG")[0];
            return "借书验证出错，原因：" + errorMsg;
        }
    }

    @Override
    public String validateBorrowRule(String toRdid, String barcode, BookHandle handler, String underleaser)
            throws Exception {

        try {
            String resMsg = handler.checkReader(toRdid, barcode, underleaser);
            if (resMsg == null || resMsg.trim().equals("")) {
                System.out.println("ACS返回信息为空");
                // An empty reply or any exception falls back to the direct ACS call, which takes
                // the operator id from system options rather than from underleaser.
                return validateBorrowRule(toRdid, barcode);
            }
            if (resMsg.indexOf("BLY") > 0) {
                return null;
            } else {
                String errorMsg = resMsg.split("AF")[1].split("\\|AG")[0];
                return "未通过借书验证，原因：" + errorMsg;
            }
        } catch (Exception e) {
            e.printStackTrace();
            log.error("Validate borrow rule error." + e.getMessage());
            return validateBorrowRule(toRdid, barcode);
        }
    }

    @Override
    public String validateBorrowRule(String toRdid, String barcode, String underleaser) throws Exception {

        // Same as the two-argument form, but the operator id is the caller's underleaser.
        String loginid = underleaser;
        if (loginid == null)
            loginid = "";

        String today = getToday();

        String sendMsg = "23001" + today + "AOid_21|AA" + toRdid + "|AC|AD|AB" + barcode + "|CN" + loginid
                + "|AY2AZF400";
        Client client = new Client();
        String resMsg = visitAcs(sendMsg, client);

        if (resMsg == null || resMsg.trim().equals("")) {
            return "访问ACS服务出错，请联系管理员";
        }
        if (resMsg.indexOf("BLY") > 0) {
            return null;
        } else {
            String errorMsg = resMsg.split("AF")[1].split("\\|AG")[0];
            return "借书验证出错，原因：" + errorMsg;
        }
    }

    @Override
    public String returnBook(String barcode, BookHandle handler, String underleaser) throws Exception {

        try {
            String resMsg = handler.returnBook(barcode, underleaser);
            if (resMsg == null || resMsg.trim().equals("")) {
                System.out.println("ACS返回信息为空");
                // Empty replies and exceptions, including a reply too short to read, fall back to
                // the two-argument returnBook.
                return returnBook(null, barcode);
            }
            // The third character of the reply is the accept flag. "1" means accepted and returns
            // null. Example: "101..." is accepted.
            String resCode = resMsg.substring(2, 3);
            if (resCode.equals("1")) {
                return null;
            } else {
                String errorMsg = resMsg.split("AF")[1].split("\\|AG")[0];
                return "还书被拒绝，原因：" + errorMsg;
            }
        } catch (Exception e) {
            log.error("Return book error." + e.getMessage());
            return returnBook(null, barcode);
        }
    }

    @Override
    public String borrowBook(String rdid, String barcode, BookHandle handler, String underleaser) throws Exception {

        try {
            String resMsg = handler.loanBook(rdid, barcode, underleaser);
            if (resMsg == null || resMsg.trim().equals("")) {
                System.out.println("ACS返回信息为空");
                return borrowBook(rdid, barcode);
            }
            // The third character of the reply is the accept flag. "1" returns null, and anything
            // else returns the AF reason.
            String resCode = resMsg.substring(2, 3);
            if (resCode.equals("1")) {
                return null;
            } else {
                String errorMsg = resMsg.split("AF")[1].split("\\|AG")[0];
                return "借书被拒绝，原因：" + errorMsg;
            }
        } catch (Exception e) {
            log.error("Borrow book error." + e.getMessage());
            return borrowBook(rdid, barcode);
        }
    }

    @Override
    public boolean ifAllowLoan(String barcode, Reader reader, List<String> messages) {
        Holding holding = holdingDao.getHoldingByBarcode(barcode);
        String rdid = reader.getRdid();
        // 检查读者证是否有效
        if (!readerDao.isReaderCardValid(rdid) || !readerDao.isReaderCardInUsablePeriod(rdid)) {
            messages.add(messageSourceAccessor.getMessage("expressLoan.rdidNotAvailable"));
        }
        // 检查书，读者证，书和读者证的类型对应关系
        if (!loanDao.isReaderCanLoanTheBook(holding, reader)
                && (!reader.isGlobal() || !loanDao.isReaderCanLoanTheBookByRdLibtype(holding, reader))) {
            messages.add(messageSourceAccessor.getMessage("prelend.notAllowToLoan"));
        }
        // 检查读者是否有逾期图书
        if (loanDao.isReaderHaveOverdueBook(rdid)) {
            // An overdue book blocks the loan unless isOverduePrelend holds for the reader.
            if (!loanDao.isOverduePrelend(rdid))
                messages.add(messageSourceAccessor.getMessage("prelend.overdueBorrow"));
        }
        // 检查是否已借
        if (readerDao.isReaderLoanTheBook(reader.getRdid(), holding.getBarcode())) {
            messages.add(messageSourceAccessor.getMessage("expressLoan.haveLoan"));
        }
        // 是否超过最大借阅数,此处也考虑了预借
        int localMaxLoanNum = loanDao.getLocalMaxLoanNum(reader.getRdType());
        int globalMaxLoanNum = 0;
        // Without a global type, the global maximum stays 0, so a book from another library is
        // always refused for this reader.
        if (reader.isGlobal() && reader.getGlobalType() != null && !"".equals(reader.getGlobalType()))
            globalMaxLoanNum = loanDao.getLocalMaxLoanNum(reader.getGlobalType());
        int localCurrentLoanCount = loanDao.getLocalCurrentLoanCount(reader);
        int globalCurrentLoanCount = loanDao.getGlobalCurrentLoanCount(reader);
        // With express loan enabled, books already on order count toward both limits.
        if ("1".equals(systemOptionService.getOptionValue("isEnableExpressLoan"))) {
            localCurrentLoanCount += loanDao.getOrderingBookNum(reader.getRdid(), reader.getRdLib(), 1, false);
            globalCurrentLoanCount += loanDao.getOrderingBookNum(reader.getRdid(), reader.getRdLib(), 1, true);
        }

        if (holding.getOrglib().equals(reader.getRdLib())) {
            // The limit is reached when the count already equals the maximum, since this loan
            // would add one. Example: with a maximum of 10, a count of 10 is refused and 9 passes.
            if (localMaxLoanNum <= localCurrentLoanCount)
                messages.add(messageSourceAccessor.getMessage("expressLoan.exceedLocalMaxLoanNum",
                        new Object[]{localCurrentLoanCount, localMaxLoanNum}));
        } else {
            // A book from another library needs a global reader and is checked only against the
            // global limit.
            if (reader.isGlobal()) {
                if (globalMaxLoanNum <= globalCurrentLoanCount)
                    messages.add(messageSourceAccessor.getMessage("expressLoan.exceedGlobalMaxLoanNum",
                            new Object[]{globalCurrentLoanCount, globalMaxLoanNum}));
            } else {
                messages.add(messageSourceAccessor.getMessage("expressLoan.notGlobalReader"));
            }
        }
        // Any entry already in messages on entry also makes this return false, so pass an empty
        // list.
        if (messages.size() > 0)
            return false;
        return true;

    }

    @Override
    public List<Holding> getHoldingInLib(Long bookrecno, String libcode, boolean doPage, Paginator paginator) {
        return holdingDao.getHoldingListByState(bookrecno, libcode, 2, doPage, paginator);
    }

    @Override
    public List<String> getBarcodes(Long bookrecno, String libcode, String localcode, int number) {
        return holdingDao.getBarcodes(bookrecno, libcode, localcode, number);
    }

    @Override
    public List<Order> expressOrderByBarcodes(Order expressOrder, List<String> list, Reader reader,
                                              Map<String, String> resMap) {

        Map<String, Map<String, Object>> mapConfig = loanDao.getExpressBookConfig();
        List<String> packageBarcodes = getPackgeBarcodeList(reader.getRdid(), 1);

        // With no express book config, nothing is checked and nothing is written to resMap. The
        // caller gets the shared empty list.
        if (mapConfig != null && mapConfig.size() > 0) {
            Map<String, Map<String, List<Loan>>> loanMap = new HashMap<String, Map<String, List<Loan>>>();
            for (String barcode : list) {
                Holding holding = holdingDao.getHoldingByBarcode(barcode);
                Loan loan = new Loan();
                loan.setRdid(reader.getRdid());
                loan.setHolding(holding);
                loan.setBiblios(bookService.getBibliosByBookrecno(holding.getBookrecno()));
                // 验证借阅限制
                List<String> messages = new ArrayList<String>();
                // Refused copies go to resMap with their title and reason and are left out of
                // packaging.
                if (this.isEnableExpressBook(loan, packageBarcodes, mapConfig, reader, messages)) {
                    holding.getOrglib();
                    String local = loan.getHolding().getCurlocal();

                    Map<String, List<Loan>> libLoanMap = loanMap.get(local);
                    if (libLoanMap == null) {
                        libLoanMap = new HashMap<String, List<Loan>>();
                        loanMap.put(local, libLoanMap);
                    }

                    // 按计数方式分组
                    int sign = pBCtypeDAO.getCountWay(holding.getBarcode());
                    loan.setLoannumsign(sign + "");
                    List<Loan> typeLoanList = null;
                    if (sign == 0) {
                        typeLoanList = libLoanMap.get("volume");
                        if (typeLoanList == null) {
                            typeLoanList = new ArrayList<Loan>();
                            libLoanMap.put("volume", typeLoanList);
                        }
                    } else if (sign == 2) {
                        typeLoanList = libLoanMap.get("none");
                        if (typeLoanList == null) {
                            typeLoanList = new ArrayList<Loan>();
                            libLoanMap.put("none", typeLoanList);
                        }
                    } else {
                        typeLoanList = libLoanMap.get(holding.getBookrecno() + "");
                        if (typeLoanList == null) {
                            typeLoanList = new ArrayList<Loan>();
                            libLoanMap.put(holding.getBookrecno() + "", typeLoanList);
                        }
                    }

                    typeLoanList.add(loan);
                } else {
                    // Only the first restriction message is shown. With no messages, the reason is
                    // left blank.
                    String msg = messages.size() > 0 ? messages.get(0) : "";
                    resMap.put(barcode, "您的借阅《" + loan.getBiblios().getTitle() + "》受到限制：" + msg);
                }
            }

            // 下面生成包装包裹
            List<Order> packageList = new ArrayList<Order>();
            double delivery_fee = 5;
            int loancount = 0;
            if (loanMap != null && loanMap.size() > 0) {
                // 查询一次快递配置
                Map<String, Map<String, Object>> expressMap = new HashMap<String, Map<String, Object>>();
                // Express settings are fetched once per library. Locations that share a library
                // write the same key with the same lookup.
                for (String localcode : loanMap.keySet()) {
                    String libcode = this.getLibcode(localcode, loanMap);
                    expressMap.put(libcode,
                            this.getExpressInfoByLibcodeAndExpressId(libcode, 2,
                                    Integer.valueOf(expressOrder.getExpress_id())));
                }

                for (String localcode : loanMap.keySet()) {
                    String libcode = this.getLibcode(localcode, loanMap);
                    Map<String, Object> expressConfig = expressMap.get(libcode);

                    List<Loan> volumeList = null;
                    List<Loan> noneList = null;
                    List<Loan> nonePackagedList = new ArrayList<Loan>();

                    int books_count = 5;
                    // The package size and fee are reset for each location so one library's
                    // settings don't carry over to the next. Both default to 5 when the config
                    // lacks them.
                    delivery_fee = 5d;
                    // 借书地址
                    String loanbook_address = (String) mapConfig.get(libcode).get("loanbook_address");
                    if (expressConfig != null) {
                        if (expressConfig.get("books_count") != null)
                            books_count = Integer.valueOf(expressConfig.get("books_count").toString());
                        if (expressConfig.get("delivery_fee") != null)
                            delivery_fee = Double.valueOf(expressConfig.get("delivery_fee").toString());
                    }
                    Order order = new Order();
                    // Each package gets its own order number, which is also used as its express
                    // number.
                    order.setId(this.getOrderNo(1));
                    order.setRdid(reader.getRdid());
                    order.setExpress_no(order.getId());
                    order.setReceive_address(expressOrder.getReceive_address());
                    order.setFee(delivery_fee);
                    order.setSend_address(loanbook_address);
                    order.setMobliephone(expressOrder.getMobliephone());
                    order.setPhone(expressOrder.getPhone());
                    order.setExpress_id(expressOrder.getExpress_id());
                    order.setRdname(reader.getRdName());
                    order.setLibcode(libcode);
                    order.setOrderType(1);
                    order.setPaymentMode(expressOrder.getPaymentMode());
                    order.setMakeBill(expressOrder.getMakeBill());
                    order.setSendSite(localcode);
                    order.setOffshelf_sign("0");

                    int index = 0;
                    int maxLoanCount = this.getMaxLoanCount(reader, libcode);

                    // Each bookrecno group counts as one loan and one package slot, however many
                    // copies it holds. The "volume" and "none" groups are only picked up here and
                    // are handled after this loop.
                    for (String typeKey : loanMap.get(localcode).keySet()) {
                        if ("volume".equals(typeKey)) {
                            volumeList = loanMap.get(localcode).get(typeKey);
                            continue;
                        }
                        if ("none".equals(typeKey)) {
                            noneList = loanMap.get(localcode).get(typeKey);
                            continue;
                        }
                        index++;
                        // loancount is declared outside the location loop, so the reader's limit
                        // covers the whole request across all locations, while maxLoanCount is
                        // read again for each library. Example: with a limit of 3 and two groups
                        // at each of two locations, the fourth group is refused.
                        if (maxLoanCount >= ++loancount) {
                            order.getLoanlist().addAll(loanMap.get(localcode).get(typeKey));
                            // Attachments pair with this group here only if the "none" key came
                            // before this key in HashMap order. Any left unpaired are added after
                            // the loops.
                            if (noneList != null) {
                                for (Loan loan : noneList) {
                                    if ((loan.getBiblios().getBookrecno() + "").equals(typeKey)) {
                                        // 打包
                                        loan.getBiblios().setAttachment("ssfj");
                                        order.getLoanlist().add(loan);
                                        nonePackagedList.add(loan);
                                    }
                                }
                            }
                            // A package closes after every books_count counted groups. Attachments
                            // added with a group do not count toward this.
                            if (index % books_count == 0) {
                                index = 0;
                                packageList.add(order);
                                order = new Order();
                                order.setId(this.getOrderNo(1));
                                order.setRdid(reader.getRdid());
                                order.setExpress_no(order.getId());
                                order.setReceive_address(expressOrder.getReceive_address());
                                order.setFee(delivery_fee);
                                order.setSend_address(loanbook_address);
                                order.setMobliephone(expressOrder.getMobliephone());
                                order.setPhone(expressOrder.getPhone());
                                order.setExpress_id(expressOrder.getExpress_id());
                                order.setRdname(reader.getRdName());
                                order.setLibcode(libcode);
                                order.setOrderType(1);
                                order.setPaymentMode(expressOrder.getPaymentMode());
                                order.setMakeBill(expressOrder.getMakeBill());
                                order.setSendSite(localcode);
                                order.setOffshelf_sign("0");
                            }
                        } else {
                            for (Loan loan : loanMap.get(localcode).get(typeKey)) {
                                resMap.put(loan.getHolding().getBarcode(), "您的借阅《" + loan.getBiblios().getTitle() + "》受到限制：已达到借阅上限");
                            }
                            log.info("Reader:" + reader.getRdid() + " can't loan books more than " + maxLoanCount);
                        }
                    }

                    // Each volume copy counts as one item and continues the slot count of the
                    // current package. Example: with books_count 5 and three bookrecno groups,
                    // index is 3, so the 4th and 5th volume copies close that package.
                    int startIndex = index;
                    if (volumeList != null && volumeList.size() > 0) {
                        for (Loan loan : volumeList) {
                            if (maxLoanCount >= ++loancount) {
                                order.getLoanlist().add(loan);
                                startIndex++;
                                if (noneList != null) {
                                    for (Loan noneloan : noneList) {
                                        if (loan.getBiblios().getBookrecno().intValue() == noneloan.getBiblios()
                                                .getBookrecno().intValue()) {
                                            noneloan.getBiblios().setAttachment("ssfj");
                                            order.getLoanlist().add(noneloan);
                                            nonePackagedList.add(noneloan);
                                        }
                                    }
                                }

                                if (startIndex % books_count == 0) {
                                    packageList.add(order);
                                    order = new Order();
                                    order.setId(this.getOrderNo(1));
                                    order.setRdid(reader.getRdid());
                                    order.setExpress_no(order.getId());
                                    order.setReceive_address(expressOrder.getReceive_address());
                                    order.setFee(delivery_fee);
                                    order.setSend_address(loanbook_address);
                                    order.setMobliephone(expressOrder.getMobliephone());
                                    order.setPhone(expressOrder.getPhone());
                                    order.setExpress_id(expressOrder.getExpress_id());
                                    order.setRdname(reader.getRdName());
                                    order.setLibcode(libcode);
                                    order.setOrderType(1);
                                    order.setPaymentMode(expressOrder.getPaymentMode());
                                    order.setMakeBill(expressOrder.getMakeBill());
                                    order.setSendSite(localcode);
                                    order.setOffshelf_sign("0");
                                }
                            } else {
                                resMap.put(loan.getHolding().getBarcode(), "您的借阅《" + loan.getBiblios().getTitle() + "》受到限制：已达到借阅上限");
                                log.info("Reader:" + reader.getRdid() + " can't loan book volumes more than "
                                        + maxLoanCount);
                            }
                        }
                    }

                    // The last open package is kept only if it holds loans.
                    if (order.getLoanlist().size() > 0) {
                        packageList.add(order);
                    }

                    // Unpaired "none" items go into the first package of the whole list, which may
                    // belong to an earlier location. If there is no package yet, they form a
                    // package of their own.
                    if (noneList != null && noneList.size() > 0) {
                        noneList.removeAll(nonePackagedList);
                        if (packageList.size() > 0) {
                            packageList.get(0).getLoanlist().addAll(noneList);
                        } else {
                            order.getLoanlist().addAll(noneList);
                            packageList.add(order);
                        }
                    }
                }

                if (packageList.size() > 0) {
                    // 初始化运费
                    Map<Integer, Double> feemap = loanDao.getExpressFee(expressOrder.getExpress_id(), 1);
                    for (Order order : packageList) {
                        Map<String, Object> expressConfig = expressMap.get(order.getLibcode());
                        int books_count = 5;
                        if (expressConfig != null && expressConfig.get("books_count") != null)
                            books_count = Integer.valueOf(expressConfig.get("books_count").toString());
                        // The fee is looked up by item count, which includes attachments, capped
                        // at books_count. Example: with books_count 5, a package of 7 items uses
                        // the fee for 5. If there is no entry, the fee set while packing stays.
                        int count = order.getLoanlist().size();
                        if (order.getLoanlist().size() > books_count) {
                            count = books_count;
                        }
                        Double fee = feemap.get(count);
                        if (fee != null) {
                            order.setFee(fee);
                        }
                    }
                    return packageList;
                }
            }
        }
        // Collections.EMPTY_LIST is immutable, so callers must not add to the result.
        return Collections.EMPTY_LIST;
    }

}
