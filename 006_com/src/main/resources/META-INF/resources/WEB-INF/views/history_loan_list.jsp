<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- /loan/historyLoanList (LoanController.historyLoanList): loanList (log rows: logType 30001 loan / 30002 return, regTime), localMap, pbctypeMap, cirtypeMap, searchType/searchValue/formPostUrl --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>历史借阅</h1>
<form action="${ctx}/loan/historyLoanList" method="get">
<select name="searchType"><option value="title">题名</option><option value="barcode">条码号</option></select>
<input type="text" name="searchValue" value="<c:out value="${searchValue}"/>"> <button type="submit"><spring:message code="opac.search"/></button>
</form>
<table>
<tr><th>条码号</th><th>题名</th><th>馆藏地</th><th>操作</th><th>时间</th></tr>
<c:forEach items="${loanList}" var="loan">
<tr><td><c:out value="${loan.holding.barcode}"/></td>
<td><a href="${ctx}/book/<c:out value="${loan.biblios.bookrecno}"/>"><c:out value="${loan.biblios.title}"/></a></td>
<td><c:out value="${localMap[loan.holding.curlocal]}"/></td>
<td><c:out value="${loan.logType == '30002' ? '归还' : '借出'}"/></td><td><fmt:formatDate value="${loan.regTime}" pattern="yyyy-MM-dd HH:mm"/></td></tr>
</c:forEach>
</table>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
