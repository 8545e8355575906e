<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "edit_custom_notice": PublicNoticeController.editPage --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>edit_custom_notice</h1>
<t:show name="category" value="${category}"/>
<t:show name="customNotice" value="${customNotice}"/>
<t:show name="searchType" value="${searchType}"/>
<t:show name="searchValue" value="${searchValue}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
