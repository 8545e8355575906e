<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "series_articles": BookController.listArticels --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>series_articles</h1>
<t:show name="sercheck" value="${sercheck}"/>
<t:show name="biblios" value="${biblios}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
