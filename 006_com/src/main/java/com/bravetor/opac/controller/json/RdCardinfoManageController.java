/*
 * Exposes HTTP endpoints under /cardinfoManage that look up, create, rebind, change the state of,
 * and delete card records keyed by card id, each record linking a card to a reader's identity
 * number. Every endpoint first checks its required values, then calls verifyOperator. That method
 * accepts an operator already stored in the session under "op", or logs one in from the loginid
 * and passwd request parameters and stores it there. Work on a card is serialized by synchronizing
 * on the interned card id string. Writes run inside a manually started transaction that updates
 * the card record, the reader-card link and an operation log entry, committing at the end and
 * rolling back on any exception.
 */
package com.bravetor.opac.controller.json;

import com.bravetor.opac.common.ClientVisitUtils;
import com.bravetor.opac.controller.json.domain.JsonResult;
import com.bravetor.opac.controller.json.domain.ResultCode;
import com.bravetor.opac.dao.Opac2AdapterDAO;
import com.bravetor.opac.domain.RdCardinfoManage;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.ReaderCardInfo;
import com.bravetor.opac.mapper.ReaderCardInfoMapper;
import com.bravetor.opac.service.RdCardinfoManageService;
import com.bravetor.opac.service.ReaderService;
import com.selledor.utils.IdcardValidator;
import com.selledor.utils.UserSession;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 读者卡信息
 */
@RestController
@RequestMapping("/cardinfoManage")
public class RdCardinfoManageController {

    /**
     * Used only in the catch blocks, to record the exception before the rollback.
     */
    private static final Logger log = LoggerFactory.getLogger(RdCardinfoManageController.class);

    /**
     * Starts, commits and rolls back the programmatic transactions in save, changeBinding, update
     * and remove, so the card write, link write and log write of one call share one transaction.
     */
    @Autowired
    private DataSourceTransactionManager transactionManager;
    @Autowired
    private ReaderService readerService;
    @Autowired
    private RdCardinfoManageService rdCardinfoManageService;
    @Autowired
    private Opac2AdapterDAO opac2AdapterDao;
    @Autowired
    private ReaderCardInfoMapper readerCardInfoMapper;


    /**
     * @param cardid 一卡通标识
     *               <p>
     *               根据一卡通标识查询
     */
    @RequestMapping("/findByCardid/{cardid}")
    public JsonResult query(HttpServletRequest request, HttpServletResponse response,
                            @PathVariable("cardid") String cardid) {

        // The blank check comes before operator verification, so a missing id never touches the
        // session or the database.
        if (StringUtils.isBlank(cardid))
            return new JsonResult<>(ResultCode.PARAMS_NULL);

        // 校验
        JsonResult verifyOperatorResult = verifyOperator(request);
        // Only a result whose code is the string "200" lets the request continue; any other
        // result, such as PARAMS_NULL or LOGIN_FAILURE, is returned to the caller unchanged.
        if (!StringUtils.equals("200", verifyOperatorResult.getCode()))
            return verifyOperatorResult;

        // 根据一卡通标识查询
        synchronized (cardid.intern()) {
            // The lock on the interned card id makes this read wait for any save, rebind, state
            // change or removal of the same card in this JVM.
            RdCardinfoManage rdCardinfoManage = rdCardinfoManageService.selectByPrimaryKey(cardid);
            if (rdCardinfoManage == null)
                return new JsonResult<>(ResultCode.NOT_DATA);

            return new JsonResult<>(ResultCode.SUCCESS, rdCardinfoManage);
        }
    }


    /**
     * @param rdCardinfoManage 表单数据
     * @return 结果
     */
    @RequestMapping("/save")
    public JsonResult save(HttpServletRequest request, HttpServletResponse response, RdCardinfoManage rdCardinfoManage) {

        // Both the card id and the identity number are required; isauth and cardstate are not
        // taken from the form but forced just below.
        if (StringUtils.isBlank(rdCardinfoManage.getCardid())
                || StringUtils.isBlank(rdCardinfoManage.getRdcertify()))
            return new JsonResult<>(ResultCode.PARAMS_NULL);

        // 初始化授权和状态
        rdCardinfoManage.setIsauth(1);
        // The value 1 matches CardState.NORMALCY, and it is later written into the log entry as
        // the state text.
        rdCardinfoManage.setCardstate(1);

        // The identity number is validated before the operator check, so a malformed number
        // returns PARAMS_ERROR even for a caller who is not logged in.
        if (!new IdcardValidator().isValidatedAllIdcard(rdCardinfoManage.getRdcertify()))
            return new JsonResult<>(ResultCode.PARAMS_ERROR);

        JsonResult verifyOperatorResult = verifyOperator(request);
        if (!StringUtils.equals("200", verifyOperatorResult.getCode()))
            return verifyOperatorResult;

        // 查询读者信息
        Reader reader = readerService.getReaderByRdid(rdCardinfoManage.getRdcertify());
        // The reader must already exist, looked up with the identity number used as the reader id;
        // this lookup runs outside the lock and the transaction.
        if (reader == null)
            return new JsonResult<>(ResultCode.NOT_DATA, "查询换绑读者信息失败", null);

        // Declared outside the try so the catch block can reach the transaction started inside it;
        // result is set by exactly one branch before it is returned.
        TransactionStatus status = null;
        JsonResult result = null;
        try {
            // Synchronizing on the interned id stops two saves for the same card in this JVM from
            // both seeing no record and both inserting.
            synchronized (rdCardinfoManage.getCardid().intern()) {
                //事务状态
                DefaultTransactionDefinition txDef = new DefaultTransactionDefinition();
                txDef.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRED);
                status = transactionManager.getTransaction(txDef);

                // An existing card returns SUCCESS_IS_HAVE with the stored record rather than the
                // submitted one, and nothing is written, though the transaction is still
                // committed.
                RdCardinfoManage rcm = rdCardinfoManageService.selectByPrimaryKey(rdCardinfoManage.getCardid());
                if (rcm != null)
                    result = new JsonResult<>(ResultCode.SUCCESS_IS_HAVE, rcm);
                else {
                    // 添加数据
                    if (rdCardinfoManageService.insertSelective(rdCardinfoManage) == 0)
                        result = new JsonResult<>(ResultCode.FAIL, rdCardinfoManage);
                    else {
                        // 添加读者卡信息
                        readerService.addReaderCard(rdCardinfoManage.getRdcertify(), 2046, rdCardinfoManage.getCardid());

                        // 添加操作日志
                        UserSession us = (UserSession) request.getSession().getAttribute("op");
                        // The session attribute "op" is present here because verifyOperator has
                        // already put it there; the entry records the operator's library, login id
                        // and IP plus card id, identity number and state.
                        opac2AdapterDao.addLogCir("30170",
                                us.getLibcode(),
                                us.getLoginID(),
                                us.getIP(),
                                rdCardinfoManage.getCardid(),
                                rdCardinfoManage.getRdcertify(),
                                rdCardinfoManage.getCardstate().toString());

                        // Returns the submitted object, which now carries isauth 1 and cardstate
                        // 1.
                        result = new JsonResult<>(ResultCode.SUCCESS, rdCardinfoManage);
                    }
                }
                // The commit also runs on the FAIL and SUCCESS_IS_HAVE branches, where no write
                // happened.
                transactionManager.commit(status);
            }
        } catch (Exception e) {
            // Any exception in the locked block, including one from the log write, rolls back the
            // insert and the reader card, and returns EXCEPTION with the submitted data.
            log.error("", e);
            transactionManager.rollback(status);
            result = new JsonResult<>(ResultCode.EXCEPTION, rdCardinfoManage);
        }

        return result;
    }


    /**
     * 换绑读者身份证号
     *
     * @param cardid      一卡通标识
     * @param newRdcertify 新读者身份证号码
     */
    @RequestMapping("/changeBinding/{cardid}/{newRdcertify}")
    public JsonResult changeBinding(HttpServletRequest request, HttpServletResponse response,
                                    @PathVariable("cardid") String cardid,
                                    @PathVariable("newRdcertify") String newRdcertify) {

        // Both path values are required; the new identity number is then validated before the
        // operator check.
        if (StringUtils.isBlank(cardid) || StringUtils.isBlank(newRdcertify))
            return new JsonResult<>(ResultCode.PARAMS_NULL);

        if (!new IdcardValidator().isValidatedAllIdcard(newRdcertify))
            return new JsonResult<>(ResultCode.PARAMS_ERROR);

        // 校验
        JsonResult verifyOperatorResult = verifyOperator(request);
        if (!StringUtils.equals("200", verifyOperatorResult.getCode()))
            return verifyOperatorResult;

        // The card lookup, reader lookup and update all run under the card id lock, so a
        // concurrent state change or removal of the same card waits.
        synchronized (cardid.intern()) {
            // 卡信息
            RdCardinfoManage rdCardinfoManage = rdCardinfoManageService.selectByPrimaryKey(cardid);
            if (rdCardinfoManage == null)
                return new JsonResult<>(ResultCode.NOT_DATA);

            // 查询读者信息
            Reader reader = readerService.getReaderByRdid(newRdcertify);
            // The reader is checked before the same-number shortcut, so a number with no reader
            // fails even if it equals the stored one.
            if (reader == null)
                return new JsonResult<>(ResultCode.NOT_DATA, "查询换绑读者信息失败", null);

            // 身份证未变化则无需修改
            if (StringUtils.equals(rdCardinfoManage.getRdcertify(), newRdcertify))
                return new JsonResult<>(ResultCode.SUCCESS, "身份证重复，无需修改", rdCardinfoManage);

            TransactionStatus status = null;
            JsonResult result = null;

            try {
                DefaultTransactionDefinition txDef = new DefaultTransactionDefinition();
                txDef.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRED);
                status = transactionManager.getTransaction(txDef);

                // The update record carries only the key, the new identity number and the current
                // time as duetime.
                RdCardinfoManage rcm = new RdCardinfoManage();
                rcm.setCardid(cardid);
                rcm.setRdcertify(newRdcertify);
                // duetime is reset to the current time on every rebind, and update does the same
                // on every state change.
                rcm.setDuetime(new Timestamp(System.currentTimeMillis()));

                // Zero rows updated gives FAIL with the old record, and the transaction is still
                // committed.
                if (rdCardinfoManageService.updateByPrimaryKeySelective(rcm) == 0)
                    result = new JsonResult<>(ResultCode.FAIL, rdCardinfoManage);
                else {
                    // 更新读者卡信息
                    ReaderCardInfo rc = new ReaderCardInfo();
                    // The reader-card link for this card is repointed to the new identity number;
                    // its row count is not checked, so a missing link row does not fail the
                    // rebind.
                    rc.setCardid(cardid);
                    rc.setRdid(newRdcertify);
                    readerCardInfoMapper.updateByPrimaryKeySelective(rc);

                    // 添加操作日志
                    UserSession us = (UserSession) request.getSession().getAttribute("op");
                    // The detail field joins old and new numbers with "to" and no spaces, e.g. old
                    // "X" and new "Y" give "XtoY".
                    opac2AdapterDao.addLogCir("30171",
                            us.getLibcode(),
                            us.getLoginID(),
                            us.getIP(),
                            cardid,
                            rdCardinfoManage.getRdcertify() + "to" + newRdcertify,
                            rdCardinfoManage.getCardstate().toString());

                    // Returns the partial update record, not the full stored card.
                    result = new JsonResult<>(ResultCode.SUCCESS, rcm);
                }
                transactionManager.commit(status);
            } catch (Exception e) {
                log.error("", e);
                transactionManager.rollback(status);
                result = new JsonResult<>(ResultCode.EXCEPTION, rdCardinfoManage);
            }
            return result;
        }
    }


    /**
     * @param cardid  一卡通标识
     * @param state   要修改的状态
     *                <p>
     *                修改卡片状态
     */
    @RequestMapping("/update/{cardid}/{state}")
    public JsonResult update(HttpServletRequest request, HttpServletResponse response,
                             @PathVariable("cardid") String cardid,
                             @PathVariable("state") Integer state) {

        // state is bound from the path as an Integer; a non-numeric path segment fails during
        // binding before this method runs.
        if (StringUtils.isBlank(cardid) || null == state)
            return new JsonResult<>(ResultCode.PARAMS_NULL);

        // 校验
        JsonResult verifyOperatorResult = verifyOperator(request);
        if (!StringUtils.equals("200", verifyOperatorResult.getCode()))
            return verifyOperatorResult;

        synchronized (cardid.intern()) {
            RdCardinfoManage rdCardinfoManage = rdCardinfoManageService.selectByPrimaryKey(cardid);
            if (rdCardinfoManage == null)
                return new JsonResult<>(ResultCode.NOT_DATA);

            if (rdCardinfoManage.getCardstate() == state)
                return new JsonResult<>(ResultCode.SUCCESS, "状态重复，无需修改", rdCardinfoManage);

            TransactionStatus status = null;
            JsonResult result = null;
            try {
                DefaultTransactionDefinition txDef = new DefaultTransactionDefinition();
                txDef.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRED);
                status = transactionManager.getTransaction(txDef);

                RdCardinfoManage rcm = new RdCardinfoManage();
                rcm.setCardid(cardid);
                rcm.setCardstate(state);
                rcm.setDuetime(new Timestamp(System.currentTimeMillis()));
                // State 3 clears isauth to 0, state 1 sets it to 1, and state 2 leaves isauth
                // unset so the update does not change it. Any other value, e.g. 5, throws inside
                // the try, which rolls back the new transaction and returns EXCEPTION.
                if (CardState.UN_MANDATE.getVal() == state)
                    rcm.setIsauth(0);
                else if (CardState.FREEZE.getVal() == state)
                    ;
                else if (CardState.NORMALCY.getVal() == state)
                    rcm.setIsauth(1);
                else
                    throw new RuntimeException("异常状态，取消操作");

                // 更新卡信息
                if (rdCardinfoManageService.updateByPrimaryKeySelective(rcm) == 0)
                    result = new JsonResult<>(ResultCode.FAIL, rdCardinfoManage);
                else {
                    // 再更新读者卡关系
                    if (CardState.FREEZE.getVal() == state || CardState.UN_MANDATE.getVal() == state) {
                        // Freezing or revoking removes the reader-card link outright; the mapper's
                        // row count is not checked, so a card without a link still succeeds.
                        readerCardInfoMapper.deleteByPrimaryKey(cardid);
                    } else if (CardState.NORMALCY.getVal() == state) {
                        // 已经有存在了要先删除，再写入
                        if (readerCardInfoMapper.selectByPrimaryKey(cardid) == null)
                            readerService.addReaderCard(rdCardinfoManage.getRdcertify(), 2046, rdCardinfoManage.getCardid());
                        else {
                            // The link is rebuilt from the stored card's identity number and id,
                            // with the same 2046 argument that save uses, not from request values.
                            readerService.deleteReaderCard(rdCardinfoManage.getCardid());
                            readerService.addReaderCard(rdCardinfoManage.getRdcertify(), 2046, rdCardinfoManage.getCardid());
                        }
                    }

                    // 添加操作日志
                    UserSession us = (UserSession) request.getSession().getAttribute("op");
                    // The last field records the transition as old state, "to", new state, e.g.
                    // "1to2" when freezing a normal card.
                    opac2AdapterDao.addLogCir("30172",
                            us.getLibcode(),
                            us.getLoginID(),
                            us.getIP(),
                            cardid,
                            rdCardinfoManage.getRdcertify(),
                            rdCardinfoManage.getCardstate() + "to" + state);

                    // Returns the partial update record with key, new state, duetime and, for
                    // states 1 and 3, isauth.
                    result = new JsonResult<>(ResultCode.SUCCESS, rcm);
                }
                transactionManager.commit(status);
            } catch (Exception e) {
                log.error("", e);
                transactionManager.rollback(status);
                result = new JsonResult<>(ResultCode.EXCEPTION, rdCardinfoManage);
            }

            return result;
        }
    }

    /**
     * The numeric card states update accepts; the value 1 that save writes matches NORMALCY.
     */
    enum CardState {
        NORMALCY(1, "正常"), FREEZE(2, "冻结"), UN_MANDATE(3, "取消授权");

        private Integer val;
        private String msg;

        public Integer getVal() {
            return val;
        }

        public String getMsg() {
            return msg;
        }

        CardState(Integer val, String msg) {
            this.val = val;
            this.msg = msg;
        }
    }


    /**
     * @param cardid 一卡通标识
     *               <p>
     *               删除一卡通信息
     */
    @RequestMapping("/remove/{cardid}")
    public JsonResult remove(HttpServletRequest request, HttpServletResponse response,
                             @PathVariable("cardid") String cardid) {

        if (StringUtils.isBlank(cardid))
            return new JsonResult<>(ResultCode.PARAMS_NULL);


        // 校验
        JsonResult verifyOperatorResult = verifyOperator(request);
        if (!StringUtils.equals("200", verifyOperatorResult.getCode()))
            return verifyOperatorResult;

        synchronized (cardid.intern()) {
            // Loaded before deletion so its identity number is still available for the log entry
            // after the row is gone.
            RdCardinfoManage rdCardinfoManage = rdCardinfoManageService.selectByPrimaryKey(cardid);
            if (rdCardinfoManage == null)
                return new JsonResult<>(ResultCode.NOT_DATA);

            TransactionStatus status = null;
            JsonResult result = null;

            try {
                DefaultTransactionDefinition txDef = new DefaultTransactionDefinition();
                txDef.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRED);
                status = transactionManager.getTransaction(txDef);

                // 先删除卡信息，再删除读者卡关系
                if (rdCardinfoManageService.deleteByPrimaryKey(cardid) == 0)
                    result = new JsonResult<>(ResultCode.FAIL, rdCardinfoManage);
                else {
                    // 删除一卡通读者卡关系
                    readerService.deleteReaderCard(rdCardinfoManage.getCardid());

                    // 添加操作日志
                    UserSession us = (UserSession) request.getSession().getAttribute("op");
                    // The log entry passes null as the last field, since a removal has no state
                    // transition text.
                    opac2AdapterDao.addLogCir("30173",
                            us.getLibcode(),
                            us.getLoginID(),
                            us.getIP(),
                            cardid,
                            rdCardinfoManage.getRdcertify(),
                            null);

                    // A successful removal returns SUCCESS with no payload, unlike the other
                    // endpoints.
                    result = new JsonResult<>(ResultCode.SUCCESS);
                }
                transactionManager.commit(status);
            } catch (Exception e) {
                log.error("", e);
                transactionManager.rollback(status);
                result = new JsonResult<>(ResultCode.EXCEPTION);
            }

            return result;
        }
    }

    /**
     * 校验后台操作员id
     */
    public JsonResult verifyOperator(HttpServletRequest request) {
        // getSession(true) creates a session if none exists, so the endpoints' later getSession()
        // calls reach the same session this method fills.
        HttpSession session = request.getSession(true);
        UserSession us = (UserSession) session.getAttribute("op");
        // An operator already in the session is accepted without looking at the request
        // parameters.
        if (us != null)
            return new JsonResult<>(ResultCode.SUCCESS, us);

        // 尝试从请求参数中取操作员loginid和passwd
        String loginId = StringUtils.trimToEmpty(request.getParameter("loginid"));
        String passwd = StringUtils.trimToEmpty(request.getParameter("passwd"));

        if (StringUtils.isBlank(loginId) || StringUtils.isBlank(passwd))
            return new JsonResult<>(ResultCode.PARAMS_NULL);

        Map<String, Object> operatorMap = opac2AdapterDao.getOperator(loginId, passwd);
        // A null map means no operator matched the login id and password.
        if (operatorMap == null)
            return new JsonResult<>(ResultCode.LOGIN_FAILURE);

        us = new UserSession();

        // recno is read as a BigDecimal and rendered with toPlainString, so a value such as 1E+3
        // becomes "1000"; a value of another type throws ClassCastException, which this method
        // does not catch.
        us.setID(((BigDecimal) operatorMap.get("recno")).toPlainString());
        us.setLibcode((String) operatorMap.get("libcode"));
        us.setLoginID((String) operatorMap.get("loginid"));
        us.setName((String) operatorMap.get("name"));
        us.setWorkSite((String) operatorMap.get("worksite"));
        us.setStyle((String) operatorMap.get("style"));

        // The client IP stored here is what every later log entry in the endpoints records.
        us.setIP(ClientVisitUtils.getRemortIP(request));
        // 获取当前图书馆名字
        String libName = opac2AdapterDao.getSimpleNameOfLibcode(us.getLibcode());
        us.setLibName(libName);
        // 获取当前操作员权限信息
        String priv = opac2AdapterDao.getOperatorCompetno(us.getID());
        us.setPrivilege(priv);
        // Called after every other field, including library name and privilege, has been filled.
        us.setSessionXML();
        // Storing the operator under "op" lets later requests in the same session skip the login,
        // and lets the endpoints read the operator back for their log entries.
        request.getSession().setAttribute("op", us);

        return new JsonResult<>(ResultCode.SUCCESS, us);
    }
}
