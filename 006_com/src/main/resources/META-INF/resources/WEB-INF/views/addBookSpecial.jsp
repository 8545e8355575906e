<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "addBookSpecial": BookSpecialController.addBookSpecial --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>addBookSpecial</h1>
<t:show name="bookSpecial" value="${bookSpecial}"/>
<t:show name="sql" value="${sql}"/>
<t:show name="ACTIVE_MENU" value="${ACTIVE_MENU}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
