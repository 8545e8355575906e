<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "xueke_category": BrowseController.getXuekeNodes --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>xueke_category</h1>
<t:show name="xuekeCategoryList" value="${xuekeCategoryList}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
