/*
 * Returns a reader's loan history as JSON after checking the interface licence and the reader's
 * credentials. The handler calls ServiceLicenseUtil, then WebserviceAuthUtils.loginCheck, then
 * LoanService.getHistoryLoanList. It copies the list and the paginator's page, row size and total
 * into a LoanMessage. An exception at any step, including a non-numeric page value, gives flag "0"
 * with the exception message; success gives flag "1" and "ok".
 */
package com.bravetor.opac.controller.json;

import com.bravetor.opac.common.ServiceLicenseUtil;
import com.bravetor.opac.common.WebserviceAuthUtils;
import com.bravetor.opac.domain.Loan;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.service.LoanService;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 获取借阅信息的json
 */
@Controller
@RequestMapping(value = "/loanMsg")
public class JsonLoanMsgController {

    @Autowired
    public LoanService loanService;

    /**
     * 根据读者证号和读者借书证密码查询 借阅历史，需要调用接口授权。
     */
    @RequestMapping("/gethistoryLoanListByRdidAndPassword/json")
    @ResponseBody
    public LoanMessage getLoanHistoryInJsonByRdidAndPassword(@RequestParam(required = true) String rdid,
                                                             @RequestParam(required = true) String password, @RequestParam(required = false) String toPage, @RequestParam(required = false) String pageSize) {

        LoanMessage loanMessage = new LoanMessage();
        try {
            //1.判断接口是否已授权
            ServiceLicenseUtil.validInterface("infcode042");
            // 用户身份认证
            WebserviceAuthUtils.loginCheck(rdid, password, true);
            // Paging applies only when both toPage and pageSize are non-blank. For example, "2"
            // and "20" set page 2, 20 rows and doPage true. Otherwise doPage stays false and the
            // new paginator's own values are reported.
            Paginator paginator = new Paginator();
            boolean doPage = false;
            //从请求中获取查询分页信息
            if (StringUtils.isNotBlank(toPage) && StringUtils.isNotBlank(pageSize)) {
                paginator.setPage(Integer.valueOf(toPage));
                paginator.setRows(Integer.valueOf(pageSize));
                doPage = true;
            }
            //从service层获取借阅信息
            List<Loan> loanList = loanService.getHistoryLoanList(rdid, doPage, paginator, null, null);
            loanMessage.setLoanList(loanList);
            loanMessage.setDoPage(doPage);
            loanMessage.setToPage(paginator.getPage());
            // totalRows is read only after the service call.
            loanMessage.setTotalRows(paginator.getTotalRows());
            loanMessage.setPageSize(paginator.getRows());
            loanMessage.setFlag("1");
            loanMessage.setMsg("ok");
        } catch (Exception e) {
            loanMessage.setFlag("0");
            loanMessage.setMsg(e.getMessage());
        }
        return loanMessage;
    }

    /**
     * The response body is built from this class's getters, so its getter names are the JSON field
     * names. It is a non-static inner class, so each instance belongs to the controller instance
     * that creates it.
     */
    class LoanMessage {
        private String flag;
        private String msg;
        private boolean doPage;
        private int toPage;
        private int pageSize;
        private int totalRows;// 总数
        private List<Loan> loanList;

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public List<Loan> getLoanList() {
            return loanList;
        }

        public void setLoanList(List<Loan> loanList) {
            this.loanList = loanList;
        }

        public int getToPage() {
            return toPage;
        }

        public void setToPage(int toPage) {
            this.toPage = toPage;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getTotalRows() {
            return totalRows;
        }

        public void setTotalRows(int totalRows) {
            this.totalRows = totalRows;
        }

        public boolean isDoPage() {
            return doPage;
        }

        public void setDoPage(boolean doPage) {
            this.doPage = doPage;
        }
    }
}
