<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "reader_info": ReaderController.getReaderInfo --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>reader_info</h1>
<t:show name="reader" value="${reader}"/>
<t:show name="glc" value="${glc}"/>
<t:show name="canEdit" value="${canEdit}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
