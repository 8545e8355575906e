<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "recommend_custom_sc": RecommendController.getLibcodeAndBookType --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>recommend_custom_sc</h1>
<c:if test="${not empty returnUrl}"><p><a href="<c:out value="${returnUrl}"/>">returnUrl</a></p></c:if>
<t:show name="booktypeList" value="${booktypeList}"/>
<t:show name="bookMap" value="${bookMap}"/>
<t:show name="pBatchList" value="${pBatchList}"/>
<t:show name="originalQ" value="${originalQ}"/>
<t:show name="libcodeList" value="${libcodeList}"/>
<t:show name="bookTypeList" value="${bookTypeList}"/>
<t:show name="promptMsg" value="${promptMsg}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
