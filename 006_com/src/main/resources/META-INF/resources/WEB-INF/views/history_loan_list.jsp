<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "history_loan_list": LoanController.historyLoanList --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>history_loan_list</h1>
<t:show name="loanList" value="${loanList}"/>
<t:show name="localMap" value="${localMap}"/>
<t:show name="pbctypeMap" value="${pbctypeMap}"/>
<t:show name="cirtypeMap" value="${cirtypeMap}"/>
<form action="${ctx}/loan/historyLoanList" method="get">
<label>searchType <input type="text" name="searchType" value="<c:out value="${param.searchType}"/>"></label>
<label>searchValue <input type="text" name="searchValue" value="<c:out value="${param.searchValue}"/>"></label>
<button type="submit">/loan/historyLoanList</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
