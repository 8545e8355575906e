<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- /index (SearchController.index): libcodes, booktypes, curlibcode; simple search posts to /search --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1><spring:message code="opac.title"/></h1>
<%-- prompt and help messages ApplicationInitListener loads (promptMsgsMap, helperMsgsMap: language -> text) --%>
<c:set var="lang" value="${pageContext.response.locale.language}"/>
<c:set var="promptMsg" value="${not empty applicationScope.promptMsgsMap[lang] ? applicationScope.promptMsgsMap[lang] : applicationScope.promptMsgsMap['zh']}"/>
<c:set var="helperMsg" value="${not empty applicationScope.helperMsgsMap[lang] ? applicationScope.helperMsgsMap[lang] : applicationScope.helperMsgsMap['zh']}"/>
<c:if test="${not empty promptMsg}"><p><c:out value="${promptMsg}"/></p></c:if>
<form action="${ctx}/search" method="get">
<select name="searchWay">
<option value="">任意词</option><option value="title">题名</option><option value="author">著者</option>
<option value="subject">主题词</option><option value="isbn">ISBN</option><option value="class">分类号</option>
<option value="callno">索书号</option><option value="publisher">出版社</option>
</select>
<input type="text" name="q">
<select name="curlibcode"><option value="">全部分馆</option>
<c:forEach items="${libcodes}" var="l"><option value="<c:out value="${l.libcode}"/>" <c:if test="${l.libcode == curlibcode}">selected</c:if>><c:out value="${l.simpleName}"/></option></c:forEach>
</select>
<select name="booktype"><option value="">全部文献类型</option>
<c:forEach items="${booktypes}" var="b"><option value="<c:out value="${b.typeNo}"/>"><c:out value="${b.typeName}"/></option></c:forEach>
</select>
<button type="submit"><spring:message code="opac.search"/></button>
</form>
<c:if test="${not empty helperMsg}"><p><c:out value="${helperMsg}"/></p></c:if>
<h2>高级检索</h2>
<form action="${ctx}/advance/search" method="get">
<c:forEach begin="0" end="2" var="i">
<p><c:if test="${i > 0}"><select name="logical${i}"><option>AND</option><option>OR</option><option>NOT</option></select></c:if>
<select name="searchWay${i}"><option value="">任意词</option><option value="title">题名</option><option value="author">著者</option><option value="subject">主题词</option><option value="isbn">ISBN</option><option value="publisher">出版社</option></select>
<input type="text" name="q${i}"></p>
</c:forEach>
<button type="submit"><spring:message code="opac.search"/></button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
