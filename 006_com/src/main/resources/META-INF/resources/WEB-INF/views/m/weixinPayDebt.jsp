<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "m/weixinPayDebt": MobileFinanceController.getFinance --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>m/weixinPayDebt</h1>
<t:show name="totalFee" value="${totalFee}"/>
<t:show name="totalNum" value="${totalNum}"/>
<t:show name="openid" value="${openid}"/>
<t:show name="financeList" value="${financeList}"/>
<t:show name="finInfoMap" value="${finInfoMap}"/>
<t:show name="localMap" value="${localMap}"/>
<t:show name="libcodeMap" value="${libcodeMap}"/>
<form action="${ctx}/m/finance/getFinance" method="get">
<label>libcode <input type="text" name="libcode" value="<c:out value="${param.libcode}"/>"></label>
<label>rdid <input type="text" name="rdid" value="<c:out value="${param.rdid}"/>"></label>
<label>openid <input type="text" name="openid" value="<c:out value="${param.openid}"/>"></label>
<label>account <input type="text" name="account" value="<c:out value="${param.account}"/>"></label>
<button type="submit">/m/finance/getFinance</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
