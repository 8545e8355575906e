<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "newpub_browse_category": NewPublicationsController.browseCategory --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>newpub_browse_category</h1>
<t:show name="category" value="${category}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
