<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "admin/opacDicType/list/dicTypeEdit": OpacDataDictionaryController.addOrEdit --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>admin/opacDicType/list/dicTypeEdit</h1>
<t:show name="opacDicType" value="${opacDicType}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
