<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "express_loan_order": ExpressLoanController.order --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>express_loan_order</h1>
<t:show name="errorCode" value="${errorCode}"/>
<t:show name="payno" value="${payno}"/>
<t:show name="msgMap" value="${msgMap}"/>
<t:show name="freelist" value="${freelist}"/>
<t:show name="remainActiveFreeOrderCount" value="${remainActiveFreeOrderCount}"/>
<t:show name="readerRemainActiveFreeOrderCount" value="${readerRemainActiveFreeOrderCount}"/>
<t:show name="remainSystemFreeOrderCount" value="${remainSystemFreeOrderCount}"/>
<t:show name="remainTotalFreeOrderCount" value="${remainTotalFreeOrderCount}"/>
<t:show name="expressWebsite" value="${expressWebsite}"/>
<t:show name="expressWebsiteForPc" value="${expressWebsiteForPc}"/>
<t:show name="expressList" value="${expressList}"/>
<t:show name="orderList" value="${orderList}"/>
<t:show name="totalNum" value="${totalNum}"/>
<t:show name="totalfee" value="${totalfee}"/>
<t:show name="barcodes" value="${barcodes}"/>
<t:show name="d_expressId_tip" value="${d_expressId_tip}"/>
<t:show name="libcodeMap" value="${libcodeMap}"/>
<form action="${ctx}/reader/expressLoan/order" method="get">
<label>d_address <input type="text" name="d_address" value="<c:out value="${param.d_address}"/>"></label>
<label>d_phone <input type="text" name="d_phone" value="<c:out value="${param.d_phone}"/>"></label>
<label>d_mobilephone <input type="text" name="d_mobilephone" value="<c:out value="${param.d_mobilephone}"/>"></label>
<label>d_expressId <input type="text" name="d_expressId" value="<c:out value="${param.d_expressId}"/>"></label>
<label>d_expressId_tip <input type="text" name="d_expressId_tip" value="<c:out value="${param.d_expressId_tip}"/>"></label>
<label>orderno <input type="text" name="orderno" value="<c:out value="${param.orderno}"/>"></label>
<label>d_payment <input type="text" name="d_payment" value="<c:out value="${param.d_payment}"/>"></label>
<label>d_makebill <input type="text" name="d_makebill" value="<c:out value="${param.d_makebill}"/>"></label>
<label>view <input type="text" name="view" value="<c:out value="${param.view}"/>"></label>
<button type="submit">/reader/expressLoan/order</button>
</form>
<form action="${ctx}/expressLoan/updateTrolley" method="post">
<label>barcode <input type="text" name="barcode" value="<c:out value="${param.barcode}"/>"></label>
<label>flag <input type="text" name="flag" value="<c:out value="${param.flag}"/>"></label>
<button type="submit">/expressLoan/updateTrolley</button>
</form>
<form action="${ctx}/reader/expressLoan/doOrder" method="post">
<label>d_address <input type="text" name="d_address" value="<c:out value="${param.d_address}"/>"></label>
<label>d_phone <input type="text" name="d_phone" value="<c:out value="${param.d_phone}"/>"></label>
<label>d_mobilephone <input type="text" name="d_mobilephone" value="<c:out value="${param.d_mobilephone}"/>"></label>
<label>d_expressId <input type="text" name="d_expressId" value="<c:out value="${param.d_expressId}"/>"></label>
<label>d_payment <input type="text" name="d_payment" value="<c:out value="${param.d_payment}"/>"></label>
<label>d_makebill <input type="text" name="d_makebill" value="<c:out value="${param.d_makebill}"/>"></label>
<label>view <input type="text" name="view" value="<c:out value="${param.view}"/>"></label>
<label>isBigDisplayView <input type="text" name="isBigDisplayView" value="<c:out value="${param.isBigDisplayView}"/>"></label>
<button type="submit">/reader/expressLoan/doOrder</button>
</form>
<form action="${ctx}/expressLoan/pay" method="post">
<label>orderno <input type="text" name="orderno" value="<c:out value="${param.orderno}"/>"></label>
<label>payno <input type="text" name="payno" value="<c:out value="${param.payno}"/>"></label>
<label>view <input type="text" name="view" value="<c:out value="${param.view}"/>"></label>
<button type="submit">/expressLoan/pay</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
