<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- /loan/currentLoanList (LoanController.currentLoanList): loanList, localMap, pbctypeMap, remindDate, nowDate,
     searchType/searchValue/formPostUrl; renewal posts barcodeList (or renewAll=all) to /loan/doRenew --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>当前借阅</h1>
<form action="${ctx}${formPostUrl}" method="get">
<select name="searchType"><option value="title">题名</option><option value="barcode">条码号</option></select>
<input type="text" name="searchValue" value="<c:out value="${searchValue}"/>"> <button type="submit"><spring:message code="opac.search"/></button>
</form>
<c:if test="${not empty loanList}">
<form action="${ctx}/loan/doRenew" method="post">
<input type="hidden" name="furl" value="/loan/currentLoanList">
<table>
<tr><th></th><th>条码号</th><th>题名</th><th>馆藏地</th><th>借出日期</th><th>应还日期</th></tr>
<c:forEach items="${loanList}" var="loan">
<tr><td><input type="checkbox" name="barcodeList" value="<c:out value="${loan.holding.barcode}"/>"></td>
<td><c:out value="${loan.holding.barcode}"/></td>
<td><a href="${ctx}/book/<c:out value="${loan.biblios.bookrecno}"/>"><c:out value="${loan.biblios.title}"/></a></td>
<td><c:out value="${localMap[loan.holding.curlocal]}"/></td>
<td><c:out value="${loan.loanDateInStr}"/></td>
<td><c:out value="${loan.returnDateInStr}"/><c:if test="${not empty loan.returnDate and loan.returnDate lt nowDate}"> (超期)</c:if></td></tr>
</c:forEach>
</table>
<button type="submit">续借选中</button> <button type="submit" name="renewAll" value="all">全部续借</button>
</form>
</c:if>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
