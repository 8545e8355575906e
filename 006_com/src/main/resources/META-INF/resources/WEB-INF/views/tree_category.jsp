<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "tree_category": BrowseController.browseTreeCategory --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>tree_category</h1>
<t:show name="localMap" value="${localMap}"/>
<t:show name="defaultloacal" value="${defaultloacal}"/>
<t:show name="booktypeList" value="${booktypeList}"/>
<t:show name="libcodeList" value="${libcodeList}"/>
<t:show name="category" value="${category}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
