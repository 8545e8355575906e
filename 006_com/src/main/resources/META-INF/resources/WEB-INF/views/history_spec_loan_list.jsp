<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "history_spec_loan_list": LoanController.historySpecLoanList --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>history_spec_loan_list</h1>
<t:show name="loanList" value="${loanList}"/>
<t:show name="yearLoanMap" value="${yearLoanMap}"/>
<t:show name="booktypeMap" value="${booktypeMap}"/>
<t:show name="cirtypeMap" value="${cirtypeMap}"/>
<form action="${ctx}/loan/historySpecLoanList" method="get">
<label>searchType <input type="text" name="searchType" value="<c:out value="${param.searchType}"/>"></label>
<label>searchValue <input type="text" name="searchValue" value="<c:out value="${param.searchValue}"/>"></label>
<button type="submit">/loan/historySpecLoanList</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
