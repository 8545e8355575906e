<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "browselog": LogOnlineBrowseController.browseLog --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>browselog</h1>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
