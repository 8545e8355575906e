<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "book/print/list": BookController.printBooks, BookController.saveBookIdList, BookController.showPrintBooks --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>book/print/list</h1>
<t:show name="warnMsg" value="${warnMsg}"/>
<t:show name="simpleBooks" value="${simpleBooks}"/>
<t:show name="msg" value="${msg}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
