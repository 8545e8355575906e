<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "book/print/list": BookController.printBooks, BookController.saveBookIdList, BookController.showPrintBooks --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>book/print/list</h1>
<t:show name="warnMsg" value="${warnMsg}"/>
<t:show name="simpleBooks" value="${simpleBooks}"/>
<t:show name="msg" value="${msg}"/>
<form action="${ctx}/book/saveBookIdList" method="get">
<label>printBookIdList <input type="text" name="printBookIdList" value="<c:out value="${param.printBookIdList}"/>"></label>
<button type="submit">/book/saveBookIdList</button>
</form>
<form action="${ctx}/book/printBooks" method="get">
<label>displayType <input type="text" name="displayType" value="<c:out value="${param.displayType}"/>"></label>
<label>destination <input type="text" name="destination" value="<c:out value="${param.destination}"/>"></label>
<label>email <input type="text" name="email" value="<c:out value="${param.email}"/>"></label>
<label>subject <input type="text" name="subject" value="<c:out value="${param.subject}"/>"></label>
<label>bookIdList <input type="text" name="bookIdList" value="<c:out value="${param.bookIdList}"/>"></label>
<button type="submit">/book/printBooks</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
