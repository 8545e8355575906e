<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "m/paysuc": ExpressLoanController.paysuc --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>m/paysuc</h1>
<form action="${ctx}/reader/expressLoan/paysuc" method="get">
<label>view <input type="text" name="view" value="<c:out value="${param.view}"/>"></label>
<button type="submit">/reader/expressLoan/paysuc</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
