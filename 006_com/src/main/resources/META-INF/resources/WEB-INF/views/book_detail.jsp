<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- /book/{bookrecno} (BookController.bookDetail): book (Book wrapping biblios), bookMarc, libcodeSimpleInfoList, bookListList, tagListByCurrentRd,
     pdsToken (request attribute of PreventDuplicateSubmissionInterceptor) for the note form posting to /note/myNoteAdd --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<c:set var="b" value="${book.biblios}"/>
<c:if test="${not empty b}">
<h1><c:out value="${b.title}"/></h1>
<table>
<tr><th>著者</th><td><c:out value="${b.author}"/></td></tr>
<tr><th>出版社</th><td><c:out value="${b.pubplace}"/> <c:out value="${b.publisher}"/>, <c:out value="${b.pubdate}"/></td></tr>
<tr><th>ISBN/ISSN</th><td><c:out value="${b.isbn}"/> <c:out value="${b.issn}"/></td></tr>
<tr><th>页码</th><td><c:out value="${b.page}"/></td></tr>
<tr><th>价格</th><td><c:out value="${b.price}"/></td></tr>
<tr><th>分类号</th><td><c:out value="${b.classNo}"/></td></tr>
<tr><th>主题词</th><td><c:out value="${b.subject}"/></td></tr>
<tr><th>摘要</th><td><c:out value="${b.summary}"/></td></tr>
</table>
<p><a href="${ctx}/api/holding/${b.bookrecno}">馆藏信息</a> |
<a href="${ctx}/book/marc/${b.bookrecno}">MARC</a> |
<a href="${ctx}/privateCollection/add/${b.bookrecno}">收藏</a></p>
<h2>馆藏分馆</h2>
<ul>
<c:forEach items="${libcodeSimpleInfoList}" var="l">
<li><c:out value="${l.simpleName}"/>
 <a href="${ctx}/reservation/canReservationList/<c:out value="${l.libcode}"/>/${b.bookrecno}">预约</a>
 <a href="${ctx}/prelend/canPrelendList/<c:out value="${l.libcode}"/>/${b.bookrecno}">预借</a></li>
</c:forEach>
</ul>
<h2>笔记</h2>
<form action="${ctx}/note/myNoteAdd" method="post">
<input type="hidden" name="pdsToken" value="<c:out value="${pdsToken}"/>">
<input type="hidden" name="bookrecno" value="${b.bookrecno}">
<input type="hidden" name="booktitle" value="<c:out value="${b.title}"/>">
<p>页码 <input type="text" name="bookpage" value="1"></p>
<p><textarea name="content"></textarea></p>
<p><button type="submit">添加笔记</button> <a href="${ctx}/note/myNoteList">我的笔记</a></p>
</form>
<c:if test="${not empty bookMarc}"><pre><c:out value="${bookMarc}"/></pre></c:if>
<t:show name="bookListList" value="${bookListList}"/>
<t:show name="tagListByCurrentRd" value="${tagListByCurrentRd}"/>
</c:if>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
