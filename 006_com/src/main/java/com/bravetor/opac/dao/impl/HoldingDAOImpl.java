/*
 * Reads and writes library holding rows (one row per copy) and summaries built from them: copy
 * lists for a bibliographic record number, per-location previews with copy and on-shelf counts,
 * lookups by barcode, state or active loan, state updates, inserts, and cached collection
 * statistics. Most reads append the SQL fragment from getFilterSQL, which turns comma-separated
 * system options and the reader's permitted circulation types into exclusion clauses. Multi-record
 * previews flow through getHoldingPreviewList, getHoldingPreviewListNew and dealReturnSet to
 * dealTheCirShelfTime, which lowers on-shelf counts for recently returned copies. Several methods
 * read the current request or session through RequestContextHolder, so they must run on a
 * request-bound thread.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.common.DateUtils;
import com.bravetor.opac.dao.HoldingDAO;
import com.bravetor.opac.domain.Biblios;
import com.bravetor.opac.domain.Holding;
import com.bravetor.opac.domain.HoldingPreview;
import com.bravetor.opac.domain.Loan;
import com.bravetor.opac.domain.PRcType;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.solr.BibliosMapping;
import com.bravetor.opac.mapper.HoldingMapper;
import com.bravetor.opac.service.LoanService;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.ibatis.session.SqlSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Repository
public class HoldingDAOImpl implements HoldingDAO {

    private final Logger log = LoggerFactory.getLogger(this.getClass());

    @Autowired
    public JdbcTemplate jdbcTemplate;

    @Autowired
    public NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    @Autowired
    public ReaderService readerService;

    @Autowired
    private SystemOptionService systemOptionService;

    /**
     * Source of the GLOBAL_SYSTEMOPTIONS_MAP attribute that getFilterSQL reads its state,
     * location, circulation-type and library exclusions from; every other option in this class is
     * read through systemOptionService instead.
     */
    @Autowired
    private ServletContext servletContext;

    @Autowired
    private HoldingMapper holdingMapper;

    @Autowired
    private LoanService loanService;

    /**
     * Used only by the array overload of getHoldingListByBookrecnoWithOrdered, which runs a
     * MyBatis statement by its fully qualified id rather than through holdingMapper.
     */
    @Autowired
    private SqlSession sqlSession;

    /**
     * Base copy query for one record number; it ends in a where clause with a single positional
     * placeholder, so callers append clauses that start with " and", and any extra placeholders
     * they add must follow bookrecno in the argument array.
     */
    private static final String QUERY_HOLDING_SQL = "select recno, bookrecno, state, barcode, callno, orglib, orglocal, curlib, curlocal, cirtype, regdate, indate, singleprice, "
                                                    + "totalprice, totalloannum, totalresnum, "
                                                    + "totalrenewnum, totallibnum, volnum, volinfo, memoinfo, shelfno ,regno from holding where bookrecno=? ";

    /**
     * The :bookrecnos named parameter is bound to a list, which NamedParameterJdbcTemplate expands
     * into one placeholder per element; getCallnoList appends the holding filter after the
     * in-list.
     */
    private static final String QUERY_CALLNO_BY_BOOKRECNOS = "select distinct bookrecno, callno from holding where bookrecno in (:bookrecnos)";
    /**
     * Counts every copy per record in the list; unlike the call-number query, no getFilterSQL
     * fragment is appended, so excluded states and locations are still counted.
     */
    private static final String QUERY_HOLDING_COUNT_BY_BOOKRECNOS = "select bookrecno, count(*) as totalCount from holding where bookrecno in (:bookrecnos) group by bookrecno";

    
    /**
     * 拼接馆藏过滤条件
     * @param tablePrefix 表别名前缀
     * @param reader 当前读者，可为空
     * @return 过滤SQL片段
     */
    public String getFilterSQL(String tablePrefix, Reader reader) {
        // A null prefix becomes empty so columns stay unqualified; callers pass the alias with its
        // dot, such as "h." or "h1.", because the prefix is glued directly onto each column name.
        tablePrefix = StringUtils.trimToEmpty(tablePrefix);

        // Each option value here is a comma-separated list; split2List turns a null or blank value
        // into an empty list, so an unset option adds no clause.
        Map<String, String> systemOptionMap = (Map<String, String>) servletContext.getAttribute("GLOBAL_SYSTEMOPTIONS_MAP");
        String stateFilter = systemOptionMap.get("statefilter");
        String curlocalFilter = systemOptionMap.get("curlocalfilter");
        String cirtypeFilter = systemOptionMap.get("cirtypefilter");
        String orglocalFilter = systemOptionMap.get("orglocalfilter");
        String disableLibCodeInPage = systemOptionMap.get("disableLibCodeInPage");

        StringBuffer sb = new StringBuffer();
        // States are appended unquoted, so they are compared as numbers, while the other lists are
        // quoted strings; for example statefilter "5, 7" with prefix "h." gives " and h.state!=5
        // and h.state!=7 ".
        for (String state : split2List(stateFilter)) {
            sb.append(" and " + tablePrefix + "state!=" + StringEscapeUtils.escapeSql(state) + " ");
        }
        for (String cirtype : split2List(cirtypeFilter)) {
            sb.append(" and " + tablePrefix + "cirtype!='" + StringEscapeUtils.escapeSql(cirtype) + "' ");
        }
        for (String curlocal : split2List(curlocalFilter)) {
            sb.append(" and " + tablePrefix + "curlocal!='" + StringEscapeUtils.escapeSql(curlocal) + "' ");
        }
        for (String orglocal : split2List(orglocalFilter)) {
            sb.append(" and " + tablePrefix + "orglocal!='" + StringEscapeUtils.escapeSql(orglocal) + "' ");
        }
        // Copies whose current library is listed in disableLibCodeInPage are excluded, which hides
        // a whole library's stock from every query using this filter.
        for (String curlib : split2List(disableLibCodeInPage)) {
            sb.append(" and " + tablePrefix + "curlib !='" + StringEscapeUtils.escapeSql(curlib) + "' ");
        }

        //集群显示分馆藏地显示设置
        String clusterCurlocalFilter = systemOptionService.getOptionValue("clusterCurlocalFilter");
        if (StringUtils.isNotBlank(clusterCurlocalFilter)) {
            // Needs a request bound to the thread; outside a web request RequestContextHolder has
            // no attributes to cast here.
            HttpServletRequest req = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
            String isCluster = req.getParameter("isCluster");
            if (StringUtils.isNotBlank(isCluster) && "true".equals(isCluster)) {
                for (String clusterCurlocal : split2List(clusterCurlocalFilter)) {
                    sb.append(" and " + tablePrefix + "curlocal!='" + StringEscapeUtils.escapeSql(clusterCurlocal) + "' ");
                }
            }
        }

        // When this option is "1" the result is restricted to the circulation types the reader may
        // see, instead of excluding listed values as above.
        String enableOpenCirtypeCtr = systemOptionService.getOptionValue("enableOpenCirtypeCtr");
        if("1".equals(enableOpenCirtypeCtr)){
            String rcTypes  = null;

            // Allowed types come from the PRcType of the reader's own type and, for a reader with
            // the global flag, from the PRcType of their global type too; both strings are joined
            // with a comma, and blank ones are ignored.
            if(reader != null){//登录用户
                PRcType pRcType = readerService.getPRcType(reader.getRdType());
                if(pRcType != null && !"".equals(StringUtils.trimToEmpty(pRcType.getRcTypes())) ){
                    rcTypes = StringUtils.trimToEmpty(pRcType.getRcTypes());
                }

                if(reader.isGlobal()){//开通跨库
                    pRcType = readerService.getPRcType(reader.getGlobalType());
                    if(pRcType != null && !"".equals(StringUtils.trimToEmpty(pRcType.getRcTypes())) ){
                        if(rcTypes == null){
                            rcTypes = StringUtils.trimToEmpty(pRcType.getRcTypes());
                        }else{
                            rcTypes = rcTypes + "," + StringUtils.trimToEmpty(pRcType.getRcTypes());
                        }
                    }
                }
            }

            // Builds one OR group of allowed types; with rcTypes "A,B" and prefix "h." the loop
            // yields " and (  h.cirtype ='A' or h.cirtype ='B' or", and cutting the last two
            // characters removes the trailing "or" before the closing parenthesis.
            if(rcTypes != null){
                StringBuffer subFilter = new StringBuffer();
                subFilter.append(" and ( ");
                for(String cirtype : rcTypes.split(",")){
                    subFilter.append(" " + tablePrefix + "cirtype ='"+ StringEscapeUtils.escapeSql(cirtype) +"' or");
                }
                sb.append( subFilter.substring(0, subFilter.length() - 2) + " ) ");

            }else{//游客
                // Guests, and readers whose types yield no allowed list, get a clause that is
                // false for every row, so every query using this filter returns nothing.
                sb.append(" and 1=2 ");
            }
        }

        return sb.toString();
    }

    /**
     * 字符串转list
     * @param s
     * @return
     */
    public static List<String> split2List(String s) {

        // Trims the input and each piece and drops empty pieces, so " a, ,b " yields [a, b], and a
        // null or blank input yields an empty list rather than null.
        java.util.List<String> list = new java.util.ArrayList<String>();

        s = StringUtils.trimToEmpty(s);

        if (!s.equals("")) {

            String[] sArray = s.split(",");

            for (String part : sArray) {
                part = StringUtils.trimToEmpty(part);
                if (!part.equals("")) {
                    list.add(part);
                }
            }
        }
        return list;
    }

    /**
     * Maps the holding-and-biblios join used by getHoldingByBarcode into a Holding carrying a
     * nested Biblios with title, price and, when present, ISBN; it reads packageno but not recno
     * or the date and total columns.
     */
    private static final class HoldingByBarcodeRowMapper implements RowMapper<Holding> {
        @Override
        public Holding mapRow(ResultSet rs, int rowNum) throws SQLException {
            Holding holding = new Holding();

            holding.setBookrecno(rs.getLong("bookrecno"));
            holding.setState(rs.getInt("state"));
            holding.setBarcode(rs.getString("barcode"));
            holding.setCallno(rs.getString("callno"));
            holding.setOrglib(rs.getString("orglib"));
            holding.setOrglocal(rs.getString("orglocal"));
            holding.setCurlib(rs.getString("curlib"));
            holding.setCurlocal(rs.getString("curlocal"));
            holding.setCirtype(rs.getString("cirtype"));
            holding.setSinglePrice(rs.getDouble("singleprice"));
            holding.setVolnum(rs.getInt("volnum"));

            Biblios biblios = new Biblios();
            biblios.setTitle(rs.getString("title"));
            biblios.setPrice(rs.getString("price"));
            // The barcode query selects no isbn column, so this read throws there; the exception
            // is discarded and the ISBN stays unset, while the other columns read above and below
            // are still mapped.
            try{
                biblios.setIsbn(rs.getString("isbn"));
            }catch (Exception e){
            }

            holding.setBiblios(biblios);

            //卷册信息
            holding.setVolInfo(rs.getString("volinfo"));

            holding.setPackageno(rs.getString("packageno"));

            return holding;
        }
    }

    /**
     * Maps every column selected by QUERY_HOLDING_SQL, and by the h.-prefixed selects with the
     * same column list, into a Holding with no nested Biblios; a column missing from the select
     * makes the read throw SQLException.
     */
    private static final class HoldingRowMapper implements RowMapper<Holding> {
        @Override
        public Holding mapRow(ResultSet rs, int rowNum) throws SQLException {
            Holding holding = new Holding();

            holding.setRecno(rs.getLong("recno"));
            holding.setBookrecno(rs.getLong("bookrecno"));
            holding.setState(rs.getInt("state"));
            holding.setBarcode(rs.getString("barcode"));
            holding.setCallno(rs.getString("callno"));
            holding.setOrglib(rs.getString("orglib"));
            holding.setOrglocal(rs.getString("orglocal"));
            holding.setCurlib(rs.getString("curlib"));
            holding.setCurlocal(rs.getString("curlocal"));
            holding.setCirtype(rs.getString("cirtype"));
            holding.setRegdate(rs.getDate("regdate"));
            holding.setIndate(rs.getDate("indate"));
            holding.setSinglePrice(rs.getDouble("singleprice"));
            holding.setTotalPrice(rs.getDouble("totalprice"));
            holding.setTotalLoanNum(rs.getInt("totalloannum"));
            holding.setTotalResNum(rs.getInt("totalresnum"));
            holding.setTotalRenewNum(rs.getInt("totalrenewnum"));
            holding.setTotalLibNum(rs.getInt("totallibnum"));
            holding.setVolnum(rs.getInt("volnum"));
            holding.setVolInfo(rs.getString("volinfo"));
            holding.setMemoinfo(rs.getString("memoinfo"));
            holding.setShelfno(rs.getString("shelfno"));
            holding.setRegno(rs.getString("regno"));


            return holding;
        }
    }

    /**
     * Uses the filter with no reader, so when enableOpenCirtypeCtr is "1" the guest clause "1=2"
     * is appended and the list is empty; otherwise copies come back ordered by volinfo descending.
     */
    @Override
    public List<Holding> getHoldingListByBookrecno(Long bookrecno) {
        List<Holding> holdings = new ArrayList<Holding>();
        holdings = jdbcTemplate.query(QUERY_HOLDING_SQL + getFilterSQL(null, null) + " order by volinfo desc",
                new HoldingRowMapper(), new Object[]{bookrecno});
        return holdings;
    }

    @Override
    public List<Holding> getHoldingListByBookrecnoWithOrdered(Long bookrecno, Reader reader) {
        List<Holding> holdings = new ArrayList<Holding>();
        // This filter is used only by the mapper branch below; the special-library branch builds
        // its own filters inside getHoldingList.
        String filterSql = getFilterSQL("h.", reader);
        log.info("【holdingList记录】过滤SQL语句: {}", filterSql);

        String holdingListWithoutCurLibOrLocal = systemOptionService.getOptionValue("holdingListWithoutCurLibOrLocal");
        log.info("【holdingList记录】系统选项 [holdingListWithoutCurLibOrLocal]: {}", holdingListWithoutCurLibOrLocal);

        String glc = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
        log.info("【holdingList记录】GLOBAL_LIBRARY_CODE: {}", glc);

        // For one specific GLOBAL_LIBRARY_CODE value the copies are fetched through
        // getHoldingList, whose select list groups rows by record, library and location, so each
        // Holding there stands for a location with a copy count rather than one copy.
        if ("P2HNY0374042".equals(glc)) {
            log.info("【holdingList记录】当前馆为甲馆，执行特殊逻辑处理");

            List<Long> bookrecnos = new ArrayList<Long>();
            bookrecnos.add(bookrecno);
            log.info("【holdingList记录】书籍记录号集合: {}", bookrecnos);

            List<String> curLibcodes = new ArrayList<String>();
            log.info("【holdingList记录】初始化当前馆代码集合为空: {}", curLibcodes);

            // The default grouped select joins call numbers with WM_CONCAT; if the query throws,
            // it is retried once with the listagg select list below, and an exception from the
            // retry propagates to the caller.
            try {
                log.info("【holdingList记录】尝试调用 getHoldingList 获取馆藏信息");
                holdings = getHoldingList(bookrecnos, curLibcodes, null, reader, glc);
                log.info("【holdingList记录】getHoldingList调用成功，返回馆藏记录数量: {}", holdings.size());
            } catch (Exception e) {
                log.error("【holdingList记录】调用 getHoldingList 失败，异常信息: {}", e.getMessage(), e);

                // listagg with "within group (order by callno)" joins the call numbers of each
                // group in sorted order, separated by commas.
                String otherWayForSelectColumns = "select bookrecno, max(barcode) barcode, max(shelfno) shelfno,"
                        + " listagg(to_char(callno), ',') within GROUP(ORDER BY callno) callno,"
                        + " curlib, curlocal, count(*) as copycount";
                log.info("【holdingList记录】使用备用查询方式，SQL语句: {}", otherWayForSelectColumns);

                holdings = getHoldingList(bookrecnos, curLibcodes, otherWayForSelectColumns, reader, glc);
                log.info("【holdingList记录】备用查询方式返回馆藏记录数量: {}", holdings.size());
            }

        } else {
            log.info("【holdingList记录】当前馆码不为甲馆，调用 holdingMapper.getHoldingListByBookrecnoWithOrdered 获取馆藏信息");

            // Other libraries pass the reader's filter, the layout option and the library code to
            // the mapper statement, which builds and orders the query.
            holdings = holdingMapper.getHoldingListByBookrecnoWithOrdered(bookrecno, filterSql, holdingListWithoutCurLibOrLocal, glc);

            log.info("【holdingList记录】holdingMapper调用返回馆藏记录数量: {}", holdings.size());
        }

        return holdings;
    }

    // 取限定馆代码范围内的馆藏
    @Override
    public List<Holding> getHoldingListByBookrecnoAndLimitByLibCode(Long bookrecno, Reader reader, String limitLibcodes){
        List<Holding> holdings = new ArrayList<Holding>();
        String[] libcodesArr = limitLibcodes.split("\\,");
        // Builds the quoted list by adding "','" after every code and trimming the tail; "A,B"
        // becomes "'A','B','", then the final two characters ",'" are cut, leaving "'A','B'".
        StringBuilder sb=new StringBuilder("'");
        for(int i=0;i<libcodesArr.length;i++){
            sb.append(StringEscapeUtils.escapeSql(libcodesArr[i])+"','");
        }

        String libcodes=sb.toString();
        if(libcodes.endsWith(",'")){
            libcodes=sb.toString().substring(0,libcodes.length()-2);
        }

        // This local hides the class constant; the inner joins drop copies whose current library
        // or location has no row in p_libcode or p_local, and rows are ordered by numeric library
        // power, then location show_order, then volinfo, all descending.
        String QUERY_HOLDING_SQL = "select h.recno,h.bookrecno,h.state,h.barcode,h.callno,h.orglib,h.orglocal,h.curlib,h.curlocal,h.cirtype,"
                + "h.regdate,h.indate,h.singleprice,h.totalprice,h.totalloannum,h.totalresnum,"
                + "h.totalrenewnum,h.totallibnum,h.volnum,h.volinfo,h.memoinfo,h.shelfno,h.regno"
                + " from holding h,p_libcode plib,p_local ploc where h.bookrecno=? "+getFilterSQL("h.", reader)
                + " and h.curlib=plib.libcode and h.curlocal=ploc.localcode and plib.libcode"
                + " in ("+libcodes+")"
                + " order by to_number(plib.power) desc, ploc.show_order desc,  h.volinfo desc";

        // When the option is "1" the query is replaced by one that joins no code tables and has no
        // limitLibcodes condition, ordering only by volinfo; a null option value makes equals
        // throw.
        if(systemOptionService.getOptionValue("holdingListWithoutCurLibOrLocal").equals("1")){
            QUERY_HOLDING_SQL = "select h.recno,h.bookrecno,h.state,h.barcode,h.callno,h.orglib,h.orglocal,h.curlib,h.curlocal,h.cirtype,"
                    + "h.regdate,h.indate,h.singleprice,h.totalprice,h.totalloannum,h.totalresnum,"
                    + "h.totalrenewnum,h.totallibnum,h.volnum,h.volinfo,h.memoinfo,h.shelfno,h.regno"
                    + " from holding h where h.bookrecno=? "+getFilterSQL("h.", reader)
                    +" order by h.volinfo desc";

        }
        holdings = jdbcTemplate.query(QUERY_HOLDING_SQL,
                new HoldingRowMapper(), new Object[]{bookrecno});
        return holdings;
    }


    /**
     * 按书标记录号取馆藏
     * @param bookrecno
     * @return
     */
    @Override
    public List<Holding> getHoldingListByBookrecnoAndLibcode(Long bookrecno, String libcode) {
        // The filter fragment contains no placeholders, so the argument order bookrecno then
        // libcode matches the base placeholder followed by the appended "curlib=?".
        List<Holding> holdings = new ArrayList<Holding>();
        holdings = jdbcTemplate.query(QUERY_HOLDING_SQL + getFilterSQL(null, null)
                + " and curlib=?", new HoldingRowMapper(), new Object[]{bookrecno, libcode});
        return holdings;
    }

    @Override
    public List<Holding> getHoldingListByBookrecnoAndCurLocal(Long bookrecno, String curLocal) {
        // Same construction as the library variant, binding curLocal to the appended placeholder
        // after bookrecno.
        List<Holding> holdings = new ArrayList<Holding>();
        holdings = jdbcTemplate.query(QUERY_HOLDING_SQL + getFilterSQL(null, null)
                + " and curLocal=?", new HoldingRowMapper(), new Object[]{bookrecno, curLocal});
        return holdings;
    }

    @Override
    public List<Holding> getHoldingListByBookrecnoAndLibcodeAndCurLocal(Long bookrecno, String libcode, String curLocal) {
        // Arguments follow the placeholder order: record number from the base query, then library,
        // then location from the appended clause.
        List<Holding> holdings = new ArrayList<Holding>();
        holdings = jdbcTemplate.query(QUERY_HOLDING_SQL + getFilterSQL(null, null)
                + " and curlib=? and curLocal=?", new HoldingRowMapper(), new Object[]{bookrecno, libcode, curLocal});
        return holdings;
    }

    /**
     * Collects trimmed call numbers into the caller's map, one list per record number, in row
     * order; a null call number is stored as an empty string.
     */
    private static final class CallnoRowCallbackHandler implements RowCallbackHandler {

        private Map<Long, List<String>> result;

        public CallnoRowCallbackHandler(Map<Long, List<String>> result) {
            this.result = result;
        }

        public void processRow(ResultSet rs) throws SQLException {

            Long bookrecno = rs.getLong("bookrecno");
            String callno = StringUtils.trimToEmpty(rs.getString("callno"));

            if (result.containsKey(bookrecno)) {
                result.get(bookrecno).add(callno);
            } else {
                List<String> callnoList = new ArrayList<String>();
                callnoList.add(callno);
                result.put(bookrecno, callnoList);
            }
        }
    }

    @Override
    public Map<Long, List<String>> getCallnoList(List<Long> bookrecnos) {

        // Because the query selects distinct (bookrecno, callno) pairs, a record's list holds each
        // raw call number once; records with no rows after filtering are absent from the map.
        Map<Long, List<String>> result = new HashMap<Long, List<String>>();

        MapSqlParameterSource parameters = new MapSqlParameterSource();
        parameters.addValue("bookrecnos", bookrecnos);

        namedParameterJdbcTemplate.query(QUERY_CALLNO_BY_BOOKRECNOS + getFilterSQL(null, null),
                parameters, new CallnoRowCallbackHandler(result));

        return result;
    }

    /**
     * Turns an aggregated preview row into [callno, curlib, curlocal, copycount, shelfno]; the
     * metadata scan fills the fifth element only when a shelfno column is selected, otherwise it
     * stays null.
     */
    private static final class HoldingPreviewRowMapper implements RowMapper<String[]> {
        @Override
        public String[] mapRow(ResultSet rs, int rowNum) throws SQLException {
            String[] holdingInfo = new String[5];

            holdingInfo[0] = StringUtils.trimToEmpty(rs.getString("callno"));
            holdingInfo[1] = StringUtils.trimToEmpty(rs.getString("curlib"));
            holdingInfo[2] = StringUtils.trimToEmpty(rs.getString("curlocal"));
            holdingInfo[3] = rs.getInt("copycount") + "";
            ResultSetMetaData rsmd = rs.getMetaData();
            int columnCount = rsmd.getColumnCount();
            for(int i=1; i<=columnCount; i++) {
                String columnName =rsmd.getColumnName(i);
                if (columnName.equalsIgnoreCase("shelfno")) {
                    holdingInfo[4] = StringUtils.trimToEmpty(rs.getString("shelfno"));
                    break;
                }
            }

            return holdingInfo;
        }
    }

    @Override
    public List<String[]> getHoldingPreviewList(Long bookrecno, Reader reader) {

        // One specific library code asks the mapper to add shelfno to the select list, and
        // dealDataHoldingPreview then returns five-element arrays for that code instead of four.
        String glc = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
        String shelfno = "";
        if(glc.equals("P3JS0519059")) {
            shelfno = ",shelfno";
        }

        List<HoldingPreview> listHoldingPreview = null;

        String stateFilter = systemOptionService.getOptionValue("statefilter");
        // For another specific library code the mapper query is chosen by whether statefilter
        // contains "1", and rows located in library BHL are then passed through getCustomHolding
        // to select by location tier.
        if ("P3TJ022004".equals(glc)) {
            if(!"".equals(stateFilter)) {
                // The split does not trim pieces, so "1,5" and "1, 5" both contain "1", but "5, 1"
                // does not, because its second piece is " 1".
                List<String> stateList = Arrays.asList(stateFilter.split(","));
                if (stateList.contains("1")) {
                    listHoldingPreview = holdingMapper.listHoldingPreviewTJBH1(bookrecno, getFilterSQL("h.", reader),shelfno);
                } else {
                    listHoldingPreview = holdingMapper.listHoldingPreviewTJBH2(bookrecno, getFilterSQL("h.", reader),shelfno);
                }
            } else {
                listHoldingPreview = holdingMapper.listHoldingPreviewTJBH2(bookrecno, getFilterSQL("h.", reader),shelfno);
            }
            if (listHoldingPreview.stream().filter(e -> {
                return "BHL".equals(e.getCurlib());
            }).count() > 0l) {
                listHoldingPreview = getCustomHolding(listHoldingPreview);
            }

        } else if(!"".equals(stateFilter)) {
            // Other libraries choose listHoldingPreview2 when state 1 is in statefilter and
            // listHoldingPreview otherwise; an empty statefilter also uses listHoldingPreview.
            List<String> stateList = Arrays.asList(stateFilter.split(","));
            if(stateList.contains("1")) {
                listHoldingPreview = holdingMapper.listHoldingPreview2(bookrecno, getFilterSQL("h.", reader), shelfno);
            } else {
                listHoldingPreview = holdingMapper.listHoldingPreview(bookrecno, getFilterSQL("h.", reader), shelfno);
            }
        } else {
            listHoldingPreview = holdingMapper.listHoldingPreview(bookrecno, getFilterSQL("h.", reader), shelfno);
        }

        return dealDataHoldingPreview(listHoldingPreview, glc);
    }

    /**
     * Converts previews to string arrays of [callno, curlib, curlocal, copycount], adding shelfno
     * as a fifth element only for the library code that selected it in getHoldingPreviewList;
     * callers must index the arrays the same way.
     */
    private List<String[]> dealDataHoldingPreview( List<HoldingPreview>  listHoldingPreview, String glc) {
        List<String[]> resultList = new ArrayList<String[]>();

        for(HoldingPreview hp: listHoldingPreview) {
            String[] holdingInfo = null;
            if(glc.equals("P3JS0519059")) {
                holdingInfo = new String[5];
            } else {
                holdingInfo = new String[4];
            }
            holdingInfo[0] = StringUtils.trimToEmpty(hp.getCallno());
            holdingInfo[1] = StringUtils.trimToEmpty(hp.getCurlib());
            holdingInfo[2] = StringUtils.trimToEmpty(hp.getCurlocal());
            holdingInfo[3] = hp.getCopycount() + "";
            if(glc.equals("P3JS0519059")) {
                holdingInfo[4] = StringUtils.trimToEmpty(hp.getShelfno());
            }
            resultList.add(holdingInfo);
        }
        return resultList;
    }

    /**
     * Returns null when no copy has the barcode, when more than one matches (queryForObject then
     * throws, caught by the general handler), or on any other error; each case only logs the
     * message.
     */
    @Override
    public Holding getHoldingByBarcode(String barcode){
        Holding holding = null;
        try {
            holding =jdbcTemplate.queryForObject("select h.bookrecno,state,h.barcode,callno,orglib,orglocal,curlib,curlocal,cirtype,singleprice,volnum,title,price,volinfo,packageno" +
                    " from holding h,biblios b where h.barcode=? and b.bookrecno=h.bookrecno",new Object[]{barcode}, new HoldingByBarcodeRowMapper());
        } catch (EmptyResultDataAccessException ex) {
            log.error("Getting holding by barcode error." + ex.getMessage());
        } catch (Exception ex){
            log.error("Getting holding by barcode error." + ex.getMessage());
        }
        return holding;
    }

    /**
     * Lists one record's copies in a given state, optionally limited to an original library; a
     * blank libcode removes both the clause and its argument so placeholders and arguments stay
     * aligned.
     */
    @Override
    public List<Holding> getHoldingListByState(Long bookrecno, String libcode, int state, boolean doPage, Paginator paginator){
        String sqlFromAndFilter = "from holding h,biblios b where h.bookrecno=? and h.state=? " +
                (StringUtils.trimToEmpty(libcode).equals("") ? "" : "and h.orglib=?") + " and b.bookrecno=h.bookrecno ";

        Object[] objParams = new Object[]{bookrecno, state, libcode};
        if(StringUtils.trimToEmpty(libcode).equals("")){
            objParams = new Object[]{bookrecno, state};
        }

        // The count query runs only when the paginator's total is still 0, so a paginator reused
        // across pages keeps its earlier total instead of recounting.
        int totalSize = paginator.getTotalRows();
        if(totalSize == 0){
            totalSize = jdbcTemplate.queryForObject("select count(*) " + sqlFromAndFilter, objParams, Integer.class);;
        }
        paginator.init(totalSize);

        // Oracle rownum starts at 1, so the start index is shifted by one; a start index of 20 and
        // end index of 30 give "rn between 21 and 30".
        Object[] objParams2 = new Object[]{bookrecno, state, libcode, paginator.getStartIndex() + 1, paginator.getEndIndex()};
        if(StringUtils.trimToEmpty(libcode).equals("")){
            objParams2 = new Object[]{bookrecno, state, paginator.getStartIndex() + 1, paginator.getEndIndex()};
        }

        String sqlQuery = "select * from (select rownum as rn,t.recno,t.bookrecno,t.state,t.barcode,t.callno,t.orglib," +
                "t.orglocal,t.curlib,t.curlocal,t.cirtype,t.singleprice,volnum,volInfo,title,price,booktype,packageno from " +
                "(select h.recno,b.bookrecno,h.state,h.barcode,h.callno,h.orglib,h.orglocal,h.curlib,h.curlocal,h.cirtype," +
                "h.singleprice,h.volnum,h.volInfo,b.title,b.price,booktype,h.packageno " + sqlFromAndFilter + ") t)";

        List<Holding> holdings =null;
        // Without paging the same rownum-wrapped query runs with the shorter argument array, since
        // no range placeholders are appended.
        if(doPage){
            holdings = jdbcTemplate.query(sqlQuery + " where rn between ? and ?", objParams2, new HoldingWithBibliosRowMapper(false));
        }else{
            holdings = jdbcTemplate.query(sqlQuery, objParams, new HoldingWithBibliosRowMapper(false));
        }

        return holdings;
    }

    /**
     * Like getHoldingListByState, but joins loan_work on barcode, so only copies with a loan_work
     * row appear, and the mapper also reads loan and return dates.
     */
    @Override
    public List<Holding> getHoldingListInLoan(Long bookrecno, String libcode, boolean doPage, Paginator paginator){
        String sqlFromAndFilter = "from holding h,biblios b,loan_work l where h.bookrecno=? " +
                (StringUtils.trimToEmpty(libcode).equals("") ? "" : "and h.orglib=?") + " and b.bookrecno=h.bookrecno and l.barcode=h.barcode";

        Object[] objParams = new Object[]{bookrecno, libcode};
        if(StringUtils.trimToEmpty(libcode).equals("")){
            objParams = new Object[]{bookrecno};
        }

        // Same paging rule as getHoldingListByState: the total is counted only when the paginator
        // reports 0, then init sets up the page window used below.
        int totalSize = paginator.getTotalRows();
        if(totalSize == 0){
            totalSize = jdbcTemplate.queryForObject("select count(*) " + sqlFromAndFilter, objParams, Integer.class);;
        }
        paginator.init(totalSize);

        Object[] objParams2 = new Object[]{bookrecno, libcode, paginator.getStartIndex() + 1, paginator.getEndIndex()};
        if(StringUtils.trimToEmpty(libcode).equals("")){
            objParams2 = new Object[]{bookrecno, paginator.getStartIndex() + 1, paginator.getEndIndex()};
        }

        String sqlQuery = "select * from (select rownum as rn,t.returndate,t.loandate,t.bookrecno,t.state,t.barcode,t.callno,t.orglib,t.";

        sqlQuery += "orglocal,t.curlib,t.curlocal,t.cirtype,t.singleprice,volnum,volInfo,title,price,packageno from ";
        sqlQuery += "(select b.bookrecno,h.state,h.barcode,h.callno,h.orglib,h.orglocal,h.curlib,h.curlocal,h.cirtype,h.singleprice,h.volnum,h.volInfo,b.title,b.price,l.loandate";

        sqlQuery += ",l.returndate,booktype,h.packageno ";

        sqlQuery += sqlFromAndFilter + ") t) ";

        List<Holding> holdings = null;
        if(doPage){
            holdings = jdbcTemplate.query(sqlQuery + " where rn between ? and ?", objParams2, new HoldingWithBibliosRowMapper(true));
        }else{
            holdings = jdbcTemplate.query(sqlQuery, objParams, new HoldingWithBibliosRowMapper(true));
        }

        return holdings;
    }

    /**
     * Maps copy-with-title rows for the state and loan listings; the flag must be true only when
     * the query selects returndate and loandate, because reading an absent column throws
     * SQLException.
     */
    private static final class HoldingWithBibliosRowMapper implements RowMapper<Holding>{

        private boolean withLoanInfo = false;

        public HoldingWithBibliosRowMapper(boolean wl){
            withLoanInfo = wl;
        }

        @Override
        public Holding mapRow(ResultSet rs, int rowNum) throws SQLException {
            Holding holding = new Holding();

            holding.setBookrecno(rs.getLong("bookrecno"));
            holding.setState(rs.getInt("state"));
            holding.setBarcode(rs.getString("barcode"));
            holding.setCallno(rs.getString("callno"));
            holding.setOrglib(rs.getString("orglib"));
            holding.setOrglocal(rs.getString("orglocal"));
            holding.setCurlib(rs.getString("curlib"));
            holding.setCurlocal(rs.getString("curlocal"));
            holding.setCirtype(rs.getString("cirtype"));
            holding.setSinglePrice(rs.getDouble("singleprice"));
            holding.setVolnum(rs.getInt("volnum"));
            holding.setVolInfo(rs.getString("volInfo"));

            holding.setPackageno(rs.getString("packageno"));

            if(withLoanInfo){
                Loan loan = new Loan();
                loan.setReturnDate(rs.getDate("returndate"));
                loan.setLoanDate(rs.getDate("loandate"));
                holding.setLoan(loan);
            }

            Biblios biblios = new Biblios();
            biblios.setTitle(rs.getString("title"));
            biblios.setPrice(rs.getString("price"));
            holding.setBiblios(biblios);
            return holding;
        }
    }

    @Override
    public boolean updateHoldingState(String barcode, int state, boolean cancelPrelend){
        int count = 0;
        if(cancelPrelend){
            count = jdbcTemplate.update("update holding set state = ? where state='10' and barcode=?", new Object[]{state, barcode});
        }else{
            count = jdbcTemplate.update("update holding set state = ? where barcode=?", new Object[]{state, barcode});
        }
        return count == 1;
    }

    /**
     * 根据号取馆藏条码
     * @param bookrecno
     * @return
     */
    @Override
    public List<String> getHoldingBarcodeByBookrecno(String bookrecno){
        // Each row map holds just the barcode column, so values() yields one barcode per row; the
        // record number is bound as a string and no filter is applied.
        List<String> barcodeList = new ArrayList<String>();

        List<Map<String, Object>> result = jdbcTemplate.queryForList("select barcode from holding where bookrecno=?", new Object[]{bookrecno});

            for (Map<String, Object> map : result) {
                for(Object barcode :map.values()){
                    barcodeList.add(barcode.toString());
                }
        }
        return barcodeList;
    }

    @Override
    public List<String[]> getHoldingPreviewForQRCodeList(Long bookrecno) {

        // Uses the guest filter, so when enableOpenCirtypeCtr is "1" no previews match; rows
        // become [callno, curlib, curlocal, loanableCount, copycount], so index 3 here is the
        // loanable count, unlike dealDataHoldingPreview where it is the copy count.
        String filterSql = getFilterSQL("h.", null);
        List<HoldingPreview> resultList = holdingMapper.getHoldingPreviewForQRCodeList(bookrecno,filterSql);

        List<String[]> result = new ArrayList<String[]>();
        for(int i=0; i<resultList.size(); i++) {
            HoldingPreview hp = resultList.get(i);
            String[] holdingInfo = new String[5];

            holdingInfo[0] = StringUtils.trimToEmpty(hp.getCallno());
            holdingInfo[1] = StringUtils.trimToEmpty(hp.getCurlib());
            holdingInfo[2] = StringUtils.trimToEmpty(hp.getCurlocal());
            holdingInfo[3] = hp.getLoanableCount() + "";
            holdingInfo[4] = hp.getCopycount() + "";

            result.add(holdingInfo);
        }
        return result;
    }

    /**
     * Spring caches the result per record number under this cache name, so repeated calls skip the
     * mapper until the cache entry is evicted.
     */
    @Cacheable(value = "holdingLoanTrendStatistics")
    @Override
    public Map<Integer, Integer> getHoldingLoanTrendStatistics(Long bookrecno) {
        List<Map<String, Object>> resultList = holdingMapper.getHoldingLoanTrendStatistics(bookrecno);

        Map<Integer, Integer> loanTrendStatistics = new TreeMap<Integer, Integer>();

        for (Map<String, Object> resultMap : resultList) {
            // Wrapping in a case-insensitive map lets "YEAR" and "loanCount" match column labels
            // whatever case the driver returns; the TreeMap keeps years in ascending order and a
            // repeated year overwrites the earlier count.
            resultMap = new CaseInsensitiveMap(resultMap);
            loanTrendStatistics.put(Integer.parseInt(resultMap.get("YEAR").toString()), Integer.parseInt(resultMap.get("loanCount").toString()));
        }

        return loanTrendStatistics;
    }

    /**
     * Stores one count per record number; the query groups by bookrecno, so each key is written
     * once.
     */
    private static final class HoldingCountRowCallbackHandler implements RowCallbackHandler {

        private Map<Long, Integer> result;

        public HoldingCountRowCallbackHandler(Map<Long, Integer> result) {
            this.result = result;
        }

        public void processRow(ResultSet rs) throws SQLException {

            Long bookrecno = rs.getLong("bookrecno");
            Integer totalCount = rs.getInt("totalCount");

            result.put(bookrecno, totalCount);
        }
    }

    @Override
    public Map<Long, Integer> getHoldingCountMap(List<Long> bookrecnos) {

        // Records in the list that have no copies are absent from the returned map rather than
        // mapped to 0.
        Map<Long, Integer> result = new HashMap<Long, Integer>();

        MapSqlParameterSource parameters = new MapSqlParameterSource();
        parameters.addValue("bookrecnos", bookrecnos);

        namedParameterJdbcTemplate.query(QUERY_HOLDING_COUNT_BY_BOOKRECNOS, parameters, new HoldingCountRowCallbackHandler(result));

        return result;
    }

    /**
     * 根据馆藏地取相应数量的在架条码
     * @param bookrecno
     * @return
     */
    @Override
    public List<String> getBarcodes(Long bookrecno,String libcode,String localcode,int number) {
        // Picks copies in state 2 at one library and location, the same state the preview
        // sub-selects count as loanable; the outer rownum range returns at most number barcodes,
        // and any error leaves the empty list.
        String sql = "select barcode,rownum as rn from holding where bookrecno=? and curlib=? and curlocal=? and state=2";
        sql = "select barcode from("+sql+") where rn between 1 and ?";
        List<String> barcodes = new ArrayList<String>();
        try {
            barcodes = jdbcTemplate.queryForList(sql,String.class,new Object[]{bookrecno,libcode,localcode,number});
        }catch (Exception e){
            log.error("error getting barcodes."+e.getMessage());
        }
        return barcodes;
    }

    /**
     * 按号、条码新增馆藏
     * @param holding
     * @return
     */
    @Override
    public boolean addHolding(Holding holding){
        // The record key comes from the HOLDING_SQ sequence; the twelve placeholders follow the
        // column list order, and any failure is logged and reported as false.
        try {
            int count = jdbcTemplate.update("insert into holding(recno,bookrecno,barcode,callno,state,orglib," +
                            "orglocal,curlib,curlocal,cirtype,volInfo,totalLoanNum,totalRenewNum) " +
                            "values(HOLDING_SQ.NEXTVAL,?,?,?,?,?,?,?,?,?,?,?,?)",
                    new Object[]{holding.getBookrecno(),holding.getBarcode(),holding.getCallno(),
                            holding.getState(),holding.getOrglib(),holding.getOrglocal(),holding.getCurlib(),
                            holding.getCurlocal(),holding.getCirtype(),holding.getVolInfo(),holding.getTotalLoanNum(),holding.getTotalRenewNum()});
            return count>0;
        }catch (Exception e){
            log.error("Adding holding error."+e.getMessage());
        }
        return false;
    }

    /**
     * 按条码更新馆藏地等信息
     * @param holding
     * @return
     */
    @Override
    public boolean updateHolding(Holding holding){
        // Updates by barcode only when no prelendbook row for that barcode has state 1 or 6, so
        // false covers both a blocked copy and an unknown barcode.
        try {
            int count = jdbcTemplate.update("update holding h set state=?,curlib=?,curlocal=?,orglib=?,orglocal=?," +
                            "totalLoanNum=?,totalRenewNum=? where barcode=? and " +
                            "(select count(p.state) from prelendbook p where p.barcode=h.barcode and p.state in(1,6))=0",
                    new Object[]{holding.getState(),holding.getCurlib(),holding.getCurlocal(),holding.getOrglib(),
                            holding.getOrglocal(),holding.getTotalLoanNum(),holding.getTotalRenewNum(),holding.getBarcode()});
            return count>0;
        }catch (Exception e){
            log.error("Updating holding error."+e.getMessage());
        }
        return false;
    }

    @Override
    public boolean enablePermitLook(Long bookrecno, Reader reader) {
        // Repeats the reader circulation-type rule of getFilterSQL without a table prefix and
        // without checking enableOpenCirtypeCtr; a null reader, or one with no allowed types, gets
        // "1=2" and the method returns false.
        StringBuffer subFilter = new StringBuffer();
        String filter = "";

        String rcTypes  = null;
        if(reader != null){//登录用户
            PRcType pRcType = readerService.getPRcType(reader.getRdType());
            if(pRcType != null && !"".equals(StringUtils.trimToEmpty(pRcType.getRcTypes())) ){
                rcTypes = StringUtils.trimToEmpty(pRcType.getRcTypes());
            }

            if(reader.isGlobal()){//开通跨库
                pRcType = readerService.getPRcType(reader.getGlobalType());
                if(pRcType != null && !"".equals(StringUtils.trimToEmpty(pRcType.getRcTypes())) ){
                    if(rcTypes == null){
                        rcTypes = StringUtils.trimToEmpty(pRcType.getRcTypes());
                    }else{
                        rcTypes = rcTypes + "," + StringUtils.trimToEmpty(pRcType.getRcTypes());
                    }
                }
            }
        }

        if(rcTypes != null){
            subFilter.append(" and ( ");
            for(String cirtype : rcTypes.split(",")){
                subFilter.append(" cirtype ='"+ StringEscapeUtils.escapeSql(cirtype) +"' or");
            }
            filter =  subFilter.substring(0, subFilter.length() - 2) + " ) ";
        }else{//游客
            filter = " and 1=2 ";
        }

        // True when at least one copy of the record has a permitted circulation type; the other
        // getFilterSQL exclusions are not applied here.
        int n = jdbcTemplate.queryForObject("select count(*) from holding where bookrecno=? " + filter, new Object[]{bookrecno}, Integer.class);
        return n > 0;
    }

    @Override
    public Map<Long, List<HoldingPreview>> getHoldingPreviewList(List<Long> bookrecnos, List<String> curLibcodes) {

        // Tries the default select list with WM_CONCAT first; if any exception occurs, it retries
        // once with call numbers joined through xmlagg, and a failure in the retry propagates.
        Map<Long, List<HoldingPreview>> result = null;
        try {
            result = getHoldingPreviewListNew(bookrecnos, curLibcodes,null);
        } catch (Exception e) {
            String otherWayForSelectColumns = "select bookrecno, max(barcode) barcode, max(shelfno) shelfno,"
                    + "rtrim(xmlagg(xmlelement(e, callno || ',') order by callno).extract('//text()').getclobval()) as callno"
                    + ", curlib, curlocal, count(*) as copycount";
            // For four specific library codes the retry uses the xmlparse form of xmlagg instead;
            // the option is read again for each comparison.
            if ("P2FJ0592021".equals(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE")) || "U2AH0551065".equals(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE")) ||"P1HNQ0898005".equals(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE")) ||"P2SD0536033".equals(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"))){
                otherWayForSelectColumns = "select bookrecno, max(barcode) barcode, max(shelfno) shelfno, xmlagg(xmlparse(content to_char(callno)||','" +
                        " wellformed) order by callno).getclobval() callno, curlib, curlocal, count(*) as copycount";
            }
            result = getHoldingPreviewListNew(bookrecnos, curLibcodes, otherWayForSelectColumns);
        }
        return result;
    }

    /**
     * 按馆、馆藏地汇总馆藏预览信息，并按书目记录号分组
     *
     * @param bookrecnos
     * @param curLibcodes
     * @param otherWayForSelectColumns 替代的 SELECT 字段，为空时使用默认字段
     * @return
     */
    public Map<Long, List<HoldingPreview>> getHoldingPreviewListNew(List<Long> bookrecnos, List<String> curLibcodes, String otherWayForSelectColumns) {
        // Builds the inputs for the mapper's grouped preview query: a select list, the
        // cluster-center count, a correlated on-shelf sub-select and an unprefixed filter, then
        // groups the rows by record through dealReturnSet.
        String glc = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
        log.info("【参数】图书馆代码 glc = {}", glc);
        log.info("【参数】bookrecnos = {}", bookrecnos);
        log.info("【参数】curLibcodes = {}", curLibcodes);

        String shelfno = "max(shelfno)";
        // For one specific library code the displayed shelf number is the largest memoinfo
        // concatenated with the largest shelfno in each group.
        if ("P2FJ0592021".equals(glc)) {
            shelfno = "Concat(max(memoinfo), max(shelfno))";
            log.info("【逻辑】乙馆架位号使用拼接 memoinfo 的方式展示");
        }

        String selectColumns = "select bookrecno, max(barcode) barcode, " + shelfno
                + " shelfno, WM_CONCAT(to_char(callno)) callno, curlib, curlocal, count(*) as copycount";
        if (otherWayForSelectColumns != null) {
            log.info("【逻辑】使用外部传入的 SELECT 字段");
            selectColumns = otherWayForSelectColumns;
        }
        log.info("【SQL】selectColumns = {}", selectColumns);

        int centerCount = 0;
        try {
            long t1 = System.currentTimeMillis();
            // A failed cluster-center lookup is logged and leaves centerCount at 0, and the
            // preview query still runs with that value.
            centerCount = holdingMapper.getClusterCenterCount();
            long t2 = System.currentTimeMillis();
            log.info("【耗时】调用 getClusterCenterCount() 耗时 {} ms，结果 centerCount = {}", (t2 - t1), centerCount);
        } catch (Exception e) {
            log.warn("【异常】获取集群中心数量失败：{}", e.getMessage());
        }

        // The sub-select is correlated through alias h, so the enclosing mapper query must name
        // the grouped holding rows h; it counts state-2 copies at the same record, library and
        // location, filtered with the h1. prefix and no reader.
        String subSelect = "select count(h1.barcode) from holding h1, p_libcode plib where h1.state = 2 and h1.bookrecno = h.bookrecno and h1.curlib = h.curlib and h1.curlocal = h.curlocal and h1.curlib = plib.libcode " + getFilterSQL("h1.", null);
        // One specific library code also leaves four circulation types out of the on-shelf count.
        if ("P2GD020003".equals(glc)) {
            subSelect = subSelect + " and h1.cirtype not in ('026','028','029','033')";
            log.info("【逻辑】丙馆特殊处理，过滤 cirtype in ('026','028','029','033')");
        }
        log.info("【SQL】subSelect = {}", subSelect);

        String filterSql = getFilterSQL("", null);
        log.info("【SQL】filterSql = {}", filterSql);


        long t3 = System.currentTimeMillis();
        List<HoldingPreview> list = holdingMapper.getHoldingPreviewList(centerCount, subSelect, bookrecnos, curLibcodes, glc, selectColumns, filterSql);
        long t4 = System.currentTimeMillis();
        log.info("【耗时】调用 getHoldingPreviewList() 耗时 {} ms", (t4 - t3));
        log.info("【结果】返回记录数 = {}", list != null ? list.size() : 0);

        return dealReturnSet(list);
    }

    /**
     * 按流通上架时间扣减可借册数
     *
     * @param bookrecnoHoldingMap
     * @return
     */
    private Map<Long, List<HoldingPreview>> dealTheCirShelfTime(Map<Long, List<HoldingPreview>> bookrecnoHoldingMap) {
        // Reduces each location's loanable count by the copies whose return time plus a shelving
        // delay lies in the future; the delay is circulationShelfTime in hours, and 0 or unset
        // skips the reduction.
        long t5 = System.currentTimeMillis();
        String glc = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");

        int branchCirculationShelfTimeInt = 0;
        // 特定馆的总分馆逻辑不同
        if ("EZJ0571002".equals(glc)) {
            String branchCirculationShelfTimeStr = systemOptionService.getOptionValue("branchCirculationShelfTime");
            // 天数换算为小时
            branchCirculationShelfTimeInt = Integer.parseInt(Optional.ofNullable(branchCirculationShelfTimeStr).orElse("0")) * 24;
        }

        String circulationShelfTimeStr = systemOptionService.getOptionValue("circulationShelfTime");
        int circulationShelfTimeInt = Integer.parseInt(Optional.ofNullable(circulationShelfTimeStr).orElse("0"));

        if ((circulationShelfTimeInt > 0) && bookrecnoHoldingMap.size() > 0) {
            int finalBranchCirculationShelfTimeInt = branchCirculationShelfTimeInt;
            // For every record number this runs one mapper query for all its copies, with no
            // filter, then one loan-service call for their barcodes; copies without an entry in
            // the returned map are never deducted.
            bookrecnoHoldingMap = bookrecnoHoldingMap.entrySet().stream().map(e -> {
                Long bookrecno = e.getKey();
                long t7 = System.currentTimeMillis();
                List<Holding> holdingList = holdingMapper.getHoldingListByBookrecnoWithOrdered(bookrecno, "", "1", "");
                long t8 = System.currentTimeMillis();
                log.info("holdingMapper.getHoldingListByBookrecnoWithOrdered耗时：" + (t8 - t7));
                List<String> barcodeList = holdingList.stream().map(Holding::getBarcode).collect(Collectors.toList());

                long t9 = System.currentTimeMillis();
                Map<String, Calendar> timeMap = loanService.getLoanWorkReturnDate(barcodeList, circulationShelfTimeInt);
                long t10 = System.currentTimeMillis();
                log.info("loanService.getLoanWorkReturnDate耗时：" + (t10 - t9));

                List<HoldingPreview> holdingPreviewList = e.getValue();

                // A copy is deducted while its returned Calendar plus the delay is later than now;
                // a Calendar at 10:00 with a 24-hour delay keeps the copy deducted until 10:00 the
                // next day. Calling add changes the Calendar objects in timeMap.
                List<Holding> toMinus = holdingList.stream().filter(h -> {
                    String barcode = h.getBarcode();
                    Calendar calendar = timeMap.get(barcode);
                    if (calendar != null) {
                        // With a branch delay set for that library, copies held at their original
                        // library use circulationShelfTime and copies held elsewhere use the
                        // branch delay.
                        if ("EZJ0571002".equals(glc) && finalBranchCirculationShelfTimeInt > 0) {
                            // 本馆典藏按流通上架时间计算
                            if (h.getOrglib().equals(h.getCurlib())) {
                                calendar.add(Calendar.HOUR, circulationShelfTimeInt);
                                return calendar.getTimeInMillis() > System.currentTimeMillis();
                            }
                            // 其他馆典藏按分馆上架时间计算
                            calendar.add(Calendar.HOUR, finalBranchCirculationShelfTimeInt);
                            return calendar.getTimeInMillis() > System.currentTimeMillis();
                        }
                        calendar.add(Calendar.HOUR, circulationShelfTimeInt);
                        return calendar.getTimeInMillis() > System.currentTimeMillis();
                    }
                    return false;
                }).collect(Collectors.toList());

                // Each preview row loses the number of deducted copies at the same library and
                // location, floored at 0; loanable 3 with 2 deducted gives 1, and loanable 2 with
                // 5 deducted gives 0.
                holdingPreviewList = holdingPreviewList.stream().map(hpl -> {
                    long r = toMinus.stream().filter(t1 -> {
                        return hpl.getCurlocal().equals(t1.getCurlocal()) && hpl.getCurlib().equals(t1.getCurlib());
                    }).count();

                    if (r > 0) {
                        int loanableNum = hpl.getLoanableCount();
                        hpl.setLoanableCount(loanableNum > r ? (int) (loanableNum - r) : 0);
                    }

                    return hpl;
                }).collect(Collectors.toList());

                if ("P3TJ022004".equals(glc)) {
                    holdingPreviewList = getCustomHolding(holdingPreviewList);
                }


                e.setValue(holdingPreviewList);
                // Collectors.toMap builds a new map from the updated entries; getCustomHolding
                // runs here for the library code that needs it, and in the else branch when no
                // delay applies.
                return e;
            }).collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));

        } else if ("P3TJ022004".equals(glc)) {
            bookrecnoHoldingMap = bookrecnoHoldingMap.entrySet().stream().map(e -> {
                List<HoldingPreview> holdingPreviewList = getCustomHolding(e.getValue());

                e.setValue(holdingPreviewList);
                return e;
            }).collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
        }

        long t6 = System.currentTimeMillis();
        long t = t6 - t5;
        log.info("dealTheCirShelfTime耗时：" + t);
        return bookrecnoHoldingMap;
    }

    // BHL馆藏按一、二、三级馆藏地依次筛选
    private List<HoldingPreview> getCustomHolding(List<HoldingPreview> holdingPreviewList) {

        // Each option is a comma-separated list of location codes; pieces are not trimmed, so "L1,
        // L2" yields " L2", which matches no location.
        String firstClass = systemOptionService.getOptionValue("firstClassCollectionLocation").trim();
        String secondar = systemOptionService.getOptionValue("secondarCollectionLocation").trim();
        String tertiary = systemOptionService.getOptionValue("tertiaryCollectionLocation").trim();

        List<HoldingPreview> holdingPreviewListNew = new ArrayList<HoldingPreview>();
        List<HoldingPreview> bhlPreviews = new ArrayList<HoldingPreview>();
        List<HoldingPreview> locatedBhlPreviews = new ArrayList<HoldingPreview>();

        bhlPreviews = holdingPreviewList.stream().filter(lib -> "BHL".equals(lib.getCurlib())).collect(Collectors.toList());

        // The tier logic runs only when some preview is in library BHL and at least one tier list
        // is set; otherwise the list is returned unchanged.
        if (bhlPreviews.size() > 0 && (StringUtils.isNotBlank(firstClass) || StringUtils.isNotBlank(secondar) || StringUtils.isNotBlank(tertiary)) ) {
            if (StringUtils.isNotBlank(firstClass)) {
                String[] split = firstClass.split(",");
                for (String s : split) {
                    locatedBhlPreviews.addAll(bhlPreviews.stream().filter(holding -> s.equals(holding.getCurlocal())).collect(Collectors.toList()));

                }
            }

            // A lower tier is added when nothing is selected yet or the selected rows have no
            // loanable copies, and earlier selections are kept: first "L1", second "L2" with BHL
            // rows L1(0), L2(2), L3(5) keeps L1 and L2 and drops L3.
            if (locatedBhlPreviews.size() <= 0 || locatedBhlPreviews.stream().mapToDouble(holding -> holding.getLoanableCount()).sum() == 0) {
                if (StringUtils.isNotBlank(secondar)) {
                    String[] split = secondar.split(",");
                    for (String s : split) {
                        locatedBhlPreviews.addAll(bhlPreviews.stream().filter(holding -> s.equals(holding.getCurlocal())).collect(Collectors.toList()));
                    }
                }
            }

            if (locatedBhlPreviews.size() <= 0 || locatedBhlPreviews.stream().mapToDouble(holding -> holding.getLoanableCount()).sum() == 0) {
                if (StringUtils.isNotBlank(tertiary)) {
                    String[] split = tertiary.split(",");
                    for (String s : split) {
                        locatedBhlPreviews.addAll(bhlPreviews.stream().filter(holding -> s.equals(holding.getCurlocal())).collect(Collectors.toList()));
                    }
                }
            }

            // The result lists the selected BHL rows first, then every non-BHL row in original
            // order; BHL rows at locations outside the chosen tiers are dropped, and a code listed
            // twice adds its row twice.
            holdingPreviewListNew.addAll(locatedBhlPreviews);
            holdingPreviewListNew.addAll(holdingPreviewList.stream().filter(lib -> !"BHL".equals(lib.getCurlib())).collect(Collectors.toList()));
        } else {
            holdingPreviewListNew.addAll(holdingPreviewList);
        }

        return holdingPreviewListNew;
    }

    /**
     * 按书目记录号分组，callno 去重；非快递场景下再按流通上架时间处理可借册数
     * @param list
     * @return
     */
    private Map<Long, List<HoldingPreview>> dealReturnSet(List<HoldingPreview> list) {
        Map<Long, List<HoldingPreview>> result = new HashMap<Long, List<HoldingPreview>>();

        for(int i = 0; i < list.size(); i++){
            HoldingPreview preview = list.get(i);

            // Call numbers are split on commas and deduplicated through a HashSet, so "B12,A1,B12"
            // becomes a two-item string whose order follows the set, not the database.
            String callnos = StringUtils.trimToEmpty(preview.getCallno());
            Set<String> callnoSet = new HashSet<>(Arrays.asList(callnos.split(",")));

            preview.setCallno(StringUtils.join(callnoSet, ","));


            Long bookrecno = preview.getBookrecno();

            // Groups previews by record number, keeping query order within each group.
            if (result.containsKey(bookrecno)) {
                result.get(bookrecno).add(preview);
            } else {
                List<HoldingPreview> previewList = new ArrayList<HoldingPreview>();
                previewList.add(preview);
                result.put(bookrecno, previewList);
            }
        }

        HttpServletRequest request= ((ServletRequestAttributes)RequestContextHolder.getRequestAttributes()).getRequest();
        // getSession() creates a session when none exists; when the attribute isExpress is "1" the
        // grouped map is returned without the shelving-delay reduction.
        Object isExpress = request.getSession().getAttribute("isExpress");
        if (isExpress != null && "1".equals((String) isExpress)) {
            return result;
        }
        return dealTheCirShelfTime(result);
    }

    /**
     * 按馆、馆藏地汇总取馆藏列表
     *
     * @param bookrecnos
     * @param curLibcodes
     * @return
     */
    public List<Holding> getHoldingList(List<Long> bookrecnos, List<String> curLibcodes, String otherWayForSelectColumns, Reader reader, String glc) {

        // Builds the same select list, cluster count and on-shelf sub-select as
        // getHoldingPreviewListNew, but applies the reader's filter to the outer rows and returns
        // the mapper's flat list with no deduplication or count reduction.
        String shelfno = "max(shelfno)";
        if ("P2FJ0592021".equals(glc)) {
            shelfno = "Concat(max(memoinfo),max(shelfno))";
        }

        String selectColumns = "select bookrecno, max(barcode) barcode, " + shelfno
                + " shelfno, WM_CONCAT(to_char(callno)) callno, curlib, curlocal, count(*) as copycount";
        if (otherWayForSelectColumns != null) {
            selectColumns = otherWayForSelectColumns;
        }

        int centerCount = 0;
        try {
            centerCount = holdingMapper.getClusterCenterCount();
        } catch (Exception e) {
            log.info("No cluster center found:" + e.getMessage());
        }

        String subSelect = "select count(h1.barcode) from holding h1,p_libcode plib where h1.state=2 and h1.bookrecno = h.bookrecno and h1.curlib = h.curlib and h1.curlocal = h.curlocal and h1.curlib = plib.libcode " + getFilterSQL("h1.", null);
        // glc is compared with equals on the value itself, so callers must pass a non-null library
        // code.
        if(glc.equals("P2GD020003")){
            subSelect = subSelect + " and h1.cirtype not in('026','028','029','033') ";
        }

        String filterSql = getFilterSQL("", reader);

        List<Holding> list = holdingMapper.getHoldingList(centerCount, subSelect, bookrecnos, curLibcodes, glc, selectColumns, filterSql);

        return list;
    }

    public Map<Long, List<HoldingPreview>> getHoldingPreviewList(List<Long> bookrecnos, List<String> curLibcodes, String otherWayForSelectColumns) {

        // Builds the whole preview query itself: an inner grouping of holding rows by record,
        // library and location, wrapped by a select that adds display names and the loanable-count
        // sub-select, with results grouped per record through HoldingPreviewCallbackHandler.
        String SELECT_COLUMNS = "select bookrecno, max(barcode) barcode, max(shelfno) shelfno, WM_CONCAT(to_char(callno)) callno, curlib, curlocal, count(*) as copycount";
        if (otherWayForSelectColumns != null) {
            SELECT_COLUMNS = otherWayForSelectColumns;
        }
        String FROM_TABLES = " from holding ";
        String CONDITIONS = " where bookrecno in (:bookrecnos) " + getFilterSQL("", null);

        MapSqlParameterSource parameters = new MapSqlParameterSource();
        parameters.addValue("bookrecnos", bookrecnos);

        String glc = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");

        if (curLibcodes != null && curLibcodes.size() > 0) {
            // For one specific library code, a copy matches when either its current or its
            // original library is in curLibcodes.
            CONDITIONS = CONDITIONS + " and (curlib in(:curLibcodes) " + (glc.equals("P2GD020003") ? "or orglib in(:curLibcodes)" : "") + ") ";
            parameters.addValue("curLibcodes", curLibcodes);
        }
        String GROUP_BY = " group by (bookrecno, curlib, curlocal) ";
        String SUB_SELECT = "select count(h1.barcode) from holding h1,p_libcode plib where h1.state=2 and h1.bookrecno=h.bookrecno and h1.curlib=h.curlib and h1.curlocal=h.curlocal and h1.curlib=plib.libcode " + getFilterSQL("h1.", null);
        // Adds a registration-age rule to the loanable count; with deferdate 3, a copy registered
        // two days ago gives 2 > 2, which is false, so it is not counted, while one registered
        // three days ago is counted.
        SUB_SELECT = SUB_SELECT + " and (to_date(to_char(SYSDATE,'YYYYMMDD'),'YYYYMMDD') - to_date(to_char(h1.regdate,'YYYYMMDD'),'YYYYMMDD') > plib.deferdate - 1) ";

        // For another specific library code, copies in state 16 are grouped only after their age
        // in days exceeds the current library's deferdate.
        if("P1ZJ0571017".equals(glc)) {
            // 状态16的馆藏需超过滞留期才计入
            CONDITIONS = CONDITIONS + " and (state!=16 or to_date(to_char(SYSDATE,'YYYYMMDD'),'YYYYMMDD') - to_date(to_char(regdate,'YYYYMMDD'),'YYYYMMDD') > (select deferdate from p_libcode where libcode=curlib)) ";
        }
        if(glc.equals("P2GD020003")){
            SUB_SELECT = SUB_SELECT + " and h1.cirtype not in('026','028','029','033') ";
            CONDITIONS = CONDITIONS + " and cirtype not in('026','028','029','033') ";
        }
        String QUERY_HOLDING_PREIVEW_BY_BOOKRECNOS = SELECT_COLUMNS + FROM_TABLES + CONDITIONS + GROUP_BY;

        int centerCount = 0;
        try {
            // Any failure reading p_cluster_center leaves centerCount at 0, so the cluster name
            // tables below are not joined.
            centerCount = jdbcTemplate.queryForObject("select count(*) from p_cluster_center", Integer.class);
        } catch (Exception e) {
            log.info("No cluster center found:" + e.getMessage());
        }

        String JOINNER = "left join p_libcode lib on h.curlib=lib.libcode left join p_local loc on h.curlocal=loc.localcode ";

        // nvl falls back from the display name to the raw code, so a library or location missing
        // from the code tables still shows its code; with cluster centers present, the cluster
        // tables are tried second.
        String CURLIBNAME = "nvl(lib.simpleName, h.curlib)";
        String CURLOCAL = "nvl(loc.name, h.curlocal)";
        if (centerCount > 0) {
            CURLIBNAME = "nvl(lib.simpleName, nvl(clib.simpleName, h.curlib))";
            CURLOCAL = "nvl(loc.name, nvl(cloc.name, h.curlocal))";
            JOINNER = JOINNER + "left outer join p_cluster_libcode clib on h.CURLIB = clib.libcode left outer join p_cluster_local cloc on h.CURLOCAL = cloc.localcode ";
        }

        // Rows are ordered by numeric library power, then location show_order, both descending;
        // the grouped inner query is aliased h, which the joins and the correlated sub-select rely
        // on.
        QUERY_HOLDING_PREIVEW_BY_BOOKRECNOS = "select bookrecno,barcode,shelfno,callno,curlib," + CURLIBNAME + " curlibName,curlocal," + CURLOCAL + " curlocalName," + "copycount,(" + SUB_SELECT + ") loanableCount from (" + QUERY_HOLDING_PREIVEW_BY_BOOKRECNOS + ")h " + JOINNER + "order by to_number(lib.power) desc, loc.show_order desc";

        log.info("QUERY_HOLDING_PREIVEW_BY_BOOKRECNOS: " + QUERY_HOLDING_PREIVEW_BY_BOOKRECNOS);

        Map<Long, List<HoldingPreview>> result = new HashMap<>();

        namedParameterJdbcTemplate.query(QUERY_HOLDING_PREIVEW_BY_BOOKRECNOS, parameters, new HoldingPreviewCallbackHandler(result));

        return result;
    }

    /**
     * Trims every text column, deduplicates comma-joined call numbers through a HashSet, and
     * appends each preview to the caller's map under its record number in row order.
     */
    private static final class HoldingPreviewCallbackHandler implements RowCallbackHandler {

        private Map<Long, List<HoldingPreview>> result;

        public HoldingPreviewCallbackHandler(Map<Long, List<HoldingPreview>> result) {
            this.result = result;
        }

        public void processRow(ResultSet rs) throws SQLException {

            Long bookrecno = rs.getLong("bookrecno");
            String callnos = StringUtils.trimToEmpty(rs.getString("callno"));
            String curlib = StringUtils.trimToEmpty(rs.getString("curlib"));
            String curlibName = StringUtils.trimToEmpty(rs.getString("curlibName"));
            String curlocal = StringUtils.trimToEmpty(rs.getString("curlocal"));
            String curlocalName = StringUtils.trimToEmpty(rs.getString("curlocalName"));
            String barcode = StringUtils.trimToEmpty(rs.getString("barcode"));
            String shelfno = StringUtils.trimToEmpty(rs.getString("shelfno"));
            int copycount = rs.getInt("copycount");
            int loanableCount = rs.getInt("loanableCount");

            Set callnoSet = new HashSet(Arrays.asList(callnos.split(",")));

            HoldingPreview preview = new HoldingPreview();
            preview.setCallno(StringUtils.join(callnoSet, ","));
            preview.setCurlib(curlib);
            preview.setCurlibName(curlibName);
            preview.setCurlocal(curlocal);
            preview.setCurlocalName(curlocalName);
            preview.setCopycount(copycount);
            preview.setLoanableCount(loanableCount);
            preview.setBarcode(barcode);
            preview.setShelfno(shelfno);

            if (result.containsKey(bookrecno)) {
                result.get(bookrecno).add(preview);
            } else {
                List<HoldingPreview> previewList = new ArrayList<HoldingPreview>();
                previewList.add(preview);
                result.put(bookrecno, previewList);
            }
        }
    }

    @Override
    public Map<Long, List<Holding>> getHoldings(List<Long> bookrecnos, Integer state, List<String> curLibcodes) {

        // State and library conditions are added only when given, each with its named parameter;
        // the record list is always bound.
        MapSqlParameterSource parameters = new MapSqlParameterSource();
        parameters.addValue("bookrecnos", bookrecnos);

        String CONDITIONS = "";
        if (state != null) {
            CONDITIONS = " and h.state=:state ";
            parameters.addValue("state", state);
        }
        if (curLibcodes != null && curLibcodes.size() > 0) {
            CONDITIONS = CONDITIONS + " and h.curlib in(:curLibcodes) ";
            parameters.addValue("curLibcodes", curLibcodes);
        }

        // This local hides the field and uses the template behind namedParameterJdbcTemplate; the
        // connection borrowed for metadata is closed in finally, and a failure leaves the product
        // name null.
        JdbcTemplate jdbcTemplate = namedParameterJdbcTemplate.getJdbcTemplate();
        String databaseProductName = null;
        Connection connection = null;
        try {

            connection = jdbcTemplate.getDataSource().getConnection();
            databaseProductName = connection.getMetaData().getDatabaseProductName();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            try {
                if (connection != null)
                    connection.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        // A null product name keeps Oracle's to_number; any other reported product switches the
        // power ordering to an unsigned cast.
        String orderStr = "to_number(plib.power)";

        if (databaseProductName != null && !"Oracle".equals(databaseProductName))
            orderStr = "cast(plib.power as unsigned int)";

        String QUERY_HOLDING_SQL = "select h.recno,h.bookrecno,h.state,h.barcode,h.callno,h.orglib,h.orglocal,h.curlib,h.curlocal,h.cirtype,"
                + "h.regdate,h.indate,h.singleprice,h.totalprice,h.totalloannum,h.totalresnum,"
                + "h.totalrenewnum,h.totallibnum,h.volnum,h.volinfo,h.memoinfo,h.shelfno,h.regno"
                + " from holding h, p_libcode plib, p_local ploc where h.bookrecno in(:bookrecnos) "
                + CONDITIONS + getFilterSQL("h.", null) + " and h.curlib=plib.libcode and h.curlocal=ploc.localcode"
                + "  order by " + orderStr + " desc, ploc.show_order desc,  h.volinfo desc";

        // When the option is "1" the code-table joins and their ordering are dropped and rows are
        // ordered by volinfo only, so copies lacking code-table rows are also returned.
        if(systemOptionService.getOptionValue("holdingListWithoutCurLibOrLocal").equals("1")){
            QUERY_HOLDING_SQL = "select h.recno,h.bookrecno,h.state,h.barcode,h.callno,h.orglib,h.orglocal,h.curlib,h.curlocal,h.cirtype,"
                    + "h.regdate,h.indate,h.singleprice,h.totalprice,h.totalloannum,h.totalresnum,"
                    + "h.totalrenewnum,h.totallibnum,h.volnum,h.volinfo,h.memoinfo,h.shelfno,h.regno"
                    + " from holding h where h.bookrecno in(:bookrecnos) "+CONDITIONS + getFilterSQL("h.", null)
                    +" order by h.volinfo desc";
        }

        Map<Long, List<Holding>> result = new HashMap<>();

        namedParameterJdbcTemplate.query(QUERY_HOLDING_SQL, parameters, new HoldingsCallbackHandler(result));

        return result;
    }

    /**
     * Maps the same columns as HoldingRowMapper, but appends each Holding to the caller's map
     * under its record number in query order.
     */
    private static final class HoldingsCallbackHandler implements RowCallbackHandler {

        private Map<Long, List<Holding>> result;

        public HoldingsCallbackHandler(Map<Long, List<Holding>> result) {
            this.result = result;
        }

        public void processRow(ResultSet rs) throws SQLException {

            Long bookrecno = rs.getLong("bookrecno");

            Holding holding = new Holding();
            holding.setRecno(rs.getLong("recno"));
            holding.setBookrecno(bookrecno);
            holding.setState(rs.getInt("state"));
            holding.setBarcode(rs.getString("barcode"));
            holding.setCallno(rs.getString("callno"));
            holding.setOrglib(rs.getString("orglib"));
            holding.setOrglocal(rs.getString("orglocal"));
            holding.setCurlib(rs.getString("curlib"));
            holding.setCurlocal(rs.getString("curlocal"));
            holding.setCirtype(rs.getString("cirtype"));
            holding.setRegdate(rs.getDate("regdate"));
            holding.setIndate(rs.getDate("indate"));
            holding.setSinglePrice(rs.getDouble("singleprice"));
            holding.setTotalPrice(rs.getDouble("totalprice"));
            holding.setTotalLoanNum(rs.getInt("totalloannum"));
            holding.setTotalResNum(rs.getInt("totalresnum"));
            holding.setTotalRenewNum(rs.getInt("totalrenewnum"));
            holding.setTotalLibNum(rs.getInt("totallibnum"));
            holding.setVolnum(rs.getInt("volnum"));
            holding.setVolInfo(rs.getString("volinfo"));
            holding.setMemoinfo(rs.getString("memoinfo"));
            holding.setShelfno(rs.getString("shelfno"));
            holding.setRegno(rs.getString("regno"));

            if (result.containsKey(bookrecno)) {
                result.get(bookrecno).add(holding);
            } else {
                List<Holding> holdingList = new ArrayList<Holding>();
                holdingList.add(holding);
                result.put(bookrecno, holdingList);
            }
        }
    }

    @Override
    @Cacheable(value = "getHoldingCountCache")
    public Map<String,Long> getHoldingCount(String orglib){
        // Spring caches the result per orglib. The thisyear and lastyear strings are embedded in
        // to_date with format 'yyyy-mm-dd hh24:mi:ss', so DateUtils must return them in that form;
        // the result maps "all", "thisyear" and "lastyear" to counts.
        Map<String,Long> map = new HashMap<String,Long>();
        String sqlForAll = "";
        String sqlForThisyear = "";
        String sqlForLastyear = "";
        Long allHoldingCount = 0l;
        Long thisyearHoldingCount = 0l;
        Long lastyearHoldingCount = 0l;
        String thisYear = DateUtils.getDateFormt("thisyear");
        String lastYear = DateUtils.getDateFormt("lastyear");

         // An empty orglib counts the whole collection; any other value, null included, takes the
         // bound-parameter branch, where orglib=null matches no rows and all three counts are 0.
         if("".equals(orglib)){
             sqlForAll = "select count(*) from holding";
             sqlForThisyear = "select count(*) from holding where indate>=to_date('"+thisYear+"','yyyy-mm-dd hh24:mi:ss')";
             sqlForLastyear = "select count(*) from holding where indate>=to_date('"+lastYear+"','yyyy-mm-dd hh24:mi:ss') and indate<to_date('"+thisYear+"','yyyy-mm-dd hh24:mi:ss')";

             allHoldingCount = jdbcTemplate.queryForObject(sqlForAll, Long.class);
             thisyearHoldingCount = jdbcTemplate.queryForObject(sqlForThisyear, Long.class);
             lastyearHoldingCount = jdbcTemplate.queryForObject(sqlForLastyear, Long.class);
         }else{
             sqlForAll = "select count(*) from holding where orglib=?";
             sqlForThisyear = "select count(*) from holding where indate>=to_date('"+thisYear+"','yyyy-mm-dd hh24:mi:ss') and orglib=?";
             sqlForLastyear = "select count(*) from holding where indate>=to_date('"+lastYear+"','yyyy-mm-dd hh24:mi:ss') and indate<to_date('"+thisYear+"','yyyy-mm-dd hh24:mi:ss') and orglib=?";

             allHoldingCount = jdbcTemplate.queryForObject(sqlForAll,new Object[]{orglib}, Long.class);
             thisyearHoldingCount = jdbcTemplate.queryForObject(sqlForThisyear,new Object[]{orglib}, Long.class);
             lastyearHoldingCount = jdbcTemplate.queryForObject(sqlForLastyear,new Object[]{orglib}, Long.class);
         }

        map.put("all",allHoldingCount);
        map.put("thisyear",thisyearHoldingCount);
        map.put("lastyear",lastyearHoldingCount);
        return map;
    }


    /**
     * @description: 获取本周上架及本月上架的馆藏资源--按文献类型分组
     *@param:orglib
     *          馆Id
     *@return:
     */
    @Override
    @Cacheable(value = "getHoldingCountGroupbyBooktypeCache")
    public Map<String,Map<String,Long>> getHoldingCountGroupbyBooktype(String orglib) {
        // Spring caches the result per orglib; it returns type-name counts for copies taken in
        // this week and this month under the keys "thisweek" and "thismonth".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf_m = new SimpleDateFormat("yyyy-MM");

        Calendar cld = Calendar.getInstance(Locale.CHINA);
        // The month string is formatted before the calendar is moved to Monday, so it always names
        // the current month, which to_date with 'YYYY-MM' reads as the first day of that month.
        String thisMonth = sdf_m.format(cld.getTime());

        // The first day of the week is set before DAY_OF_WEEK, so the Monday chosen belongs to a
        // Monday-first week; adding 7 days gives the exclusive upper bound.
        cld.setFirstDayOfWeek(Calendar.MONDAY);

        cld.set(Calendar.DAY_OF_WEEK,Calendar.MONDAY);

        String monday = sdf.format(cld.getTime());

        cld.add(Calendar.DATE,7);
        String nextMonday = sdf.format(cld.getTime());

        // Both branches build the same two grouped counts; the non-empty branch adds an orglib
        // placeholder, and each result map goes from type name to copy count.
        if("".equals(orglib)){
            String sqlForThisweekOnshelf = "select bt.typename,count(bt.typename) tncount from holding h,biblios b,p_booktype bt " +
                                           "where h.bookrecno=b.bookrecno and b.booktype=bt.typeno " +
                                           "and h.indate>=to_date('"+monday+"','YYYY-MM-DD') and h.indate<to_date('"+nextMonday+"','YYYY-MM-DD') group by bt.typename";

            String sqlForThismonthOnshelf = "select bt.typename,count(bt.typename) tncount from holding h,biblios b,p_booktype bt " +
                                            "where h.bookrecno=b.bookrecno and b.booktype=bt.typeno " +
                                            "and h.indate>=to_date('"+thisMonth+"','YYYY-MM') group by bt.typename";


            Map<String,Long> thisweekOnshelfCountMap = (Map<String,Long>) jdbcTemplate.query(sqlForThisweekOnshelf,new getHoldingCountGroupbyBooktypeResultSetExtractor());
            Map<String,Long> thismonthOnshelfCountMap = (Map<String,Long>) jdbcTemplate.query(sqlForThismonthOnshelf,new getHoldingCountGroupbyBooktypeResultSetExtractor());
            Map<String,Map<String,Long>> map = new HashMap<String,Map<String,Long>>();

            map.put("thisweek",thisweekOnshelfCountMap);
            map.put("thismonth",thismonthOnshelfCountMap);

            return map;
        }else{
            String sqlForThisweekOnshelf = "select bt.typename,count(bt.typename) tncount from holding h,biblios b,p_booktype bt " +
                    "where h.bookrecno=b.bookrecno and b.booktype=bt.typeno and h.orglib=? " +
                    "and h.indate>=to_date('"+monday+"','YYYY-MM-DD') and h.indate<to_date('"+nextMonday+"','YYYY-MM-DD') group by bt.typename";

            String sqlForThismonthOnshelf = "select bt.typename,count(bt.typename) tncount from holding h,biblios b,p_booktype bt " +
                    "where h.bookrecno=b.bookrecno and b.booktype=bt.typeno and h.orglib=? " +
                    "and h.indate>=to_date('"+thisMonth+"','YYYY-MM') group by bt.typename";


            Map<String,Long> thisweekOnshelfCountMap = (Map<String,Long>) jdbcTemplate.query(sqlForThisweekOnshelf,new Object[]{orglib},new getHoldingCountGroupbyBooktypeResultSetExtractor());
            Map<String,Long> thismonthOnshelfCountMap = (Map<String,Long>) jdbcTemplate.query(sqlForThismonthOnshelf,new Object[] {orglib},new getHoldingCountGroupbyBooktypeResultSetExtractor());
            Map<String,Map<String,Long>> map = new HashMap<String,Map<String,Long>>();

            map.put("thisweek",thisweekOnshelfCountMap);
            map.put("thismonth",thismonthOnshelfCountMap);

            return map;
        }
    }

    @Override
    public List<Long> getDistinctBookrecnosInBookrecnosWithOnline(String curlocal,Paginator paginator,String orderField,String orderSort){
        // Runs the helper query twice: first as a count, to size the paginator, then for one page
        // of record numbers in the rownum window from start index plus one to end index.
        String selectPart = "count(bookrecno)";
        String wherePage = "";
        String sql = this.returnSqlToGetDistinctBookrecnosInBookrecnosWithOnline(selectPart,"","","");
        int count = (int) jdbcTemplate.queryForObject(sql,Integer.class,new Object[]{curlocal});
        paginator.init(count);

        selectPart = "bookrecno";
        wherePage = " where rw.rown between ? and ? ";
        sql = this.returnSqlToGetDistinctBookrecnosInBookrecnosWithOnline(selectPart,wherePage,orderField,orderSort);
        List<Long> list = jdbcTemplate.queryForList(sql,new Object[]{curlocal,paginator.getStartIndex() + 1, paginator.getEndIndex()},Long.class);
        return list;
    }

    private String returnSqlToGetDistinctBookrecnosInBookrecnosWithOnline(String selectPart,String wherePage,String orderField,String orderSort){
        // orderField is added to both the inner select list and the order by, so the outer query
        // can sort on it; with a blank field no ordering is applied, as in the count call.
        String orderby = "";
        if(StringUtils.isNotBlank(orderField)){
            orderby = " order by "+orderField+" "+orderSort;
        }
        String field = StringUtils.isNotBlank(orderField)?","+orderField:"";
        // Copies whose barcode is in an express order with state 1, 2 or 10 are excluded; rownum
        // is taken inside the inner select, and the outer where clause applies the page window.
        String sql = "SELECT "+selectPart+" from (SELECT distinct(h.bookrecno) bookrecno,rownum rown "+field+" from holding h,biblios b " +
                "where h.bookrecno = b.bookrecno  and h.curlocal=? and h.barcode not in (SELECT ed.barcode " +
                "from EXPRESS_ORDERDETAIL ed,express_order eo where ed.EXPRESS_ID = eo.id and eo.state in (1,2,10)) "+orderby +
                " )rw "+wherePage;
        return sql;
    }

    @Override
    public List<BibliosMapping> getSimpleBibliosInfoWithOnline(String curlocal,Paginator paginator,int minBookrecnosSize){
        // A size of 0 or less falls back to three records; if no record numbers are gathered, an
        // empty list is returned without querying biblios.
        if(minBookrecnosSize <= 0){
            minBookrecnosSize = 3; //默认最少3条
        }
        Map<Long,Long> bookrecnoMap = this.getBookrecnoMapWithSizeEnough(curlocal,paginator,minBookrecnosSize);
        if(bookrecnoMap.isEmpty()){
            return new ArrayList<BibliosMapping>();
        }
        String bibliosSql = "SELECT bookrecno,author,booktype,classno,isbn,page," +
                            "price,pubdate,publisher,subject,title from biblios where bookrecno in (:bookrecnos)";
        MapSqlParameterSource paramMap = new MapSqlParameterSource();
        // The map's values are the record numbers, since keys and values are stored equal; the
        // in-list returns one BibliosMapping per matching biblios row.
        paramMap.addValue("bookrecnos",bookrecnoMap.values());
        List<BibliosMapping> BibliosMappingList = namedParameterJdbcTemplate.query(bibliosSql,paramMap,new BibliosMappingRowMapper());
        return BibliosMappingList;
    }

    private static final class BibliosMappingRowMapper implements RowMapper<BibliosMapping>{
        @Override
        public BibliosMapping mapRow(ResultSet rs, int rowNum) throws SQLException {
            BibliosMapping biblios = new BibliosMapping();
            biblios.setBookrecno(rs.getLong("bookrecno"));
            biblios.setAuthor(rs.getString("author"));
            biblios.setBooktype(rs.getInt("booktype"));
            biblios.setClassno(rs.getString("classno"));
            biblios.setIsbn(rs.getString("isbn"));
            biblios.setPage(rs.getString("page"));
            biblios.setPrice(rs.getString("price"));
            biblios.setPubdate(rs.getString("pubdate"));
            biblios.setPublisher(rs.getString("publisher"));
            biblios.setSubject(rs.getString("subject"));
            biblios.setTitle(rs.getString("title"));
            return biblios;
        }
    }

    public Map<Long, Long> getBookrecnosFromHolding(String curlocal, Paginator paginator, Map<Long,Long> bookrecnoMap){
        // Counts state-2 copies at the location to size the paginator, then fetches one row past
        // the page end to detect whether another page follows.
        String sql = "SELECT count(h.bookrecno) from holding h where h.curlocal = ? and h.state = 2 ";
        int count = jdbcTemplate.queryForObject(sql,Integer.class,new Object[]{curlocal});
        paginator.init(count);
        String pageSql = "SELECT bookrecno from (SELECT rownum rn,h.bookrecno from holding h where h.curlocal = ? and h.state = 2 )sub where sub.rn BETWEEN ? and ?";
        // The window is start index plus one through end index plus one; with 10 rows per page and
        // a start of 0 this fetches rn 1 to 11.
        List<Long> bookrecnoList = jdbcTemplate.queryForList(pageSql,Long.class,new Object[]{curlocal, paginator.getStartIndex() + 1, paginator.getEndIndex()+1});
        if(bookrecnoList != null && bookrecnoList.size() > 0){
            // Returns null when the caller passes no map or when the page is empty; otherwise
            // record numbers go into the given map as key and value, collapsing duplicates.
            if(bookrecnoMap == null){
                return null;
            }
            for(int i=0;i<bookrecnoList.size();i++){
               bookrecnoMap.put(bookrecnoList.get(i),bookrecnoList.get(i));
            }
            if(bookrecnoList.size() == paginator.getRows()+1){
                //若查询到的结果大于每页显示行数时，去掉最后一条，以免获取到下一页开始的第一条记录时出现重复数据
                bookrecnoMap.remove(bookrecnoList.get(bookrecnoList.size()-1));
            }
            return bookrecnoMap;
        }else{
            return null;
        }
    }

    public Map<Long,Long> getBookrecnoMapWithSizeEnough(String curlocal,Paginator paginator,int minBookrecnosSize){
        // Each call fills the shared map with one page; while fewer than minBookrecnosSize
        // distinct records are found and pages remain, the paginator is advanced in place and the
        // method recurses, so the paginator ends on the last page read.
        Map<Long,Long> map = new HashMap<Long,Long>();
        this.getBookrecnosFromHolding(curlocal,paginator,map);
        if(map.size()<minBookrecnosSize && paginator.getPage() < paginator.getPages()){
            paginator.setPage(paginator.getPage()+1);
            map.putAll(getBookrecnoMapWithSizeEnough(curlocal,paginator,minBookrecnosSize));
        }
        return map;
    }

    /**
     * Reads every row into a map from type name to count; it returns Object, so callers cast the
     * result to Map<String, Long>.
     */
    public class getHoldingCountGroupbyBooktypeResultSetExtractor implements ResultSetExtractor<Object> {
        @Override
        public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
            Map<String, Long> map = new HashMap<String, Long>();
            while (rs.next()) {
                map.put(rs.getString("typename"), rs.getLong("tncount"));
            }
            return map;
        }
    }

    /**
     * 按书目记录号批量取馆藏，并按书目记录号分组
     * @param bookrecnos
     * @param reader
     * @return
     */
    @Override
    public Map<Long, List<Holding>> getHoldingListByBookrecnoWithOrdered(Long[] bookrecnos, Reader reader) {
        //过滤条件
        String filterSql = this.getFilterSQL("h.", reader);
        //是否取消按馆藏区域(所在馆藏位置)分组
        String holdingListWithoutCurLibOrLocal = systemOptionService.getOptionValue("holdingListWithoutCurLibOrLocal");
        // Passes the record list, filter and layout option to a MyBatis statement by its full id,
        // then groups the returned copies by record number in result order; records with no
        // matching copies are absent from the map.
        Map<String, Object> map = new HashMap<>();
        map.put("bookrecnos", Arrays.asList(bookrecnos));
        map.put("filterSql", filterSql);
        map.put("holdingListWithoutCurLibOrLocal", holdingListWithoutCurLibOrLocal);
        List<Holding> currentHoldingList = sqlSession.selectList("com.bravetor.opac.mapper.HoldingMapper.listHoldingByBookrecnoWithOrdered", map);
        Map<Long, List<Holding>> holdinglistMap = new HashMap<>();
        for (Holding holding : currentHoldingList) {
            List<Holding> holdings = holdinglistMap.computeIfAbsent(holding.getBookrecno(), k -> new ArrayList<>());
            holdings.add(holding);
        }
        return holdinglistMap;
    }

}
