<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "xueke_series_category": BrowseController.showSeriesXueke --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>xueke_series_category</h1>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
