<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "admin/rdNavigateManage/edit": RdNavigateManageController.addOrEdit --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>admin/rdNavigateManage/edit</h1>
<t:show name="rdNavigateManage" value="${rdNavigateManage}"/>
<form action="${ctx}/admin/rdNavigateManage/addOrEdit" method="get">
<label>id <input type="text" name="id" value="<c:out value="${param.id}"/>"></label>
<button type="submit">/admin/rdNavigateManage/addOrEdit</button>
</form>
<form action="${ctx}/admin/rdNavigateManage/" method="post">
<label>id <input type="text" name="id" value="<c:out value="${param.id}"/>"></label>
<label>name <input type="text" name="name" value="<c:out value="${param.name}"/>"></label>
<label>i18key <input type="text" name="i18key" value="<c:out value="${param.i18key}"/>"></label>
<label>link <input type="text" name="link" value="<c:out value="${param.link}"/>"></label>
<label>icon <input type="text" name="icon" value="<c:out value="${param.icon}"/>"></label>
<label>showOrder <input type="text" name="showOrder" value="<c:out value="${param.showOrder}"/>"></label>
<label>updateTime <input type="text" name="updateTime" value="<c:out value="${param.updateTime}"/>"></label>
<button type="submit">/admin/rdNavigateManage/</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
