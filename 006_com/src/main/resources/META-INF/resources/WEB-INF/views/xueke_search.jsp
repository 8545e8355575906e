<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "xueke_search": BrowseController.showXuekeShow --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>xueke_search</h1>
<t:show name="name" value="${name}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
