<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "m/recommon": MobileSearchController.recommon --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>m/recommon</h1>
<t:show name="listResult" value="${listResult}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
