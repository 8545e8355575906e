<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "m/alipay/ebook": TmplateSendController.ebook --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>m/alipay/ebook</h1>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
