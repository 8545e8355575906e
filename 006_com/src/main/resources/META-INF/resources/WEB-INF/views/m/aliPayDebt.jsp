<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "m/aliPayDebt": MobileFinanceController.getFinanceForAli --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>m/aliPayDebt</h1>
<t:show name="totalFee" value="${totalFee}"/>
<t:show name="totalNum" value="${totalNum}"/>
<t:show name="financeList" value="${financeList}"/>
<t:show name="finInfoMap" value="${finInfoMap}"/>
<t:show name="localMap" value="${localMap}"/>
<t:show name="libcodeMap" value="${libcodeMap}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
