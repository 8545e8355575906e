<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "gz_digit_reader": GzDigitReaderController.gzDigitReaderRegister, GzDigitReaderController.showGzDigitReaderRegister --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>gz_digit_reader</h1>
<t:show name="errors" value="${errors}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
