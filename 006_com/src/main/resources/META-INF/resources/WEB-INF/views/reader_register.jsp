<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "reader_register": ReaderController.register --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>reader_register</h1>
<t:show name="rctypeList" value="${rctypeList}"/>
<t:show name="libcodes" value="${libcodes}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
