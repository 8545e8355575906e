<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "reader_improve_info": ReaderController.improveInformation --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>reader_improve_info</h1>
<t:show name="reader" value="${reader}"/>
<t:show name="glc" value="${glc}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
