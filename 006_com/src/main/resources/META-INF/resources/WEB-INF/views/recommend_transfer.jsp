<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "recommend_transfer": RecommendController.doTransferAmounts, RecommendController.transferAmounts --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>recommend_transfer</h1>
<t:show name="totalAmount" value="${totalAmount}"/>
<t:show name="recommendAccountBalance" value="${recommendAccountBalance}"/>
<t:show name="transferHistory" value="${transferHistory}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
