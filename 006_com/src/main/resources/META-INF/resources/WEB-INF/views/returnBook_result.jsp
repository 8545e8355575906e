<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "returnBook_result": ExpressLoanController.doOrder --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>returnBook_result</h1>
<t:show name="msgMap" value="${msgMap}"/>
<t:show name="errorCode" value="${errorCode}"/>
<t:show name="freeKind" value="${freeKind}"/>
<t:show name="loanGoodPrice" value="${loanGoodPrice}"/>
<t:show name="goodPriceCount" value="${goodPriceCount}"/>
<t:show name="totalFee" value="${totalFee}"/>
<t:show name="usedPayType" value="${usedPayType}"/>
<c:if test="${not empty returnUrl}"><p><a href="<c:out value="${returnUrl}"/>">returnUrl</a></p></c:if>
<t:show name="flag" value="${flag}"/>
<form action="${ctx}/reader/expressLoan/doOrder" method="get">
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
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
