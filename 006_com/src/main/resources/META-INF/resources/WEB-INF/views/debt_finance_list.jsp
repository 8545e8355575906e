<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "debt_finance_list": MobileFinanceController.getFinance, MobileFinanceController.ordering --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>debt_finance_list</h1>
<t:show name="totalFee" value="${totalFee}"/>
<t:show name="totalNum" value="${totalNum}"/>
<t:show name="openid" value="${openid}"/>
<t:show name="financeList" value="${financeList}"/>
<t:show name="finInfoMap" value="${finInfoMap}"/>
<t:show name="localMap" value="${localMap}"/>
<t:show name="libcodeMap" value="${libcodeMap}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
