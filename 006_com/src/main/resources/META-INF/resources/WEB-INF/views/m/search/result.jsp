<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- /m/search (MobileSearchController.search): queryParameter, results (Solr documents; with dialogFlag=1, else queryResponse.results), numFound, nextPage, booktypeMap,
     curlibcode, QTime; the next page is /m/search with the same q/searchWay/curlibcode and page=nextPage --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<form action="${ctx}/m/search" method="get">
<input type="hidden" name="searchWay" value="<c:out value="${queryParameter.searchWay}"/>">
<input type="text" name="q" value="<c:out value="${queryParameter.q}"/>">
<button type="submit"><spring:message code="opac.search"/></button>
</form>
<p>共 <c:out value="${numFound}"/> 条</p>
<ul>
<c:forEach items="${empty results ? queryResponse.results : results}" var="doc">
<li><a href="${ctx}/m/book/<c:out value="${doc['id']}"/>"><c:out value="${doc['title_meta']}"/></a> / <c:out value="${doc['author_meta']}"/> . <c:out value="${doc['publisher_meta']}"/> <c:out value="${doc['pubdate_meta']}"/></li>
</c:forEach>
<c:forEach items="${bibliosList}" var="b">
<li><a href="${ctx}/m/book/${b.bookrecno}"><c:out value="${b.title}"/></a> / <c:out value="${b.author}"/> . <c:out value="${b.publisher}"/></li>
</c:forEach>
</ul>
<c:if test="${not empty nextPage and nextPage > queryParameter.page}">
<c:url var="next" value="/m/search"><c:param name="q" value="${queryParameter.q}"/><c:param name="searchWay" value="${queryParameter.searchWay}"/><c:param name="curlibcode" value="${curlibcode}"/><c:param name="page" value="${nextPage}"/></c:url>
<p><a href="${next}">下一页</a></p>
</c:if>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
