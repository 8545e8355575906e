<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "newperiodical_tree_category": NewPeriodicalController.browseTreeCategory --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>newperiodical_tree_category</h1>
<t:show name="booktypeList" value="${booktypeList}"/>
<t:show name="libcodeList" value="${libcodeList}"/>
<t:show name="category" value="${category}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
