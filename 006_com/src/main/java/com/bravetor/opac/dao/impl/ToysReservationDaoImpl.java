/*
 * Spring repository that runs plain JdbcTemplate SQL against toy reservations, toy loan-work
 * records, toy loan rules, service-loan rules, holdings, readers and the circulation log. Most
 * lookups build their WHERE clause at run time: they start from "where 1=1" and append "and
 * column=?" for each criterion that is neither null nor empty, adding the bind value to a list in
 * the same order. Writes cover adding and cancelling a reservation, inserting or deleting
 * loan-work rows, and incrementing loan counters. The only state held is the injected template and
 * a logger, so each method stands on its own.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.ToysReservationDao;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.ToysReservation;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

@Repository
public class ToysReservationDaoImpl implements ToysReservationDao {
    private final Logger log = LoggerFactory.getLogger(ToysReservationDaoImpl.class);

    /**
     * Filled in by Spring injection. Every statement in this class runs through this template.
     */
    @Autowired
    public JdbcTemplate jdbcTemplate;

    /**
     * REQUIRED propagation joins a transaction the caller already has, or starts a new one.
     * rollbackFor=Exception also rolls back on checked exceptions. synchronized allows only one
     * call at a time on this bean instance within one JVM.
     */
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public synchronized boolean addToysReservation(ToysReservation toysReservation, Reader reader) {
        // Only a normal return carries this value, and it is then always true, even if the insert
        // touched no rows. Failures reach the caller as a RuntimeException.
        boolean reserved = true;
        StringBuffer sql = new StringBuffer();
        // Twelve columns. rdlib and rdid come from the Reader argument, not from the reservation.
        sql.append("insert into toys_reservation(bookrecno,rdlib,notifynum,resdate,canceldate,dueTime,reslib,rdid,state,resday,res_time,barcode) ");
        sql.append("VALUES(?,?,?,?,?,?,?,?,?,?,?,?) ");
        try {
            // The bind array must follow the column list position by position. For example, the
            // eighth value, reader.getRdid(), fills rdid.
            int count = jdbcTemplate.update(sql.toString(),
                    new Object[]{toysReservation.getBookrecno(), reader.getRdLib(),
                            toysReservation.getNotifynum(), toysReservation.getResdate(),
                            toysReservation.getCanceldate(), toysReservation.getDueTime(),
                            toysReservation.getReslib(), reader.getRdid(), toysReservation.getState(),
                            toysReservation.getResday(), toysReservation.getResTime(), toysReservation.getBarcode()});
            // The log row is written only when the reservation insert reported at least one
            // affected row. Both inserts share the transaction, so a failed log insert undoes the
            // reservation.
            if (count > 0) {
                // 写日志
                sql = new StringBuffer();
                sql.append("insert into log_cir (logtype,libcode,userid,ipaddr,tablename,data1,data2,data3,data4,regtime) ");
                // logtype and tablename are literals. The binds map to libcode=reslib,
                // userid=rdid, ipaddr=reader host IP, data1=bookrecno, data2=rdid, data3=barcode,
                // data4=resday+" "+resTime and regtime=resdate. For example, resday "X" and
                // resTime "2" store data4 "X 2".
                sql.append(" values('40f03',?,?,?,'toys_reservation',?,?,?,?,?) ");
                jdbcTemplate.update(sql.toString(), new Object[]{toysReservation.getReslib(),
                        reader.getRdid(), reader.getRdHostIp(), toysReservation.getBookrecno(),
                        reader.getRdid(), toysReservation.getBarcode(),
                        toysReservation.getResday() + " " + toysReservation.getResTime(),
                        toysReservation.getResdate()});

            }
        } catch (Exception e) {
            // The exception is logged with its stack trace and rethrown as a RuntimeException,
            // which makes the transaction roll back.
            reserved = false;
            log.error("Adding ToysReservation Error." + e.getMessage(), e);
            throw new RuntimeException("玩具预约失败!请查看上面的错误");
        }

        return reserved;
    }

    @Override
    public List<ToysReservation> getReservation(ToysReservation toysReservation) {
        StringBuffer sql = new StringBuffer();
        // These column names must match the ones ToysReservationRowMapper reads.
        sql.append("select ").append("bookrecno ").append(",rdlib ")
                .append(",notifynum ").append(",resdate ").append(",canceldate ").append(",duetime ")
                .append(",reslib ").append(",rdid ").append(",state ").append(",resday ")
                .append(",res_time ").append(",barcode ").append("from toys_reservation where 1=1 ");
        // Bind values in placeholder order. Each if-block appends its SQL fragment and its value
        // together, so the two stay aligned.
        List<Object> list = new ArrayList<Object>();
        if (!StringUtils.isEmpty(toysReservation.getBookrecno())) {
            sql.append("and bookrecno = ? ");
            list.add(toysReservation.getBookrecno());
        }
        if (!StringUtils.isEmpty(toysReservation.getRdlib())) {
            sql.append("and rdlib = ? ");
            list.add(toysReservation.getRdlib());
        }
        if (!StringUtils.isEmpty(toysReservation.getNotifynum())) {
            sql.append("and notifynum = ? ");
            list.add(toysReservation.getNotifynum());
        }
        if (!StringUtils.isEmpty(toysReservation.getResdate())) {
            sql.append("and resdate = ? ");
            list.add(toysReservation.getResdate());
        }
        if (!StringUtils.isEmpty(toysReservation.getCanceldate())) {
            sql.append("and canceldate = ? ");
            list.add(toysReservation.getCanceldate());
        }
        if (!StringUtils.isEmpty(toysReservation.getDueTime())) {
            sql.append("and duetime = ? ");
            list.add(toysReservation.getDueTime());
        }
        if (!StringUtils.isEmpty(toysReservation.getReslib())) {
            sql.append("and reslib = ? ");
            list.add(toysReservation.getReslib());
        }
        if (!StringUtils.isEmpty(toysReservation.getRdid())) {
            sql.append("and rdid = ? ");
            list.add(toysReservation.getRdid());
        }
        if (!StringUtils.isEmpty(toysReservation.getState())) {
            sql.append("and state = ? ");
            list.add(toysReservation.getState());
        }
        if (!StringUtils.isEmpty(toysReservation.getResday())) {
            sql.append("and resday = ? ");
            list.add(toysReservation.getResday());
        }
        if (!StringUtils.isEmpty(toysReservation.getResTime())) {
            sql.append("and res_time = ? ");
            list.add(toysReservation.getResTime());
        }
        if (!StringUtils.isEmpty(toysReservation.getBarcode())) {
            sql.append("and barcode = ? ");
            list.add(toysReservation.getBarcode());
        }
        List<ToysReservation> query = jdbcTemplate.query(sql.toString(), list.toArray(), new ToysReservationRowMapper());
        return query;
    }

    /**
     * 统计玩具预约时段个数
     */
    @Override
    public int getReservationNum(ToysReservation toysReservation) {
        StringBuffer sql = new StringBuffer();
        sql.append(" select count(*) from ( ").append("select count(*) from toys_Reservation where reslib = ? and rdid = ? and state = ? group by resday,res_Time ").append(") ");
        Integer count = jdbcTemplate.queryForObject(sql.toString(), new Object[]{toysReservation.getReslib(),
                toysReservation.getRdid(), toysReservation.getState()}, Integer.class);
        // count(*) always returns a row, so unboxing here does not meet a null.
        return count;
    }


    /**
     * 玩具预约情况的统计
     */
    @Override
    public List getReservationSituation(ToysReservation toysReservation) {
        if (StringUtils.isEmpty(toysReservation.getRdid())) {
            return null;
        }
        if (toysReservation.getState() == null) {
            return null;
        }
        StringBuffer sql = new StringBuffer();
        // Only reservations whose canceldate is not earlier than the database's current time are
        // counted, per day and slot. The quoted aliases keep the exact case of the map keys
        // "resday", "res_Time" and "couNum".
        sql.append("select resday as \"resday\" ,res_Time as \"res_Time\" ,count(*) as \"couNum\" from toys_Reservation where rdid=? and state=? and canceldate>=sysdate group by resday,res_Time ");
        List list = jdbcTemplate.queryForList(sql.toString(), new Object[]{toysReservation.getRdid(), toysReservation.getState()});
        return list;
    }

    /**
     * 统计某日某一时段预约人的id
     */
    @Override
    public List getReservationPersonByPeriod(ToysReservation toysReservation) {
        if (StringUtils.isEmpty(toysReservation.getResday())) {
            return null;
        }
        if (StringUtils.isEmpty(toysReservation.getResTime())) {
            return null;
        }
        StringBuffer sql = new StringBuffer();
        // canceldate must be strictly later than the current time here, unlike the >= test in
        // getReservationSituation. Grouping by rdid lists each reader once, even if that reader
        // holds several rows in the slot.
        sql.append("select rdid from toys_Reservation  where resday=? and res_time=? and canceldate> sysdate  group by rdid");
        List list = jdbcTemplate.queryForList(sql.toString(), new Object[]{toysReservation.getResday(), toysReservation.getResTime()});
        return list;
    }


    /**
     * 统计用户玩具预约时段个数
     */
    public int getReservationPeriodByRdid(ToysReservation toysReservation) {
        StringBuffer sql = new StringBuffer();
        sql.append("select count(*) from ( select count(*) from toys_Reservation where rdid = ? and state = ? group by resday,res_Time ) ");
        Integer count = jdbcTemplate.queryForObject(sql.toString(), new Object[]{toysReservation.getRdid(),
                toysReservation.getState()}, Integer.class);
        return count;
    }

    /**
     * 判断玩具是否已被预约
     */
    @Override
    public boolean isReservation(ToysReservation toysReservation) {
        // Any row for this record, library, day and slot counts, whatever its state or canceldate.
        String sql = "select count(*) from toys_reservation where bookrecno=? and reslib=? and resday=? and res_time=? ";
        int count = jdbcTemplate.queryForObject(sql, Integer.class,
                new Object[]{toysReservation.getBookrecno(), toysReservation.getReslib(),
                        toysReservation.getResday(), toysReservation.getResTime()});
        return count > 0;
    }

    @Override
    public List<Map<String, Object>> getToysLoan(Map<String, Object> params) {

        StringBuffer sql = new StringBuffer();
        ArrayList<Object> data = new ArrayList<>();
        sql.append("select ").append("rule_no as \"ruleNo\" ").append(",libcode as \"libcode\" ").append(",daily_lend_times as \"dailyLendTimes\" ").append(",each_lend_num as \"eachLendNum\" ").append(",each_enter_num as \"eachEnterNum\" ").append(",damage_magnification as \"damageMagnification\" ").append(",lost_magnification as \"lostMagnification\" ").append(",is_can_change as \"isCanChange\" ").append(",is_timeout_can_lend as \"isTimeoutCanLend\" ").append(",clear_advance_time as \"clearAdvanceTime\" ").append(",is_can_reservations as \"isCanReservations\" ").append(",reservations_times as \"reservationsTimes\" ").append(",is_lib_can_reservations as \"isLibCanReservations\" ").append(",is_lib_can_loan as \"isLibCanLoan\" ").append(",times_lend_limit as \"timesLendLimit\" ").append(",holiday_times_limit as \"holidayTimesLimit\" ").append(",advance_res_days as \"advanceResDays\" ").append("from p_toys_loan where 1=1 ");
        String[] andColumnName = new String[]{"rule_no",
                "libcode", "daily_lend_times", "each_lend_num", "each_enter_num",
                "damage_magnification", "lost_magnification", "is_can_change",
                "is_timeout_can_lend", "clear_advance_time", "is_can_reservations",
                "reservations_times", "is_lib_can_reservations", "is_lib_can_loan",
                "times_lend_limit", "holiday_times_limit", "advance_res_days"};

        // Column names in the SQL text come only from this fixed array, and params supplies only
        // the bound values. For example, {libcode:"L1", rule_no:""} adds " and libcode=?" with
        // binds [L1].
        for (String columnName : andColumnName) {
            if (params.get(columnName) == null || "".equals(params.get(columnName)))
                continue;
            sql.append(String.format(" and %s=?", columnName));
            data.add(params.get(columnName));
        }
        // Logs the final SQL and the comma-joined bind values at info level.
        log.info(sql.toString());
        log.info(org.apache.commons.lang3.StringUtils.join(data, ','));
        List<Map<String, Object>> result = jdbcTemplate.queryForList(sql.toString(), data.toArray());

        return result;
    }


    /**
     * 取消玩具预约/预定
     */
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public boolean cancelPredetermineToy(ToysReservation toysReservation) {
        int state = 0;
        if (toysReservation.getState() != null) {
            state = toysReservation.getState();
        }
        boolean cancelled = true;
        try {
            StringBuffer sql = new StringBuffer();
            // Matches only rows still in state 1 for this barcode, slot and reader. It stamps
            // duetime with the database time and sets the new state.
            sql.append("update toys_reservation set duetime=SYSDATE ,state=? where barcode=? and resday=? and res_time=? and rdid=? and  state=1 ");
            int update = jdbcTemplate.update(sql.toString(), new Object[]{state,
                    toysReservation.getBarcode(), toysReservation.getResday(),
                    toysReservation.getResTime(), toysReservation.getRdid()});
            // Returns false when no active reservation matched.
            if (update <= 0) {
                cancelled = false;
            }

        } catch (Exception e) {
            // Any database error is logged and rethrown as a RuntimeException, so the transaction
            // rolls back.
            cancelled = false;
            LoggerFactory.getLogger(getClass()).error("取消玩具预约失败", e);
            throw new RuntimeException("Database error!Roll back!");
        }
        return cancelled;
    }


    @Override
    public List<Map<String, Object>> getPserloanByParams(Map<String, Object> params) {
        StringBuffer sql = new StringBuffer("select ruleno from p_serloan where 1=1");
        List data = new ArrayList();

        String[] andColumnName = new String[]{"ruleno", "sprdtype", "spdesc", "libcode"};

        for (String columnName : andColumnName) {
            if (params.get(columnName) == null || "".equals(params.get(columnName))) continue;

            sql.append(String.format(" and %s=?", columnName));
            data.add(params.get(columnName));
        }
        log.info(sql.toString());
        log.info(org.apache.commons.lang3.StringUtils.join(data, ','));
        List<Map<String, Object>> maps = jdbcTemplate.queryForList(sql.toString(), data.toArray());
        return maps;
    }

    @Override
    public String getSpruleByRdid(String rdid) {
        StringBuffer sql = new StringBuffer("select sprule from reader where rdid=?");

        return jdbcTemplate.queryForObject(sql.toString(), new Object[]{rdid}, String.class);
    }

    /**
     * 用户已经超出多少天
     */
    @Override
    public Integer getDateOverNum(String ruleno, String ruleDate) {
        StringBuffer sql = new StringBuffer("select (to_date(to_char(SYSDATE,'yyyy-MM-dd'),'yyyy-MM-dd')-to_date(?,'yyyy-MM-dd')-SPVALIDATE) num from P_SERLOAN where ruleno=? ");
        log.info(sql.toString());
        // Bind order is ruleDate, then ruleno, matching the placeholders.
        return jdbcTemplate.queryForObject(sql.toString(), new Object[]{ruleDate, ruleno}, Integer.class);
    }


    @Override
    public Integer getAppointPersonNum(String dateStr, String curTimes, String libcode, String rdid) {
        StringBuffer sql = new StringBuffer();
        List<Object> data = new ArrayList<>();
        // UNION merges readers with a loan-work row on that date and slot with readers holding a
        // state 1 or 2 reservation there, and removes duplicates. For example, loan {A} and
        // reservations {A,B} give {A,B}, so the count is 2.
        sql.append(" select count(rdid) from (")
                .append(" select  rdid from toys_loanwork where to_char(loan_date,'yyyy-MM-dd') =? and toys_times =? and libcode=? ")
                .append(" UNION select rdid from toys_reservation where resday  =? and res_time  =? and reslib=? and (state =1 or state=2)")
                .append(" )");
        // The same date, slot and library triple is bound twice, once for each half of the UNION.
        // dateStr is compared both with loan_date formatted as yyyy-MM-dd and with resday as
        // stored.
        data.add(dateStr);
        data.add(curTimes);
        data.add(libcode);
        data.add(dateStr);
        data.add(curTimes);
        data.add(libcode);
        // The WHERE clause follows the closing parenthesis, so it filters the merged set. In the
        // example above, rdid=A gives 1.
        if (!StringUtils.isEmpty(rdid)) {
            sql.append(" where rdid !=?");
            data.add(rdid);
        }
        log.info(sql.toString());
        return jdbcTemplate.queryForObject(sql.toString(), data.toArray(), Integer.class);
    }

    @Override
    public List<Map<String, Object>> getUpLoanToy(Map<String, Object> params) {
        List data = new ArrayList<>();
        StringBuffer sql = new StringBuffer("select libcode as libcode,barcode as barcode,bookrecno as bookrecno,up_man as upMan from toys_up_loan where 1=1 ");

        String[] andColumnName = new String[]{"libcode", "barcode", "bookrecno", "up_man"};

        for (String columnName : andColumnName) {
            if (params.get(columnName) == null || "".equals(params.get(columnName)))
                continue;

            sql.append(String.format(" and %s=?", columnName));
            data.add(params.get(columnName));
        }

        log.info(sql.toString());
        log.info(org.apache.commons.lang3.StringUtils.join(data, ','));
        List<Map<String, Object>> maps = jdbcTemplate.queryForList(sql.toString(), data.toArray());

        return maps;
    }

    @Override
    public List<Map<String, Object>> toysIsOtherReservation(Map<String, Object> params) {
        List data = new ArrayList<>();
        StringBuffer sql = new StringBuffer("select rowid as \"id\",bookrecno as \"bookrecno\",rdlib as \"rdlib\", notifynum as \"notifynum\", " +
                "resdate as \"resdate\", canceldate as \"canceldate\", duetime as \"duetime\",reslib as \"reslib\",rdid as \"rdid\",state as \"state\"," +
                "resday as \"resday\",res_time as \"res_time\", barcode as \"barcode\" from toys_reservation where 1=1 ");

        String[] andColumnName = new String[]
                {"bookrecno",
                        "rdlib",
                        "notifynum",
                        "resdate",
                        "canceldate",
                        "duetime",
                        "reslib",
                        "rdid",
                        "state",
                        "resday",
                        "res_time",
                        "barcode"
                };


        for (String columnName : andColumnName) {
            if (params.get(columnName) == null || "".equals(params.get(columnName)))
                continue;
            sql.append(String.format(" and %s=?", columnName));
            data.add(params.get(columnName));
        }


        // noRdid excludes that reader's rows, for example to find other readers' reservations of
        // the same toy.
        if (params.get("noRdid") != null && !"".equals(params.get("noRdid"))) {
            sql.append(" and rdid!=?");
            data.add(params.get("noRdid"));
        }
        // Any non-empty stateNormal value limits results to states 1 or 2. The value itself is not
        // bound.
        if (params.get("stateNormal") != null && !"".equals(params.get("stateNormal"))) {
            sql.append(" and (state =1 or state=2) ");
        }


        log.info(sql.toString());
        log.info(org.apache.commons.lang3.StringUtils.join(data, ','));
        List<Map<String, Object>> list = jdbcTemplate.queryForList(sql.toString(), data.toArray());
        return list;
    }

    @Override
    public Integer addToysLoanWork(Map<String, Object> params) {
        List data = new ArrayList<>();
        StringBuffer insertColumnName = new StringBuffer();
        StringBuffer insertColumnValue = new StringBuffer();
        String[] andColumnName = new String[]
                {"rdid",
                        "bookrecno",
                        "toys_times",
                        "loan_date",
                        "due_time",
                        "libcode",
                        "barcode",
                        "timesno",
                };


        // Each present key adds a column name and a "?" with a leading comma, and appends its
        // value to data in the same order.
        for (String columnName : andColumnName) {
            if (params.get(columnName) == null || "".equals(params.get(columnName)))
                continue;
            insertColumnName.append(String.format(",%s ", columnName));
            insertColumnValue.append(",? ");
            data.add(params.get(columnName));
        }

        // loanDateStr is bound as text and converted with to_date in yyyy-MM-dd format.
        if (params.get("loanDateStr") != null && !"".equals(params.get("loanDateStr"))) {
            insertColumnName.append(",loan_date ");
            insertColumnValue.append(",to_date(?,'yyyy-MM-dd') ");
            data.add(params.get("loanDateStr"));
        }
        // dueTime is inserted as a raw SQL expression
        if (params.get("dueTime") != null && !"".equals(params.get("dueTime"))) {
            insertColumnName.append(",due_time ");
            insertColumnValue.append(String.format(",%s ", params.get("dueTime")));
        }


        // With nothing to insert it returns 0 without touching the database.
        if (insertColumnName.length() == 0) {
            return 0;
        }

        // substring(1) drops the leading comma. For example, rdid and libcode produce "rdid
        // ,libcode " and "? ,? ".
        String sql = "insert into toys_loanwork (" + insertColumnName.substring(1) + ") values(" + insertColumnValue.substring(1) + ")";

        return jdbcTemplate.update(sql, data.toArray());
    }

    @Override
    public Integer updateHoldingStateTotalloannum(String barcode, String state) {
        // Sets the holding state and increments totalloannum, treating NULL as 0 so the first loan
        // stores 1. Returns the number of updated rows, 0 for an unknown barcode.
        String sql = "update holding set state =? ,totalloannum = CASE WHEN totalloannum IS NULL THEN 1 ELSE totalloannum + 1 end where barcode=? ";
        Object[] data = new Object[]{state, barcode};

        log.info(sql.toString());
        log.info(org.apache.commons.lang3.StringUtils.join(data, ','));

        return jdbcTemplate.update(sql, data);
    }

    @Override
    public Integer updateReaderTotalloannum(String rdid) {
        // Same NULL-as-zero increment on the reader's totalloannum.
        String sql = "update reader set totalloannum = CASE WHEN totalloannum IS NULL THEN 1 ELSE  totalloannum + 1 end WHERE rdid=? ";
        Object[] data = new Object[]{rdid};

        log.info(sql.toString());
        log.info(org.apache.commons.lang3.StringUtils.join(data, ','));

        return jdbcTemplate.update(sql, data);
    }

    /**
     * 读者已经借多少次玩具了
     */
    @Override
    public int haveLoanNumTimes(String rdid, String libcode, String toySession) {
        List data = new ArrayList<>();
        // Counts today's log rows of one fixed logtype for this reader (data2) and library. With a
        // session it counts matching rows. Without one it counts distinct non-null data4 values.
        // For example, today's data4 values S1, S1, S1, S2 give 3 for session S1 and 2 without a
        // session.
        StringBuffer sql = new StringBuffer("select count(").append(null != toySession && !"".equals(toySession) ? "*" : "distinct data4").append(") from log_cir where to_char(regtime,'yyyy-MM-dd')=to_char(SYSDATE,'yyyy-MM-dd') ");
        sql.append("and logtype=? and data2=? and libcode=? ");
        data.add("40g01");
        data.add(rdid);
        data.add(libcode);

        if (null != toySession && !"".equals(toySession)) {
            sql.append(" and data4=? ");
            data.add(toySession);
        } else {
            sql.append(" and data4 is not null ");
        }
        log.info(sql.toString());
        log.info(org.apache.commons.lang3.StringUtils.join(data, ','));
        return jdbcTemplate.queryForObject(sql.toString(), data.toArray(), Integer.class);
    }

    @Override
    public List<Map<String, Object>> getToysLoanwork(Map<String, Object> params) {
        List data = new ArrayList<>();
        StringBuffer sql = new StringBuffer("select rdid as \"rdid\", bookrecno as \"bookrecno\", toys_times as \"toysTimes\", " +
                "loan_date as \"loanDate\",due_time as \"dueTime\", libcode as \"libcode\", barcode as \"barcode\", timesno as \"timesno\" " +
                "from toys_loanwork where 1=1 ");

        String[] andColumnName = new String[]{
                "rdid", "bookrecno", "toys_times", "loan_date", "due_time", "libcode", "barcode", "timesno",
        };

        for (String columnName : andColumnName) {
            if (params.get(columnName) == null || "".equals(params.get(columnName)))
                continue;

            sql.append(String.format(" and %s=? ", columnName));
            data.add(params.get(columnName));
        }

        List<Map<String, Object>> mapList = jdbcTemplate.queryForList(sql.toString(), data.toArray());
        return mapList;
    }

    @Override
    public boolean deleteToysLoanwork(Map<String, Object> params) {
        List data = new ArrayList<>();
        StringBuffer deleteCondition = new StringBuffer();
        String[] andColumnName = new String[]{
                "rdid", "bookrecno", "toys_times", "loan_date", "due_time", "libcode", "barcode", "timesno",
        };
        // The first present condition is written without "and" and later ones with it, so the
        // clause joins with AND.
        for (String columnName : andColumnName) {
            if (params.get(columnName) == null || "".equals(params.get(columnName)))
                continue;

            if (org.apache.commons.lang3.StringUtils.isBlank(deleteCondition.toString()))
                deleteCondition.append(String.format("%s=? ", columnName));
            else
                deleteCondition.append(String.format(" and %s=? ", columnName));

            data.add(params.get(columnName));
        }
        // 1!=1 is always false, so only the parenthesized conditions decide which rows go. For
        // example, rdid and barcode give "where 1!=1 or (rdid=?  and barcode=? )".
        String sql = String.format("delete from toys_loanwork where 1!=1 or (%s) ", deleteCondition.toString());
        log.info(sql);
        log.info(org.apache.commons.lang3.StringUtils.join(data, ','));
        // True when at least one row was deleted.
        return jdbcTemplate.update(sql, data.toArray()) > 0;
    }

    @Override
    public Integer getReservationNumByRdid(String rdid) {
        // Counts the reader's reservations in state 1 or 2 whose canceldate is not earlier than
        // the current time.
        String sql = "select count(*) from toys_reservation where rdid=? and (canceldate >= SYSDATE and (state = 1 or state=2))";
        return jdbcTemplate.queryForObject(sql, new Object[]{rdid}, Integer.class);
    }

    /**
     * Maps one toys_reservation row onto a ToysReservation by column name. JDBC getInt returns 0
     * for SQL NULL, so a null bookrecno, notifynum or state arrives as 0.
     */
    private static final class ToysReservationRowMapper implements RowMapper<ToysReservation> {
        @Override
        public ToysReservation mapRow(ResultSet rs, int rowNum) throws SQLException {
            ToysReservation toysReservation = new ToysReservation();
            toysReservation.setBookrecno(rs.getInt("bookrecno"));
            toysReservation.setRdlib(rs.getString("rdlib"));
            toysReservation.setNotifynum(rs.getInt("notifynum"));
            toysReservation.setResdate(rs.getDate("resdate"));
            toysReservation.setCanceldate(rs.getDate("canceldate"));
            toysReservation.setDueTime(rs.getDate("duetime"));
            toysReservation.setReslib(rs.getString("reslib"));
            toysReservation.setRdid(rs.getString("rdid"));
            toysReservation.setState(rs.getInt("state"));
            toysReservation.setResday(rs.getString("resday"));
            toysReservation.setResTime(rs.getString("res_time"));
            toysReservation.setBarcode(rs.getString("barcode"));
            return toysReservation;
        }
    }

}
