<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "bookshowList": BookShowController.list --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>bookshowList</h1>
<t:show name="bibliosList" value="${bibliosList}"/>
<t:show name="bibliosListNewest" value="${bibliosListNewest}"/>
<t:show name="bibliosListNums" value="${bibliosListNums}"/>
<t:show name="shelfno" value="${shelfno}"/>
<t:show name="rdid" value="${rdid}"/>
<form action="${ctx}/bookshow/list" method="get">
<label>shelfno <input type="text" name="shelfno" value="<c:out value="${param.shelfno}"/>"></label>
<label>rdid <input type="text" name="rdid" value="<c:out value="${param.rdid}"/>"></label>
<button type="submit">/bookshow/list</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
