<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "weixin/unbandRdCard": WeixinAutoReplyController.unbandRdCard --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>weixin/unbandRdCard</h1>
<t:show name="ACTIVE_MENU" value="${ACTIVE_MENU}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
