<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "m/express_loan_list": ExpressLoanController.getExpressLoanList --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>m/express_loan_list</h1>
<t:show name="errorCode" value="${errorCode}"/>
<c:if test="${not empty returnUrl}"><p><a href="<c:out value="${returnUrl}"/>">returnUrl</a></p></c:if>
<t:show name="biblios" value="${biblios}"/>
<t:show name="canLoanList" value="${canLoanList}"/>
<t:show name="pbctypeMap" value="${pbctypeMap}"/>
<t:show name="localMap" value="${localMap}"/>
<t:show name="libcodeMap" value="${libcodeMap}"/>
<t:show name="rdtypeMap" value="${rdtypeMap}"/>
<form action="${ctx}/reader/expressLoan/availableBooks" method="get">
<label>page <input type="text" name="page" value="<c:out value="${param.page}"/>"></label>
<button type="submit">/reader/expressLoan/availableBooks</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
