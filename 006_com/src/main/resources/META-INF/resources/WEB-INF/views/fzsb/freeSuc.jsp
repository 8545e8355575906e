<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "fzsb/freeSuc": FZSBController.freeSuc --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>fzsb/freeSuc</h1>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
