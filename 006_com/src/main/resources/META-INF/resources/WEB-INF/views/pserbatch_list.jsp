<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "pserbatch_list": PeriodicalController.getBatch --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>pserbatch_list</h1>
<t:show name="pBatchList" value="${pBatchList}"/>
<t:show name="bookMap" value="${bookMap}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
