<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "admin/opacNavigator/list/menu_edit": OpacNavigatorController.addOrEdit --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>admin/opacNavigator/list/menu_edit</h1>
<t:show name="menu" value="${menu}"/>
<form action="${ctx}admin/navigator/addOrEdit" method="get">
<label>cid <input type="text" name="cid" value="<c:out value="${param.cid}"/>"></label>
<button type="submit">admin/navigator/addOrEdit</button>
</form>
<form action="${ctx}admin/navigator/updateNavigator" method="post">
<label>navigatorIds <input type="text" name="navigatorIds" value="<c:out value="${param.navigatorIds}"/>"></label>
<button type="submit">admin/navigator/updateNavigator</button>
</form>
<form action="${ctx}admin/navigator/menu/updateBatchShow" method="post">
<label>idsStr <input type="text" name="idsStr" value="<c:out value="${param.idsStr}"/>"></label>
<label>status <input type="text" name="status" value="<c:out value="${param.status}"/>"></label>
<button type="submit">admin/navigator/menu/updateBatchShow</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
