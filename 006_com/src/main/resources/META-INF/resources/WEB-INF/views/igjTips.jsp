<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "igjTips": ViewController.doRegister --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>igjTips</h1>
<t:show name="reader" value="${reader}"/>
<t:show name="msg" value="${msg}"/>
<t:show name="err" value="${err}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
