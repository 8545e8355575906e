<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "admin/opacDicItem/dicItemList": OpacDataDicItemController.dicTypeShow --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>admin/opacDicItem/dicItemList</h1>
<t:show name="dicTypeId" value="${dicTypeId}"/>
<t:show name="dicTypeName" value="${dicTypeName}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
