package com.bravetor.opac.service.impl;
import com.bravetor.opac.dao.LoanDAO;
import com.bravetor.opac.dao.PBCtypeDAO;
import com.bravetor.opac.domain.Address;
import com.bravetor.opac.domain.Complain;
import com.bravetor.opac.domain.Loan;
import com.bravetor.opac.domain.LoanCount;
import com.bravetor.opac.domain.LogCir;
import com.bravetor.opac.domain.Order;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.mapper.AddressMapper;
import com.bravetor.opac.mapper.LogMapper;
import com.bravetor.opac.mapper.OrderMapper;
import com.bravetor.opac.service.LoanService;
import com.bravetor.opac.service.SystemOptionService;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class LoanServiceImpl implements LoanService {

    @Autowired
    public LoanDAO loanDao;

    @Autowired
    public PBCtypeDAO pBCtypeDAO;

    @Autowired
    private SystemOptionService systemOptionService;
    @Autowired
    private AddressMapper addressMapper;
    @Autowired
    private OrderMapper orderMapper;
    @Autowired
    private LogMapper logMapper;


    private final Logger log = LoggerFactory.getLogger(getClass());

    /**
     * 根据图书馆和 邮寄方式 获取对应 的配送费规则
     */
    @Override
    public Map<String, Object> getExpressInfoByLibcode(String libcode, Integer type) {
        Map<String, Object> param = orderMapper.getExpressInfo(libcode, type);
        if (param != null) {
            // 返回key不区分大小写的对象
            param = new CaseInsensitiveMap(param);
        }
        return param;
    }


    /**
     * 根据 图书馆 邮寄方式 快递公司 获取 对应配送费规则
     */
    @Override
    public Map<String, Object> getExpressInfoByLibcodeAndExpressId(String libcode, Integer type, Integer expressId) {
        Map<String, Object> param = null;
        // If the newer query throws, the older query is used. An exception from the older query is
        // not caught and reaches the caller.
        try {
            //新方式查询
            param = orderMapper.getExpressInfoByExpressIdOnNewWay(libcode, type, expressId);
        } catch (Exception e) {
            //如出异常，则走老方式查询
            param = orderMapper.getExpressInfoByExpressId(libcode, type, expressId);
        }

        if (param != null) {
            // 返回key不区分大小写的对象
            param = new CaseInsensitiveMap(param);
        }
        return param;
    }

    /**
     * Returns the orglib of the first loan in the first non-empty list it iterates to, or "" when
     * every list is empty. A localcode absent from loanMap throws NullPointerException.
     */
    private String getLibcode(String localcode, Map<String, Map<String, List<Loan>>> loanMap) {
        String libcodekey = "";
        for (String key : loanMap.get(localcode).keySet()) {
            List<Loan> loans = loanMap.get(localcode).get(key);
            if (loans.size() > 0) {
                libcodekey = loans.get(0).getHolding().getOrglib();
                break;
            }
        }
        return libcodekey;
    }



    /**
     * Splits the reader's returnable loans into return-parcel orders, one set per owning library
     * (orglib). Loans that fail isEnableReturnBook are left out, and their reason is put into
     * msgMap under their barcode. An empty list is returned when no return config exists or no
     * loan qualifies.
     */
    public List<Order> orderByLoan(Order expressOrder, List<Loan> loanList, Reader reader, Map<String, String> msgMap) {
        Map<String, Map<String, Object>> mapConfig = this.getReturnBookConfig();
        // 已在归还包裹中的条码
        List<String> packageBarcodes = this.getPackgeBarcodeList(reader.getRdid(), 0);
        if (mapConfig != null && mapConfig.size() > 0) {
            Map<String, Map<String, List<Loan>>> loanMap = new HashMap<>();
            for (Loan loan : loanList) {
                String restr = this.isEnableReturnBook(loan, packageBarcodes, mapConfig, reader);
                if ("OK".equals(restr)) {
                    String orglib = loan.getHolding().getOrglib();
                    // 根据 图书-->分馆Map
                    Map<String, List<Loan>> libLoanMap = loanMap.get(orglib);
                    if (libLoanMap == null) {
                        libLoanMap = new HashMap<>();
                        loanMap.put(loan.getHolding().getOrglib(), libLoanMap);
                    }

                    // 数量 计算方式
                    int sign = pBCtypeDAO.getCountWay(loan.getHolding().getBarcode());

                    loan.setLoannumsign(sign + "");

                    // 按计算方式分组
                    List<Loan> typeLoanList = null;
                    if (sign == 0) {
                        // 按册
                        typeLoanList = libLoanMap.get("volume");
                        if (typeLoanList == null) {
                            typeLoanList = new ArrayList<>();
                            libLoanMap.put("volume", typeLoanList);
                        }
                    } else if (sign == 2) {
                        typeLoanList = libLoanMap.get("none");
                        if (typeLoanList == null) {
                            typeLoanList = new ArrayList<>();
                            libLoanMap.put("none", typeLoanList);
                        }
                    } else {
                        typeLoanList = libLoanMap.get(loan.getBiblios().getBookrecno() + "");
                        if (typeLoanList == null) {
                            typeLoanList = new ArrayList<>();
                            libLoanMap.put(loan.getBiblios().getBookrecno() + "", typeLoanList);
                        }
                    }
                    typeLoanList.add(loan);
                } else {
                    msgMap.put(loan.getHolding().getBarcode(), restr);
                }
            }
            List<Order> packageList = new ArrayList<>();
            double delivery_fee = 5;
            // 通过loanMap，得出包裹列表
            if (loanMap != null && loanMap.size() > 0) {
                Map<String, Map<String, Object>> expressMap = new HashMap<>();
                for (String libcodekey : loanMap.keySet()) {
                    expressMap.put(libcodekey, this.getExpressInfoByLibcodeAndExpressId(libcodekey, 1, Integer.valueOf(expressOrder.getExpress_id())));
                }
                for (String libcodekey : loanMap.keySet()) {
                    Map<String, Object> expressConfig = expressMap.get(libcodekey);
                    // 按册
                    List<Loan> volumeList = null;
                    // 组合中剩余的套数
                    List<Loan> noneList = null;
                    // 已经装箱的
                    List<Loan> nonePackagedList = new ArrayList<>();
                    int books_count = 5;
                    // Reset for each library so one library's fee config does not carry over to
                    // the next. Both books_count and delivery_fee fall back to 5 when the config
                    // has no value.
                    delivery_fee = 5;
                    int count = 0;
                    String returnbook_address = (String) mapConfig.get(libcodekey).get("returnbook_address");
                    if (expressConfig != null) {
                        if (expressConfig.get("books_count") != null) {
                            books_count = Integer.valueOf(expressConfig.get("books_count").toString());
                        }
                        if (expressConfig.get("delivery_fee") != null) {
                            delivery_fee = Double.valueOf(expressConfig.get("delivery_fee").toString());
                        }
                    }
                    Order order = new Order();
                    order.setId(this.getOrderNo(0));
                    order.setRdid(reader.getRdid());
                    order.setExpress_no(order.getId());
                    order.setReceive_address(returnbook_address);
                    order.setFee(delivery_fee);
                    order.setSend_address(expressOrder.getSend_address());
                    order.setMobliephone(expressOrder.getMobliephone());
                    order.setPhone(expressOrder.getPhone());
                    order.setExpress_id(expressOrder.getExpress_id());
                    order.setRdname(reader.getRdName());
                    order.setLibcode(libcodekey);
                    order.setOrderType(0);
                    order.setPaymentMode(expressOrder.getPaymentMode());
                    order.setMakeBill(expressOrder.getMakeBill());
                    int index = 0;
                    // Loans grouped by a record number are packed first: each group counts as one
                    // unit however many copies it holds, and every books_count units close the
                    // current order and start a new one. Matching "none" loans go into the same
                    // order, but only if the "none" key came up earlier in this HashMap's
                    // iteration.
                    for (String typeKey : loanMap.get(libcodekey).keySet()) {
                        if ("volume".equals(typeKey)) {
                            volumeList = loanMap.get(libcodekey).get(typeKey);
                            continue;
                        } else if ("none".equals(typeKey)) {
                            noneList = loanMap.get(libcodekey).get(typeKey);
                            continue;
                        } else {
                            // 先处理复本
                            count++;
                            // 复本数量
                            index++;
                            order.getLoanlist().addAll(loanMap.get(libcodekey).get(typeKey));
                            // 如果有 none 的
                            if (noneList != null) {
                                for (Loan loan : noneList) {
                                    if ((loan.getBiblios().getBookrecno() + "").equals(typeKey)) {
                                        loan.getBiblios().setAttachment("dhfj");
                                        order.getLoanlist().add(loan);
                                        nonePackagedList.add(loan);
                                    }
                                }
                            }
                            // A books_count of 0 from the express config makes this modulo throw
                            // ArithmeticException.
                            if (index % books_count == 0) {
                                index = 0;
                                packageList.add(order);
                                order = new Order();
                                order.setId(this.getOrderNo(0));
                                order.setRdid(reader.getRdid());
                                order.setExpress_no(order.getId());
                                order.setReceive_address(returnbook_address);
                                order.setFee(delivery_fee);
                                order.setSend_address(expressOrder.getSend_address());
                                order.setMobliephone(expressOrder.getMobliephone());
                                order.setPhone(expressOrder.getPhone());
                                order.setExpress_id(expressOrder.getExpress_id());
                                order.setRdname(reader.getRdName());
                                order.setLibcode(libcodekey);
                                order.setOrderType(0);
                                order.setPaymentMode(expressOrder.getPaymentMode());
                                order.setMakeBill(expressOrder.getMakeBill());
                            }
                        }
                    }
                    // 复本数量
                    int startIndex = index;
                    if (volumeList != null && volumeList.size() > 0) {
                        // 按册装箱处理
                        for (Loan loan : volumeList) {
                            order.getLoanlist().add(loan);
                            startIndex++;
                            if (noneList != null) {
                                for (Loan noneloan : noneList) {
                                    if (loan.getBiblios().getBookrecno().intValue() == noneloan.getBiblios().getBookrecno().intValue()) {
                                        noneloan.getBiblios().setAttachment("dhfj");
                                        order.getLoanlist().add(noneloan);
                                        nonePackagedList.add(noneloan);
                                    }
                                }
                            }
                            // 达到 books_count 本装一箱
                            if (startIndex % books_count == 0) {
                                packageList.add(order);
                                order = new Order();
                                order.setId(this.getOrderNo(0));
                                order.setRdid(reader.getRdid());
                                order.setExpress_no(order.getId());
                                order.setReceive_address(returnbook_address);
                                order.setFee(delivery_fee);
                                order.setSend_address(expressOrder.getSend_address());
                                order.setMobliephone(expressOrder.getMobliephone());
                                order.setPhone(expressOrder.getPhone());
                                order.setExpress_id(expressOrder.getExpress_id());
                                order.setRdname(reader.getRdName());
                                order.setLibcode(libcodekey);
                                order.setOrderType(0);
                                order.setPaymentMode(expressOrder.getPaymentMode());
                                order.setMakeBill(expressOrder.getMakeBill());
                            }
                        }
                    }
                    if (order.getLoanlist().size() > 0) {
                        packageList.add(order);
                    }
                    // "none" loans not yet packed beside a matching loan are added to
                    // packageList.get(0). That is the first package of the whole list, so it can
                    // belong to a library handled earlier in the outer loop.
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
                // The final fee is looked up by item count in the order, capped at books_count.
                // For example, 7 loans with books_count 5 use the fee for 5. Attached "none" loans
                // count here although they did not count toward packing. If the fee map has no
                // entry, the fee stays at the library's delivery_fee.
                if (packageList.size() > 0) {
                    Map<Integer, Double> feemap = loanDao.getExpressFee(expressOrder.getExpress_id(), 2);
                    for (Order order : packageList) {
                        Map<String, Object> expressConfig = expressMap.get(order.getLibcode());
                        int books_count = 5;
                        if (expressConfig != null && expressConfig.get("books_count") != null) {
                            books_count = Integer.valueOf(expressConfig.get("books_count").toString());
                        }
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
        return Collections.EMPTY_LIST;
    }

    @Override
    public List<Address> getReaderAddressList(String rdid) {
        return loanDao.getReaderAddressList(rdid);
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public boolean savaOrUpdateAddress(Address address) {
        LogCir logcir = new LogCir();
        logcir.setLogtype("30500");
        logcir.setData2(address.getRdid());
        logcir.setData3(address.getAddress());
        logcir.setData4(address.getMobilephone());
        // Only a null mobile number falls back to the phone. An empty string is logged as is.
        if (address.getMobilephone() == null) {
            logcir.setData4(address.getPhone());
        }
        if (address.getId() != null) {
            logcir.setData1(String.valueOf(address.getId()));
            // An update happens only when the id exists for this reader. An id that is missing, or
            // that belongs to another reader, falls through and is inserted as a new address.
            if (addressMapper.findAddressInfoById(address.getId(), address.getRdid()) != null) {
                logMapper.createLogCir(logcir);
                return addressMapper.updateAddressById(address) > 0;
            }
        }
        // 新增地址前检查读者已有地址数量
        if (loanDao.getAddressCount(address.getRdid()) > 10) {
            return false;
        }
        // The log row and the address write share one transaction, so a failing insert also rolls
        // back the log row.
        logMapper.createLogCir(logcir);
        return addressMapper.saveAddress(address) > 0;
    }

    @Override
    public Address getAddressById(Long id) {
        return loanDao.getAddressById(id);
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public boolean deleteAddressById(Long id) {
        // An id that is not found gives a null address, and the next line throws before anything
        // is deleted.
        Address address = loanDao.getAddressById(id);
        LogCir logcir = new LogCir();
        logcir.setLogtype("30501");
        logcir.setData1(String.valueOf(address.getId()));
        logcir.setData2(address.getRdid());
        logcir.setData3(address.getAddress());
        logcir.setData4(address.getMobilephone());
        if (address.getMobilephone() == null) {
            logcir.setData4(address.getPhone());
        }
        logMapper.createLogCir(logcir);
        return loanDao.deleteAddressById(id);
    }

    @Override
    public boolean doOrder(List<Order> list, Reader reader) {
        boolean flag = false;
        try {
            // This method is not transactional. An exception from addOrder is logged and treated
            // as failure, and the failure is still written to the log under "40i02" with state
            // "01".
            flag = loanDao.addOrder(list);
        } catch (Exception e) {
            log.error("doOrder error, msg:" + e.getMessage());
        }
        String logtype = "40i01";
        String state = "";
        if (!flag) {
            logtype = "40i02";
            state = "01";
        }
        try {
            // A failure to write the log does not change the returned result.
            loanDao.insertOrderLog(list, reader, logtype, state);
        } catch (Exception e) {
            log.error("doOrder insert log_cir error , msg :" + e.getMessage());
        }
        return flag;
    }

    @Override
    public List<Order> getOrderList(String rdid, String starttime, String endtime, String state, String type, Paginator paginator) {
        List<Order> orderList = null;
        // A null paginator is replaced with a default one. Each returned order then gets its loan
        // list through one extra query per order.
        if (paginator == null) {
            paginator = new Paginator();
        }
        orderList = loanDao.getOrderList(rdid, starttime, endtime, state, type, paginator, true);
        if (orderList != null) {
            for (Order order : orderList) {
                order.setLoanlist(loanDao.getLoanListByOrderID(order.getId(), rdid));
            }
        }
        return orderList;
    }

    @Override
    public List<Map<String, Object>> getExpressMapByType(Integer type) {
        return loanDao.getExpressMapByType(type);
    }

    @Override
    public List<Map<String, Object>> getExpressMapById(String id) {
        return loanDao.getExpressMapById(id);
    }

    @Override
    public boolean cancelOrder(String mailNo, List<String> messages, Reader reader) {
        try {
            boolean flag = loanDao.cancelOrder(mailNo, messages, reader);
            // The refund runs only after the cancel succeeds. Any exception makes the method
            // return false.
            if (flag) {

                flag = loanDao.refund(mailNo, messages, reader);
            }
            return flag;
        } catch (Exception e) {
            e.printStackTrace();
            log.error("loanService.cancelOrder error,msg:" + e.getMessage());
        }
        return false;
    }

    @Override
    public String addcomment(String id, Reader reader, Integer score) {
        Order order = loanDao.getOrderById(id, reader.getRdid());
        if (order != null) {
            // A score above -1 means the order is already rated. Returns "1" when saved, "2" when
            // already rated, and "3" when the order is not found for this reader or the save
            // fails.
            if (order.getScore() > -1) {
                return "2";
            } else {
                boolean flag = loanDao.addcomment(id, score);
                if (flag) {
                    return "1";
                }
            }
        }
        return "3";
    }

    @Override
    public Order getOrderById(String id, String rdid) {
        Order order = loanDao.getOrderById(id, rdid);
        if (order != null) {
            order.setLoanlist(loanDao.getLoanListByOrderID(id, rdid));
        }
        return order;
    }

    @Override
    public Order getOrderById(String id) {
        Order order = loanDao.getOrderById(id);
        if (order != null) {
            order.setLoanlist(loanDao.getLoanListByOrderID(id));
            // The return-state marking applies only when the global library code option equals
            // this value.
            if ("P2FJ0592021".equals(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"))) {
                order = dealReaderIsReturn(order);
            }
        }
        return order;
    }

    /**
     * Marks each item of the order with stateStr "1" if its barcode is still among the reader's
     * current loans, and "0" otherwise. A null current-loan list is treated as empty.
     */
    private Order dealReaderIsReturn(Order order) {
        String rdid = order.getRdid();
        List<Loan> curLoanOfReader = getCurrentLoanList(rdid, false, null, null, null, null);
        List<String> barcodeList = Optional.ofNullable(curLoanOfReader).orElse(new ArrayList<>()).stream().map(Loan::getBarcode).collect(Collectors.toList());
        List<Loan> loanList = order.getLoanlist();
        if(loanList != null && loanList.size() > 0) {
            List<Loan> collect = loanList.stream().map(loan -> {
                String barcode = loan.getHolding().getBarcode();
                if (barcodeList.contains(barcode)) {
                    loan.getHolding().setStateStr("1");
                } else {
                    loan.getHolding().setStateStr("0");
                }
                return loan;
            }).collect(Collectors.toList());
            order.setLoanlist(collect);
        }
        return order;
    }

    @Override
    public boolean addComplain(Order order, Reader reader, String content, String telphone) {
        try {
            return loanDao.addComplain(order, reader, content, telphone);
        } catch (Exception e) {
            log.error("addComplain error,msg:" + e.getMessage());
        }
        return false;
    }

    @Override
    public Complain getComplain(String id, String rdid) {
        return loanDao.getComplain(id, rdid);
    }

    @Override
    public int getCurrentLoanCountByMailNo(String mailNo) {
        return loanDao.getCurrentLoanCountByMailNo(mailNo);
    }

    @Override
    public boolean updateOrderState(String mailNo, int state) {
        return loanDao.updateOrderState(mailNo, state);
    }

    @Override
    public String getPackageNoByBarcode(String barcode) {
        return loanDao.getPackageNoByBarcode(barcode);
    }

    @Override
    public List<String> getUnreturnBarcodesByOrderId(String id) {
        return loanDao.getUnreturnBarcodesByOrderId(id);
    }

    @Override
    public Date getLatestByBarcodeAndRdid(String barcode, String rdid) {
        return loanDao.getLatestByBarcodeAndRdid(barcode, rdid);
    }

    @Override
    public List<Order> getOverDueOrderList(int day, String libcode) {
        return loanDao.getOverDueOrderList(day, libcode);
    }

    @Override
    public boolean isCurrentLoan(String barcode, String rdid) {
        return loanDao.isCurrentLoan(barcode, rdid);
    }

    @Override
    public List<LoanCount> getCollegeLoanCount(int days) {
        return loanDao.getCollegeLoanCount(days);
    }

    @Override
    public List<LoanCount> getAllLoanCount(int days) {
        return loanDao.getAllLoanCount(days);
    }

    @Override
    public int getAllLoanCountByMap(Map<String, Object> whereMap) {
        return loanDao.getAllLoanCountByMap(whereMap);
    }

    @Override
    public int getAllReaderLoanByMap(Map<String, Object> whereMap) {
        return loanDao.getAllReaderLoanByMap(whereMap);
    }

    @Override
    public List<Loan> getCurrentLoanByReturnTime(String startTime, String endTime, boolean doPage, Paginator paginator) {
        return loanDao.getCurrentLoanByReturnTime(startTime, endTime, doPage, paginator);
    }

    @Override
    public Loan getLoanByBarcode(String barcode) {
        return loanDao.getLoanByBarcode(barcode);
    }

    @Override
    public int getLastLoanDays(String rdid) {
        return loanDao.getLastLoanDays(rdid);
    }

    /**
     * 读者借书
     *
     * @param rdid    读者证
     * @param barcode 图书条码
     * @return 成功为null
     * @throws Exception
     */
    @Override
    public String borrowBook(String rdid, String barcode) throws Exception {
        String loginid = systemOptionService.getOptionValue("underleaser");
        // A null operator login is sent as an empty field rather than the text "null".
        if (loginid == null) {
            loginid = "";
        }
        String today = this.getToday();
        String sendMsg = "11YN" + today + today + "AO|AA" + rdid + "|AB" + barcode
                + "|AC|CN" + loginid + "|AY3AZEDB7|";

        Client client = new Client();
        String resMsg = this.visitAcs(sendMsg, client);
        // The third character of the response is the result flag, and "1" means the loan went
        // through. A response shorter than three characters makes substring throw.
        String resCode = resMsg.substring(2, 3);
        if (resCode.equals("1")) {
            return null;
        } else {
            // The error text is taken from between "AF" and "|AG". A response without "AF" makes
            // the [1] index throw ArrayIndexOutOfBoundsException.
            String errorMsg = resMsg.split("AF")[1].split("\\|AG")[0];
            if (errorMsg.indexOf("acs_Server_zhuanjie") != -1) {
                int i = 0;
                boolean error = true;
                // When the error carries this marker, the book's state is read again. Up to four
                // lookups run in all, and the loop examines the first three results. State "03" is
                // treated as a successful loan, and any other marker-free state is reported with
                // the original error. If no examined result is free of the marker, the plain error
                // message is returned.
                String msgStr = this.searchBookState(barcode);
                while (error && i < 3) {
                    i++;
                    if (msgStr.indexOf("acs_Server_zhuanjie") != -1) {
                        msgStr = this.searchBookState(barcode);
                    } else {
                        error = false;
                        if (msgStr.equals("03")) {
                            return null;
                        } else {
                            return "借书出错，借书后馆藏状态为" + msgStr + ",原因：" + errorMsg;
                        }
                    }
                }
            }
            return "借书出错，原因：" + errorMsg;
        }
    }


    /**
     * 读者借书
     *
     * @param rdid    读者证
     * @param barcode 图书条码
     * @param underleaser 操作员登录名
     * @return 成功为null
     * @throws Exception
     */
    @Override
    public String borrowBook(String rdid, String barcode, String underleaser) throws Exception {
        String loginid = underleaser;
        if (loginid == null) {
            loginid = "";
        }
        String today = this.getToday();
        String sendMsg = "11YN" + today + today + "AO|AA" + rdid + "|AB" + barcode
                + "|AC|CN" + loginid + "|AY3AZEDB7|";
        Client client = new Client();
        String resMsg = this.visitAcs(sendMsg, client);
        String resCode = resMsg.substring(2, 3);
        if (resCode.equals("1")) {
            return null;
        } else {
            // The same response parsing as the single-argument borrowBook: text between "AF" and
            // "|AG", throwing if "AF" is absent.
            String errorMsg = resMsg.split("AF")[1].split("\\|AG")[0];
            if (errorMsg.indexOf("acs_Server_zhuanjie") != -1) {
                int i = 0;
                boolean error = true;
                String msgStr = this.searchBookState(barcode);
                while (error && i < 3) {
                    i++;
                    if (msgStr.indexOf("acs_Server_zhuanjie") != -1) {
                        msgStr = this.searchBookState(barcode);
                    } else {
                        error = false;
                        if (msgStr.equals("03")) {
                            return null;
                        } else {
                            return "借书出错，借书后馆藏状态为" + msgStr + ",原因：" + errorMsg;
                        }
                    }
                }
            }
            return "借书出错，原因：" + errorMsg;
        }
    }

}
