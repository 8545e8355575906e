<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "mzt/freeSuc": MztAppController.freeSuc --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>mzt/freeSuc</h1>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
