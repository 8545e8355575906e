<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "m_pay_history": MobileFinanceController.getAllFinanceHistoryList --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>m_pay_history</h1>
<t:show name="financeList" value="${financeList}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
