<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "add_notice_category": PublicNoticeController.addPageCategory --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>add_notice_category</h1>
<t:show name="searchType" value="${searchType}"/>
<t:show name="searchValue" value="${searchValue}"/>
<t:show name="categoryId" value="${categoryId}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
