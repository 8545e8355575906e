<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "admin/faq_imgs/upload": FaqController.upload --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>admin/faq_imgs/upload</h1>
<t:show name="ACTIVE_MENU" value="${ACTIVE_MENU}"/>
<form action="${ctx}/admin/faq/doAdd" method="post">
<label>title <input type="text" name="title" value="<c:out value="${param.title}"/>"></label>
<label>content <input type="text" name="content" value="<c:out value="${param.content}"/>"></label>
<button type="submit">/admin/faq/doAdd</button>
</form>
<form action="${ctx}/admin/faq/doUpdate" method="post">
<input type="hidden" name="vToken" value="<c:out value="${empty vToken ? param.vToken : vToken}"/>">
<label>title <input type="text" name="title" value="<c:out value="${param.title}"/>"></label>
<label>content <input type="text" name="content" value="<c:out value="${param.content}"/>"></label>
<label>status <input type="text" name="status" value="<c:out value="${param.status}"/>"></label>
<label>showOrder <input type="text" name="showOrder" value="<c:out value="${param.showOrder}"/>"></label>
<label>id <input type="text" name="id" value="<c:out value="${param.id}"/>"></label>
<label>createTime <input type="text" name="createTime" value="<c:out value="${param.createTime}"/>"></label>
<label>modifiedTime <input type="text" name="modifiedTime" value="<c:out value="${param.modifiedTime}"/>"></label>
<button type="submit">/admin/faq/doUpdate</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
