<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "m/booklist": MobileBookListController.list --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>m/booklist</h1>
<t:show name="bookListList" value="${bookListList}"/>
<t:show name="bookListCountMap" value="${bookListCountMap}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
