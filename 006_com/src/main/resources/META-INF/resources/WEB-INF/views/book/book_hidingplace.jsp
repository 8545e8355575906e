<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "/book/book_hidingplace": BookController.hidingplace --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>/book/book_hidingplace</h1>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
