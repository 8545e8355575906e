<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "wm_search_result": MobileSearchController.search --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>wm_search_result</h1>
<t:show name="curlibcode" value="${curlibcode}"/>
<t:show name="bibliosList" value="${bibliosList}"/>
<t:show name="nextPage" value="${nextPage}"/>
<t:show name="crtype" value="${crtype}"/>
<t:show name="numFound" value="${numFound}"/>
<t:show name="marcformat" value="${marcformat}"/>
<t:show name="queryParameter" value="${queryParameter}"/>
<t:show name="f_class1" value="${f_class1}"/>
<t:show name="booktypeMap" value="${booktypeMap}"/>
<t:show name="sortList" value="${sortList}"/>
<t:show name="bookStatName2DescMap" value="${bookStatName2DescMap}"/>
<t:show name="QTime" value="${QTime}"/>
<t:show name="queryResponse" value="${queryResponse}"/>
<t:show name="results" value="${results}"/>
<t:show name="integration" value="${integration}"/>
<form action="${ctx}/m/simpleSearch" method="get">
<label>curlibcode <input type="text" name="curlibcode" value="<c:out value="${param.curlibcode}"/>"></label>
<button type="submit">/m/simpleSearch</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
