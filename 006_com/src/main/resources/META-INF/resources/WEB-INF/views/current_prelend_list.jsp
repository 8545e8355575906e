<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- /prelend/currentPrelendList (PrelendController.currentPrelendList): prelendList, libcodeMap, localMap, prelendDate,
     searchType/searchValue, furl; cancelling posts to /prelend/cancelPrelend/{barcode} with furl --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>当前预借</h1>
<form action="${ctx}/prelend/currentPrelendList" method="get">
<select name="searchType"><option value="title">题名</option><option value="barcode">条码号</option></select>
<input type="text" name="searchValue" value="<c:out value="${searchValue}"/>"> <button type="submit"><spring:message code="opac.search"/></button>
</form>
<table>
<tr><th>条码号</th><th>题名</th><th>分馆</th><th>登记日期</th><th></th></tr>
<c:forEach items="${prelendList}" var="p">
<tr><td><c:out value="${p.barcode}"/></td><td><a href="${ctx}/book/${p.bookrecno}"><c:out value="${p.title}"/></a></td>
<td><c:out value="${libcodeMap[p.libcode]}"/></td><td><fmt:formatDate value="${p.registerDate}" pattern="yyyy-MM-dd"/></td>
<td><form action="${ctx}/prelend/cancelPrelend/<c:out value="${p.barcode}"/>" method="post"><input type="hidden" name="furl" value="/prelend/currentPrelendList"><button type="submit">取消预借</button></form></td></tr>
</c:forEach>
</table>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
