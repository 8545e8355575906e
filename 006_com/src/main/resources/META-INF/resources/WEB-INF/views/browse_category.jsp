<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "browse_category": BrowseController.browseCategory --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>browse_category</h1>
<t:show name="category" value="${category}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
