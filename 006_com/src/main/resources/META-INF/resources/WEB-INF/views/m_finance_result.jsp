<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "m_finance_result": MobileFinanceController.payResult --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>m_finance_result</h1>
<t:show name="refer" value="${refer}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
