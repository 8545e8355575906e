<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- /m/loan/currentLoanList (MobileLoanController.currenLoanList): loanList, localMap, pbctypeMap --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>当前借阅</h1>
<ul>
<c:forEach items="${loanList}" var="loan">
<li><a href="${ctx}/m/book/<c:out value="${loan.biblios.bookrecno}"/>"><c:out value="${loan.biblios.title}"/></a>
 <c:out value="${loan.holding.barcode}"/> <c:out value="${localMap[loan.holding.curlocal]}"/>
 <c:out value="${loan.loanDateInStr}"/> - <c:out value="${loan.returnDateInStr}"/></li>
</c:forEach>
</ul>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
