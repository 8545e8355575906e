<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "recommend_custom_sc": RecommendController.getLibcodeAndBookType --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>recommend_custom_sc</h1>
<c:if test="${not empty returnUrl}"><p><a href="<c:out value="${returnUrl}"/>">returnUrl</a></p></c:if>
<t:show name="booktypeList" value="${booktypeList}"/>
<t:show name="bookMap" value="${bookMap}"/>
<t:show name="pBatchList" value="${pBatchList}"/>
<t:show name="originalQ" value="${originalQ}"/>
<t:show name="libcodeList" value="${libcodeList}"/>
<t:show name="bookTypeList" value="${bookTypeList}"/>
<t:show name="promptMsg" value="${promptMsg}"/>
<form action="${ctx}/recommend/custom" method="get">
<label>originalQ <input type="text" name="originalQ" value="<c:out value="${param.originalQ}"/>"></label>
<button type="submit">/recommend/custom</button>
</form>
<form action="${ctx}/recommend/addCommend" method="post">
<label>isCheck <input type="text" name="isCheck" value="<c:out value="${param.isCheck}"/>"></label>
<label>author <input type="text" name="author" value="<c:out value="${param.author}"/>"></label>
<label>classNo <input type="text" name="classNo" value="<c:out value="${param.classNo}"/>"></label>
<label>isbn <input type="text" name="isbn" value="<c:out value="${param.isbn}"/>"></label>
<label>subject <input type="text" name="subject" value="<c:out value="${param.subject}"/>"></label>
<label>libcode <input type="text" name="libcode" value="<c:out value="${param.libcode}"/>"></label>
<label>bookType <input type="text" name="bookType" value="<c:out value="${param.bookType}"/>"></label>
<label>publisher <input type="text" name="publisher" value="<c:out value="${param.publisher}"/>"></label>
<label>title <input type="text" name="title" value="<c:out value="${param.title}"/>"></label>
<label>state <input type="text" name="state" value="<c:out value="${param.state}"/>"></label>
<label>regDate <input type="text" name="regDate" value="<c:out value="${param.regDate}"/>"></label>
<label>processTime <input type="text" name="processTime" value="<c:out value="${param.processTime}"/>"></label>
<label>failMessage <input type="text" name="failMessage" value="<c:out value="${param.failMessage}"/>"></label>
<label>price <input type="text" name="price" value="<c:out value="${param.price}"/>"></label>
<label>bvrecno <input type="text" name="bvrecno" value="<c:out value="${param.bvrecno}"/>"></label>
<label>rowid <input type="text" name="rowid" value="<c:out value="${param.rowid}"/>"></label>
<label>pubDate <input type="text" name="pubDate" value="<c:out value="${param.pubDate}"/>"></label>
<label>reason <input type="text" name="reason" value="<c:out value="${param.reason}"/>"></label>
<label>id <input type="text" name="id" value="<c:out value="${param.id}"/>"></label>
<label>rdid <input type="text" name="rdid" value="<c:out value="${param.rdid}"/>"></label>
<label>isPrelend <input type="text" name="isPrelend" value="<c:out value="${param.isPrelend}"/>"></label>
<label>vendorCode <input type="text" name="vendorCode" value="<c:out value="${param.vendorCode}"/>"></label>
<label>regDatetostr <input type="text" name="regDatetostr" value="<c:out value="${param.regDatetostr}"/>"></label>
<label>reply <input type="text" name="reply" value="<c:out value="${param.reply}"/>"></label>
<button type="submit">/recommend/addCommend</button>
</form>
<form action="${ctx}/recommend/huawei/addRecommendBook" method="post">
<label>commendId <input type="text" name="commendId" value="<c:out value="${param.commendId}"/>"></label>
<button type="submit">/recommend/huawei/addRecommendBook</button>
</form>
<form action="${ctx}/recommend/doTransferAmounts" method="post">
<label>rdidIn <input type="text" name="rdidIn" value="<c:out value="${param.rdidIn}"/>"></label>
<label>name <input type="text" name="name" value="<c:out value="${param.name}"/>"></label>
<label>doAmount <input type="text" name="doAmount" value="<c:out value="${param.doAmount}"/>"></label>
<button type="submit">/recommend/doTransferAmounts</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
