<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "public_tag_list": TagController.listPublicTags --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>public_tag_list</h1>
<t:show name="tagList" value="${tagList}"/>
<form action="${ctx}/tag/publicTagList" method="get">
<label>tagName <input type="text" name="tagName" value="<c:out value="${param.tagName}"/>"></label>
<button type="submit">/tag/publicTagList</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
