<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "recommend_journal_tree_old": RecommendController.jumpJournalTreePage --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>recommend_journal_tree_old</h1>
<t:show name="libcode" value="${libcode}"/>
<t:show name="batchno" value="${batchno}"/>
<t:show name="libcodeMap" value="${libcodeMap}"/>
<form action="${ctx}/recommend/recommendJournalTree/old" method="get">
<label>libcode <input type="text" name="libcode" value="<c:out value="${param.libcode}"/>"></label>
<label>batchno <input type="text" name="batchno" value="<c:out value="${param.batchno}"/>"></label>
<button type="submit">/recommend/recommendJournalTree/old</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
