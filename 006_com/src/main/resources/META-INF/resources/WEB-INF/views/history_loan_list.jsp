<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "history_loan_list": LoanController.historyLoanList --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>history_loan_list</h1>
<t:show name="loanList" value="${loanList}"/>
<t:show name="localMap" value="${localMap}"/>
<t:show name="pbctypeMap" value="${pbctypeMap}"/>
<t:show name="cirtypeMap" value="${cirtypeMap}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
