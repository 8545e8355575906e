<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "m/returnBook_result": ExpressLoanController.doOrder --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>m/returnBook_result</h1>
<t:show name="msgMap" value="${msgMap}"/>
<t:show name="errorCode" value="${errorCode}"/>
<t:show name="freeKind" value="${freeKind}"/>
<t:show name="loanGoodPrice" value="${loanGoodPrice}"/>
<t:show name="goodPriceCount" value="${goodPriceCount}"/>
<t:show name="totalFee" value="${totalFee}"/>
<t:show name="usedPayType" value="${usedPayType}"/>
<c:if test="${not empty returnUrl}"><p><a href="<c:out value="${returnUrl}"/>">returnUrl</a></p></c:if>
<t:show name="flag" value="${flag}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
