<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "recycle_list": RecycleBinController.list --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>recycle_list</h1>
<t:show name="recycleList" value="${recycleList}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
