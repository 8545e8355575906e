<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "reader_integral_log": ReaderController.listIntegralLog --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>reader_integral_log</h1>
<t:show name="scoreList" value="${scoreList}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
