<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "xueke_tree_category": BrowseController.xuekeTreeCategory --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>xueke_tree_category</h1>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
