<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "recommend_vendorbook": RecommendController.getVendorBook --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>recommend_vendorbook</h1>
<t:show name="bookList" value="${bookList}"/>
<t:show name="comnumMap" value="${comnumMap}"/>
<t:show name="bbMap" value="${bbMap}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
