<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "m/bookListItem": MobileBookListController.listBookListById --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>m/bookListItem</h1>
<t:show name="bookListItemList" value="${bookListItemList}"/>
<t:show name="bookSimpleInfoMap" value="${bookSimpleInfoMap}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
