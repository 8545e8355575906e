<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "fzsb/doregister": FZSBController.doregister --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>fzsb/doregister</h1>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
