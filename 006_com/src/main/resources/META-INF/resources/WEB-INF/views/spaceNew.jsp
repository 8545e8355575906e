<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- reader space (spaceNew): reader, currentLoanCount, overdueLoanCount, glc --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1><spring:message code="opac.readerSpace"/></h1>
<p><c:out value="${reader.rdName}"/> (<c:out value="${reader.rdid}"/>)</p>
<p>当前借阅 <c:out value="${currentLoanCount}"/> 册，超期 <c:out value="${overdueLoanCount}"/> 册</p>
<ul>
<li><a href="${ctx}/loan/currentLoanList">当前借阅</a></li>
<li><a href="${ctx}/loan/historyLoanList">历史借阅</a></li>
<li><a href="${ctx}/reservation/currentReservationList">预约</a></li>
<li><a href="${ctx}/prelend/currentPrelendList">预借</a></li>
<li><a href="${ctx}/privateCollection/privateCollectionList">收藏</a></li>
<li><a href="${ctx}/reader/getReaderInfo">个人信息</a></li>
</ul>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
