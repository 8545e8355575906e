<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "mzt/freeCard": MztAppController.doFreeCard, MztAppController.freeCard --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>mzt/freeCard</h1>
<t:show name="rdid" value="${rdid}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
