<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "weixin/wxconfig/list": WeixinAutoReplyController.wxconfigList --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>weixin/wxconfig/list</h1>
<t:show name="wxAccountList" value="${wxAccountList}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
