<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "mzt/space": MztAppController.space --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>mzt/space</h1>
<t:show name="nordid" value="${nordid}"/>
<t:show name="bindingFail" value="${bindingFail}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
