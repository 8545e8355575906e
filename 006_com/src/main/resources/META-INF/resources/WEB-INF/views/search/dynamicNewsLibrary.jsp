<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "search/dynamicNewsLibrary": ResMsgShowController.dynamicNewsList --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>search/dynamicNewsLibrary</h1>
<t:show name="list" value="${list}"/>
<t:show name="paginator" value="${paginator}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
