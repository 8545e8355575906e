<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "xm/appUserForm": ReaderXMAppController.appUserForm --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>xm/appUserForm</h1>
<t:show name="reader" value="${reader}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
