<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "newperiodical_browse_introduction": NewPeriodicalController.browseIntroduction --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>newperiodical_browse_introduction</h1>
<t:show name="category" value="${category}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
