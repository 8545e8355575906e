<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "m/loan/current_spec_loan_list": MobileLoanController.getCurrentSpecLoan --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>m/loan/current_spec_loan_list</h1>
<t:show name="loanList" value="${loanList}"/>
<c:if test="${not empty furl}"><p><a href="<c:out value="${furl}"/>">furl</a></p></c:if>
<t:show name="yearLoanMap" value="${yearLoanMap}"/>
<t:show name="searchType" value="${searchType}"/>
<t:show name="searchValue" value="${searchValue}"/>
<t:show name="formPostUrl" value="${formPostUrl}"/>
<t:show name="booktypeMap" value="${booktypeMap}"/>
<form action="${ctx}/m/loan/currentSpecLoanList" method="get">
<label>searchType <input type="text" name="searchType" value="<c:out value="${param.searchType}"/>"></label>
<label>searchValue <input type="text" name="searchValue" value="<c:out value="${param.searchValue}"/>"></label>
<button type="submit">/m/loan/currentSpecLoanList</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
