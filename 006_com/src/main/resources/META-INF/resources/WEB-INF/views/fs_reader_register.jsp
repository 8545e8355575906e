<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "fs_reader_register": ReaderGFTController.readerActivate --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>fs_reader_register</h1>
<t:show name="stateCode" value="${stateCode}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
