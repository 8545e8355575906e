<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "admin/systemOption/list": SystemOptionController.list --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>admin/systemOption/list</h1>
<t:show name="ACTIVE_MENU" value="${ACTIVE_MENU}"/>
<t:show name="systemOptionList" value="${systemOptionList}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
