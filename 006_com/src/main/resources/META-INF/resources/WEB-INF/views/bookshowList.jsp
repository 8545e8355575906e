<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "bookshowList": BookShowController.list --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>bookshowList</h1>
<t:show name="bibliosList" value="${bibliosList}"/>
<t:show name="bibliosListNewest" value="${bibliosListNewest}"/>
<t:show name="bibliosListNums" value="${bibliosListNums}"/>
<t:show name="shelfno" value="${shelfno}"/>
<t:show name="rdid" value="${rdid}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
