<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- /search, /advance/search (SearchController.doSearch): queryParameter, queryResponse (Solr, with its facet fields), numFound, pages, QTime, booktypeMap --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<%@ taglib prefix="facet" uri="/WEB-INF/tld/facet.tld" %>
<form action="${ctx}/search" method="get">
<input type="hidden" name="searchWay" value="<c:out value="${queryParameter.searchWay}"/>">
<input type="text" name="q" value="<c:out value="${queryParameter.q}"/>">
<button type="submit"><spring:message code="opac.search"/></button>
</form>
<p>共 <c:out value="${numFound}"/> 条（<c:out value="${QTime}"/> ms）</p>
<c:set var="facetBase" value="${facet:createFacetURL(queryParameter)}"/>
<c:forEach items="${queryResponse.facetFields}" var="ff"><c:if test="${ff.valueCount > 0}">
<p><c:out value="${ff.name}"/>:<c:forEach items="${ff.values}" var="v">
<c:url var="facetUrl" value="/search?${facetBase}"><c:param name="${ff.name}" value="${v.name}"/></c:url>
 <a href="<c:out value="${facetUrl}"/>"><c:out value="${v.name}"/></a> (${v.count})</c:forEach></p>
</c:if></c:forEach>
<ol start="${queryParameter.start + 1}">
<c:forEach items="${queryResponse.results}" var="doc">
<li><a href="${ctx}/book/<c:out value="${doc['id']}"/>"><c:out value="${doc['title_meta']}"/></a>
 / <c:out value="${doc['author_meta']}"/> . <c:out value="${doc['publisher_meta']}"/>, <c:out value="${doc['pubdate_meta']}"/>
 <c:if test="${not empty doc['booktype_meta']}">[<c:out value="${booktypeMap[facet:toInt(doc['booktype_meta'])]}"/>]</c:if>
 ISBN <c:out value="${doc['isbn_meta']}"/> <c:out value="${doc['classno_meta']}"/></li>
</c:forEach>
</ol>
<c:if test="${pages > 1}">
<c:set var="navBase" value="${facet:createNavPageBaseURL(queryParameter)}"/>
<p><c:forEach items="${facet:getNavPages(queryParameter.page, pages)}" var="p">
<c:choose><c:when test="${p == queryParameter.page}"><b>${p}</b></c:when>
<c:otherwise><a href="${ctx}/search?<c:out value="${navBase}"/>&amp;page=${p}">${p}</a></c:otherwise></c:choose>
</c:forEach></p>
</c:if>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
