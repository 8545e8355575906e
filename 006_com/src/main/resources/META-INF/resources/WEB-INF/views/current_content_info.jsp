<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "current_content_info": CurrentContentController.currentContentInfo, CurrentContentController.deleteCurrentContent, CurrentContentController.doAddCurrentContent, CurrentContentController.doEditCurrentContent --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>current_content_info</h1>
<form action="${ctx}/currentContent/doAddCurrentContent" method="get">
<label>title <input type="text" name="title" value="<c:out value="${param.title}"/>"></label>
<label>url <input type="text" name="url" value="<c:out value="${param.url}"/>"></label>
<label>parentId <input type="text" name="parentId" value="<c:out value="${param.parentId}"/>"></label>
<label>id <input type="text" name="id" value="<c:out value="${param.id}"/>"></label>
<label>parentTitle <input type="text" name="parentTitle" value="<c:out value="${param.parentTitle}"/>"></label>
<button type="submit">/currentContent/doAddCurrentContent</button>
</form>
<form action="${ctx}/currentContent/doEditCurrentContent" method="get">
<label>title <input type="text" name="title" value="<c:out value="${param.title}"/>"></label>
<label>url <input type="text" name="url" value="<c:out value="${param.url}"/>"></label>
<label>parentId <input type="text" name="parentId" value="<c:out value="${param.parentId}"/>"></label>
<label>id <input type="text" name="id" value="<c:out value="${param.id}"/>"></label>
<label>parentTitle <input type="text" name="parentTitle" value="<c:out value="${param.parentTitle}"/>"></label>
<button type="submit">/currentContent/doEditCurrentContent</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
