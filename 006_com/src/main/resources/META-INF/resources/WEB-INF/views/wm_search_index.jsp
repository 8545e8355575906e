<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "wm_search_index": MobileSearchController.search_index, MobileSearchController.search_toy --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>wm_search_index</h1>
<t:show name="curlibcode" value="${curlibcode}"/>
<t:show name="cmdAct" value="${cmdAct}"/>
<t:show name="libcode" value="${libcode}"/>
<t:show name="libcodes" value="${libcodes}"/>
<t:show name="searchToy" value="${searchToy}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
