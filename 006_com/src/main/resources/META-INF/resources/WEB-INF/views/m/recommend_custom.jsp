<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "m/recommend_custom": MobileRecommendController.custom --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>m/recommend_custom</h1>
<t:show name="title" value="${title}"/>
<t:show name="libcode" value="${libcode}"/>
<t:show name="isbranch" value="${isbranch}"/>
<t:show name="wxaccount" value="${wxaccount}"/>
<t:show name="libcodeList" value="${libcodeList}"/>
<t:show name="bookTypeList" value="${bookTypeList}"/>
<t:show name="token" value="${token}"/>
<t:show name="isbn" value="${isbn}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
