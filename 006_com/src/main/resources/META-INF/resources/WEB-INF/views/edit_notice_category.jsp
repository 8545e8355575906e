<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "edit_notice_category": PublicNoticeController.updatePageCategory --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>edit_notice_category</h1>
<t:show name="category" value="${category}"/>
<t:show name="searchType" value="${searchType}"/>
<t:show name="searchValue" value="${searchValue}"/>
<t:show name="categoryId" value="${categoryId}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
