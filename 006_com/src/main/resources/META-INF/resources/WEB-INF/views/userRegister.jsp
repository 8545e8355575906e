<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "userRegister": ViewController.myNoteList --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>userRegister</h1>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
