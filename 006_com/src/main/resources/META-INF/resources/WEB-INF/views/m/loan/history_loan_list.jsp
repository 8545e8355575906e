<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "m/loan/history_loan_list": MobileLoanController.getLoanHistory --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>m/loan/history_loan_list</h1>
<t:show name="loanList" value="${loanList}"/>
<t:show name="searchType" value="${searchType}"/>
<t:show name="searchValue" value="${searchValue}"/>
<t:show name="formPostUrl" value="${formPostUrl}"/>
<t:show name="localMap" value="${localMap}"/>
<t:show name="pbctypeMap" value="${pbctypeMap}"/>
<t:show name="cirtypeMap" value="${cirtypeMap}"/>
<form action="${ctx}/m/loan/historyLoanList" method="get">
<label>searchType <input type="text" name="searchType" value="<c:out value="${param.searchType}"/>"></label>
<label>searchValue <input type="text" name="searchValue" value="<c:out value="${param.searchValue}"/>"></label>
<label>logType <input type="text" name="logType" value="<c:out value="${param.logType}"/>"></label>
<button type="submit">/m/loan/historyLoanList</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
