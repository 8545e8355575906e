<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "recommend_guess_you_like": RecommendController.guessYouLike --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>recommend_guess_you_like</h1>
<t:show name="newBook" value="${newBook}"/>
<t:show name="bookNewMap" value="${bookNewMap}"/>
<t:show name="catalogNewList" value="${catalogNewList}"/>
<t:show name="bookMap" value="${bookMap}"/>
<t:show name="itemMap" value="${itemMap}"/>
<t:show name="readerBookMap" value="${readerBookMap}"/>
<t:show name="readerItemMap" value="${readerItemMap}"/>
<t:show name="readerBookLists" value="${readerBookLists}"/>
<t:show name="booktypes" value="${booktypes}"/>
<t:show name="libcodes" value="${libcodes}"/>
<t:show name="bookListList" value="${bookListList}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
