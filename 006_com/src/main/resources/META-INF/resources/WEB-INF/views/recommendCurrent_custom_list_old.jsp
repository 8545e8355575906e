<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "recommendCurrent_custom_list_old": RecommendController.getRecommendCurrentCustomListOld --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>recommendCurrent_custom_list_old</h1>
<form action="${ctx}/recommend/recommendCurrentCustomList/old" method="get">
<label>searchType <input type="text" name="searchType" value="<c:out value="${param.searchType}"/>"></label>
<label>searchValue <input type="text" name="searchValue" value="<c:out value="${param.searchValue}"/>"></label>
<label>orderBy <input type="text" name="orderBy" value="<c:out value="${param.orderBy}"/>"></label>
<label>classno <input type="text" name="classno" value="<c:out value="${param.classno}"/>"></label>
<label>libcode <input type="text" name="libcode" value="<c:out value="${param.libcode}"/>"></label>
<label>batchno <input type="text" name="batchno" value="<c:out value="${param.batchno}"/>"></label>
<label>classNoName <input type="text" name="classNoName" value="<c:out value="${param.classNoName}"/>"></label>
<label>classnoGlobal <input type="text" name="classnoGlobal" value="<c:out value="${param.classnoGlobal}"/>"></label>
<label>language <input type="text" name="language" value="<c:out value="${param.language}"/>"></label>
<label>state <input type="text" name="state" value="<c:out value="${param.state}"/>"></label>
<label>booktype <input type="text" name="booktype" value="<c:out value="${param.booktype}"/>"></label>
<button type="submit">/recommend/recommendCurrentCustomList/old</button>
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
