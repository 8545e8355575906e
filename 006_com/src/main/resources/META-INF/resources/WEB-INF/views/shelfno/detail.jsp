<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "shelfno/detail": WeixinSubscriptionController.detail --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>shelfno/detail</h1>
<t:show name="rdid" value="${rdid}"/>
<t:show name="collect" value="${collect}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
