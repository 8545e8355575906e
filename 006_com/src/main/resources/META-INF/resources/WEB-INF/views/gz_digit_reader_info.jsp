<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "gz_digit_reader_info": GzDigitReaderController.gzDigitReaderRegister --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>gz_digit_reader_info</h1>
<t:show name="errors" value="${errors}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
