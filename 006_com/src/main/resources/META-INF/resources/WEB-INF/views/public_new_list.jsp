<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "public_new_list": NewPublicationsController.newpublist --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>public_new_list</h1>
<t:show name="catalogNewList" value="${catalogNewList}"/>
<t:show name="bookNewMap" value="${bookNewMap}"/>
<form action="${ctx}/newpub/newpublist" method="get">
<label>view <input type="text" name="view" value="<c:out value="${param.view}"/>"></label>
<button type="submit">/newpub/newpublist</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
