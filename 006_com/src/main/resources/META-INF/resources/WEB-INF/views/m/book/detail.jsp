<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- /m/book/{bookrecno} (MobileBookController.bookDetail): book (Book wrapping biblios), simpleBookInfos (copies with
     library/location/state names), libcodeSimpleInfoList, hasCollection; links to mobile reservation and collection --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<c:set var="b" value="${book.biblios}"/>
<h1><c:out value="${b.title}"/></h1>
<p><c:out value="${b.author}"/></p>
<p><c:out value="${b.publisher}"/> <c:out value="${b.pubdate}"/> ISBN <c:out value="${b.isbn}"/></p>
<p><c:out value="${b.summary}"/></p>
<table>
<tr><th>条码号</th><th>索书号</th><th>分馆</th><th>馆藏地</th><th>状态</th></tr>
<c:forEach items="${simpleBookInfos}" var="h">
<tr><td><c:out value="${h.barcode}"/></td><td><c:out value="${h.callno}"/></td><td><c:out value="${h.curlib}"/></td>
<td><c:out value="${h.curLocal}"/></td><td><c:out value="${h.state}"/></td></tr>
</c:forEach>
</table>
<ul>
<c:forEach items="${libcodeSimpleInfoList}" var="l">
<li><c:out value="${l.simpleName}"/> <a href="${ctx}/m/reservation/canReservationList/<c:out value="${l.libcode}"/>/${b.bookrecno}">预约</a></li>
</c:forEach>
</ul>
<c:if test="${not hasCollection}"><p><a href="${ctx}/privateCollection/add/${b.bookrecno}">收藏</a></p></c:if>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
