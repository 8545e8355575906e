<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "bookSpecial_list": BookSpecialController.showBookSpecial --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>bookSpecial_list</h1>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
