<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "m/recommend/recommend_list": MobileRecommendController.getHistoryCustomList --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>m/recommend/recommend_list</h1>
<t:show name="recommendList" value="${recommendList}"/>
<t:show name="searchValue" value="${searchValue}"/>
<t:show name="searchType" value="${searchType}"/>
<t:show name="recommendType" value="${recommendType}"/>
<t:show name="libcodeMap" value="${libcodeMap}"/>
<t:show name="booktypeMap" value="${booktypeMap}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
