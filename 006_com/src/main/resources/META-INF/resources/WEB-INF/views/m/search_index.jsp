<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- /m/index (MobileSearchController.search_index): libcodes, curlibcode, cmdAct; searching goes to /m/search (q, searchWay, curlibcode) --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1><spring:message code="opac.title"/></h1>
<%-- prompt and help messages ApplicationInitListener loads (promptMsgsMap, helperMsgsMap: language -> text) --%>
<c:set var="lang" value="${pageContext.response.locale.language}"/>
<c:set var="promptMsg" value="${not empty applicationScope.promptMsgsMap[lang] ? applicationScope.promptMsgsMap[lang] : applicationScope.promptMsgsMap['zh']}"/>
<c:set var="helperMsg" value="${not empty applicationScope.helperMsgsMap[lang] ? applicationScope.helperMsgsMap[lang] : applicationScope.helperMsgsMap['zh']}"/>
<c:if test="${not empty promptMsg}"><p><c:out value="${promptMsg}"/></p></c:if>
<form action="${ctx}/m/search" method="get">
<select name="searchWay"><option value="">任意词</option><option value="title">题名</option><option value="author">著者</option><option value="isbn">ISBN</option></select>
<input type="text" name="q">
<select name="curlibcode"><option value="">全部分馆</option>
<c:forEach items="${libcodes}" var="l"><option value="<c:out value="${l.libcode}"/>" <c:if test="${l.libcode == curlibcode}">selected</c:if>><c:out value="${l.simpleName}"/></option></c:forEach>
</select>
<button type="submit"><spring:message code="opac.search"/></button>
</form>
<c:if test="${not empty helperMsg}"><p><c:out value="${helperMsg}"/></p></c:if>
<p><a href="${ctx}/m/reader/login">读者登录</a> | <a href="${ctx}/m/reader/space">我的图书馆</a></p>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
