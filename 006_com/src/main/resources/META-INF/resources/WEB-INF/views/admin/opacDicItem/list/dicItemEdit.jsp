<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "admin/opacDicItem/list/dicItemEdit": OpacDataDicItemController.addOrEdit --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>admin/opacDicItem/list/dicItemEdit</h1>
<t:show name="dicTypeId" value="${dicTypeId}"/>
<t:show name="opacDicItem" value="${opacDicItem}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
