/*
 * Once a day, turns current loans that fall inside the configured reminder windows into pending
 * due-reminder rows. doJob first refuses to run unless globalConfig reports a single running
 * instance. It then reads the comma-separated day list from system options and asks LoanService
 * for the matching loans. Each loan gets the reader's library and the holding's record numbers and
 * title; for two specific library codes it also gets the lending operator and that operator's
 * library. A row is inserted only when no identical reminder already exists.
 */
package com.bravetor.opac.quartz;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.bravetor.opac.common.GlobalConfig;
import com.bravetor.opac.domain.Holding;
import com.bravetor.opac.domain.Loan;
import com.bravetor.opac.domain.PushBookBeforedue;
import com.bravetor.opac.exception.SendMsgException;
import com.bravetor.opac.mapper.PushBookBeforedueMapper;
import com.bravetor.opac.service.AdminService;
import com.bravetor.opac.service.BibliosService;
import com.bravetor.opac.service.LoanService;
import com.bravetor.opac.service.LogCirService;
import com.bravetor.opac.service.PushBookBeforedueService;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class InsertBookBeforeDueMsgJob {

    private static final Logger log = LoggerFactory.getLogger(InsertBookBeforeDueMsgJob.class);

    @Autowired
    public SystemOptionService systemOptionService;

    @Autowired
    public LoanService loanService;

    @Autowired
    private GlobalConfig globalConfig;

    @Autowired
    public ReaderService readerService;

    @Autowired
    public PushBookBeforedueService pushBookBeforedueService;

    @Autowired
    private BibliosService bibliosService;

    @Autowired
    private LogCirService logCirService;

    @Autowired
    private AdminService adminService;

    @Autowired
    private PushBookBeforedueMapper pushBookBeforedueMapper;

    /**
     * Cron fields start with seconds, minutes and hours, so this fires at 01:00 every day. Any
     * failure before the loan loop, including both thrown SendMsgExceptions, ends in the outer
     * catch and is only logged, so that day's run simply stops.
     */
    @Scheduled(cron = "0 0 1 * * ?")
    public void doJob() {
        try {
            //检测是否只启动了一个opac
            boolean singleInstance = globalConfig.lastStartup();
            if (!singleInstance) {
                throw new SendMsgException(400, "InsertBookBeforeDueMsgJob 检测到有多个opac启动", null);
            }
            log.info("------开始获取催还数据------");
            String pushBookBeforeDays = systemOptionService.getOptionValue("pushBookBeforeDays");
            if (StringUtils.isBlank(pushBookBeforeDays)) {
                throw new SendMsgException(400, "没有配置图书到期提前通知的天数", null);
            }
            log.info("后台配置的催还天数:" + pushBookBeforeDays);
            String globalLibraryCode = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
            // 将逗号分隔的字符串转换为 List<Integer>
            List<Integer> beforeDays = Arrays.stream(pushBookBeforeDays.split(","))
                    .map(s -> Integer.parseInt(s.trim()))
                    .distinct()
                    .collect(Collectors.toList());
            List<Loan> list = loanService.getCurrentLoanListALLByDay(beforeDays);
            if (list == null || list.isEmpty()) {
                log.info("未获取到要催还的数据");
                return;
            }
            log.info("获取需要催还的总数:" + list.size());
            for (Loan loan : list) {
                // Each loan has its own try, so a failing lookup or insert is logged and the loop
                // moves on to the next loan.
                try {
                    PushBookBeforedue beforedue = new PushBookBeforedue();
                    String rdLib = readerService.getRdLibByRdid(loan.getRdid());
                    // A loan whose reader has no library, or whose barcode finds no holding, is
                    // skipped and produces no row.
                    if (StringUtils.isBlank(rdLib)) {
                        log.info("当前读者所在馆为空,读者rdid:" + loan.getRdid());
                        continue;
                    }
                    Holding holding = bibliosService.getRecnoAndTitleAndByBarcode(loan.getBarcode());
                    if (holding == null) {
                        log.info("当前条码查询不到馆藏号以及题名信息,读者rdid:{},条码号:{}", loan.getRdid(), loan.getBarcode());
                        continue;
                    }
                    // These stay empty strings for every other library code, so those rows are
                    // stored with blank operator fields.
                    String userId = "";
                    String userLib = "";

                    // For these two codes both an operator and the operator's library are
                    // required, and missing either skips the loan.
                    if ("P2GD020003".equals(globalLibraryCode) || "P2GD0769005".equals(globalLibraryCode)) {
                        userId = logCirService.getUserIdByCurrentLoan(loan);
                        if (StringUtils.isBlank(userId)) {
                            log.info("没有操作员信息当前记录不插入,借阅人id:{},条码号:{}", loan.getRdid(), loan.getBarcode());
                            continue;
                        }
                        userLib = adminService.getUserLibByUserId(userId);
                        if (StringUtils.isBlank(userLib)) {
                            log.info("没有操作员所在分馆信息当前记录不插入,借阅人id:{},条码号:{}，操作员：{}", loan.getRdid(), loan.getBarcode(), userId);
                            continue;
                        }
                    }
                    beforedue.setRdid(loan.getRdid());
                    beforedue.setRdlib(rdLib);
                    beforedue.setUserid(userId);
                    beforedue.setUserlib(userLib);
                    // Barcode and record numbers come from the holding lookup, not from the loan
                    // itself.
                    beforedue.setBarno(holding.getRecno());
                    beforedue.setBookrecno(holding.getBookrecno());
                    beforedue.setBarcode(holding.getBarcode());
                    beforedue.setTitle(holding.getBiblios().getTitle());
                    beforedue.setLoanTime(loan.getLoanDate());
                    beforedue.setReturnTime(loan.getReturnDate());
                    beforedue.setDueDay(loan.getDueDay());
                    beforedue.setJobType("图书催还");
                    beforedue.setRegtime(new Date());

                    // The duplicate check matches reader, barcode, loan time, return time and due
                    // day but not regtime, so rerunning on the same loans adds nothing, while a
                    // loan whose return time has changed gets a new row.
                    PushBookBeforedue existingDue = pushBookBeforedueMapper.selectOne(
                            new LambdaQueryWrapper<PushBookBeforedue>()
                                    .eq(PushBookBeforedue::getRdid, beforedue.getRdid())
                                    .eq(PushBookBeforedue::getBarcode, beforedue.getBarcode())
                                    .eq(PushBookBeforedue::getLoanTime, beforedue.getLoanTime())
                                    .eq(PushBookBeforedue::getReturnTime, beforedue.getReturnTime())
                                    .eq(PushBookBeforedue::getDueDay, beforedue.getDueDay())
                    );

                    if (existingDue == null) {
                        pushBookBeforedueMapper.insert(beforedue);
                    }

                } catch (Exception e) {
                    log.error("插入催还数据失败,借阅人id:{},条码号:{}，错误信息:{}", loan.getRdid(), loan.getBarcode(), e.getMessage());
                }
            }
        } catch (Exception e) {
            log.error("执行催还数据插入操作失败,错误信息:" + e);
        }
    }

}
