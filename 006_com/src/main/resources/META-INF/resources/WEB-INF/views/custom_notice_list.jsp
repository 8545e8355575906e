<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "custom_notice_list": PublicNoticeController.addCategory, PublicNoticeController.deleteNoticeCategory, PublicNoticeController.listCustomNotice, PublicNoticeController.updateCategory --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>custom_notice_list</h1>
<t:show name="searchType" value="${searchType}"/>
<t:show name="searchValue" value="${searchValue}"/>
<t:show name="category" value="${category}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
