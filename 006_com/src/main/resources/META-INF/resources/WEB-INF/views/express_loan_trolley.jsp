<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "express_loan_trolley": ExpressLoanController.loanTrolley --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>express_loan_trolley</h1>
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
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
