<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- /admin/ (AdminController.index): ACTIVE_MENU; links to the admin list pages --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>管理 <c:out value="${sessionScope.admin.name}"/></h1>
<ul>
<li><a href="${ctx}/admin/faq/list">常见问题</a></li>
<li><a href="${ctx}/admin/prompt/list">提示信息</a></li>
<li><a href="${ctx}/admin/mobileArea/list">移动区域</a></li>
<li><a href="${ctx}/admin/raffle/list">抽奖</a></li>
<li><a href="${ctx}/admin/weixin/autoReplyRule/list">微信自动回复</a></li>
<li><a href="${ctx}/admin/logout">退出</a></li>
</ul>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
