<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "m/finance_list": MobileFinanceController.getFinanceHistoryList --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>m/finance_list</h1>
<t:show name="financeList" value="${financeList}"/>
<t:show name="formPostUrl" value="${formPostUrl}"/>
<t:show name="finInfoMap" value="${finInfoMap}"/>
<t:show name="localMap" value="${localMap}"/>
<t:show name="libcodeMap" value="${libcodeMap}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
