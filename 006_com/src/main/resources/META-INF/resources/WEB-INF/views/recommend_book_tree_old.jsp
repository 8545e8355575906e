<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "recommend_book_tree_old": RecommendController.jumpBookTreePage --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>recommend_book_tree_old</h1>
<t:show name="libcode" value="${libcode}"/>
<t:show name="batchno" value="${batchno}"/>
<t:show name="libcodeMap" value="${libcodeMap}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
