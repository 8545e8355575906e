<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "m/express_loan_trolley_edit": ExpressLoanController.loanTrolley --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>m/express_loan_trolley_edit</h1>
<t:show name="needLogin" value="${needLogin}"/>
<t:show name="expressList" value="${expressList}"/>
<t:show name="holdings" value="${holdings}"/>
<t:show name="libcodeMap" value="${libcodeMap}"/>
<t:show name="localMap" value="${localMap}"/>
<form action="${ctx}/reader/expressLoan/trolley" method="get">
<label>barcode <input type="text" name="barcode" value="<c:out value="${param.barcode}"/>"></label>
<label>barcodes <input type="text" name="barcodes" value="<c:out value="${param.barcodes}"/>"></label>
<label>view <input type="text" name="view" value="<c:out value="${param.view}"/>"></label>
<label>isEdit <input type="text" name="isEdit" value="<c:out value="${param.isEdit}"/>"></label>
<button type="submit">/reader/expressLoan/trolley</button>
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
