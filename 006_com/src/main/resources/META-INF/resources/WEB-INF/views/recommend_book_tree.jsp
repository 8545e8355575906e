<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "recommend_book_tree": RecommendController.getLibcodeList --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>recommend_book_tree</h1>
<t:show name="libcodeMap" value="${libcodeMap}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
