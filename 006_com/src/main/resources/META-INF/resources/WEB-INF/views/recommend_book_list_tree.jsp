<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "recommend_book_list_tree": RecommendController.getRecommendBookList --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>recommend_book_list_tree</h1>
<t:show name="bookList" value="${bookList}"/>
<t:show name="comnumMap" value="${comnumMap}"/>
<t:show name="bbMap" value="${bbMap}"/>
<t:show name="searchType" value="${searchType}"/>
<t:show name="searchValue" value="${searchValue}"/>
<t:show name="language" value="${language}"/>
<t:show name="libcodeMap" value="${libcodeMap}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
