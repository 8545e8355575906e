/*
 * Provisions merchant users, cashier roles and payment routing over one JDBC Connection handed in
 * by the caller. Lookups in cs_mer_user find a user by organization and phone-number username.
 * initWebManRole makes sure an organization has both sys_role "1" and "2" roles, each created with
 * a sequence id and its menu rows, and bindUserRole links a user to a role. conifgPayment ensures
 * a T_MER_PAYMENT row and a CMBC mapping in chps_chnl_merchant_trans, and getTmerInfo reads
 * merchant details. Each method opens and closes its own statement and catches SQLException, so
 * database failures show up as null, false, default or missing results rather than as exceptions.
 */
package com.meldavo.test;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.commons.lang3.StringUtils;

public class DBManager {
    
    /**
     * Shared by every method and never closed or committed here; whoever supplies it controls its
     * lifetime and transaction boundaries.
     */
    Connection conn = null;

    public DBManager(Connection conn) {
        this.conn = conn;
    }

    //删除旧有数据
    public Long deleteUserId(Long userId) {
        // Always returns the given id, whether or not a row was deleted. A null id fails when
        // unboxed for setLong; the catch prints the error and the id is still returned.
        String querySql = "delete from cs_mer_user  where id = ?";
        PreparedStatement pstmt = null;
        try {
            pstmt = conn.prepareStatement(querySql);
            pstmt.setLong(1, userId);
            pstmt.executeUpdate();
            Enter.logger("delete userId = " + userId);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                pstmt.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return userId;
    }

    //修改已有的手机号
    public Long updateUserId(Long userId, String tel) {
        // Sets the username of row userId to tel. Like deleteUserId, it returns the input id
        // whatever the update count.
        String querySql = "update cs_mer_user set username = ? where id = ?";
        PreparedStatement pstmt = null;
        try {
            pstmt = conn.prepareStatement(querySql);
            pstmt.setString(1, tel);
            pstmt.setLong(2, userId);
            pstmt.executeUpdate();
            Enter.logger("update userId = " + userId + ",userName = " + tel);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                pstmt.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return userId;
    }

    //已经录入的手机号
    public Long queryUserId(String merId, String ORGANIZATION_ID, String tel) {
        // merId only appears in log lines; the match uses ORGANIZATION_ID and username. Only the
        // first row's id is taken, so duplicate usernames in one organization return whichever row
        // comes first. Null means no row or a failed query.
        String querySql = "select id from cs_mer_user where ORGANIZATION_ID = ? and username = ?";
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Long userId = null;
        try {
            pstmt = conn.prepareStatement(querySql);
            pstmt.setString(1, ORGANIZATION_ID);
            pstmt.setString(2, tel);
            rs = pstmt.executeQuery();
            if (rs.next()) {
                userId = rs.getLong("id");
            } else {
                Enter.logger("can not find this user:" + tel + ",merId=" + merId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                pstmt.close();
                if (rs != null) {
                    rs.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        Enter.logger("userId = " + userId + ",userName = " + tel);
        return userId;
    }

    /**
     * Returns the id of the sys_role "1" role, existing or newly created; the "2" role is ensured
     * independently and its id is not returned. Because hasWebManRole turns query errors into
     * null, a failed lookup leads to a new role being inserted.
     */
    public Long initWebManRole(String merId, String ORGANIZATION_ID) {
        Enter.logger("initWebManRole");
        Long oldRoleId = hasWebManRole(merId, ORGANIZATION_ID, "1");
        Long roleId = oldRoleId;
        if (oldRoleId == null) {
            roleId = this.getRoleIdSequence();
            this.initRole(roleId, merId, ORGANIZATION_ID, "1");
        }
        if (hasWebManRole(merId, ORGANIZATION_ID, "2") == null) {
            Long roleId2 = this.getRoleIdSequence();
            this.initRole(roleId2, merId, ORGANIZATION_ID, "2");
        }
        return roleId;
    }

    private void initRole(Long id, String merId, String ORGANIZATION_ID, String sysRole) {
        String sql = "insert into cs_mer_role(id,name,ORGANIZATION_ID,descn,sys_role) values(?,?,?,?,?)";
        String name = "";
        // Any sysRole other than "1" gets the cashier name; the same text goes into both name and
        // descn.
        if ("1".equals(sysRole)) {
            name = "WEB收银主管";
        } else {
            name = "WEB收银员";
        }
        PreparedStatement pstmt = null;
        try {
            pstmt = conn.prepareStatement(sql);
            pstmt.setLong(1, id);
            pstmt.setString(2, name);
            // ORGANIZATION_ID is bound as a number here but as a string in the lookups. A
            // non-numeric value throws NumberFormatException, which the SQLException catch does
            // not handle, so it leaves the method.
            pstmt.setLong(3, Long.parseLong(ORGANIZATION_ID));
            pstmt.setString(4, name);
            pstmt.setString(5, sysRole);
            pstmt.executeUpdate();

            // Menu rows are added only after the role insert succeeds, since a failed
            // executeUpdate jumps straight to the catch.
            this.insertRoleMenu(id, sysRole);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            try {
                pstmt.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public Long getRoleIdSequence() {
        Long roleId = null;
        // Reads the next value of cs_role_seq; null is returned if no row comes back or the query
        // fails.
        String sql = "select  cs_role_seq.Nextval from dual";
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            pstmt = conn.prepareStatement(sql);
            pstmt.execute();
            rs = pstmt.executeQuery();
            if (rs.next()) {
                roleId = rs.getLong(1);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            try {
                pstmt.close();
                if (rs != null) {
                    rs.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return roleId;
    }

    //cs_mer_menu_role
    private void insertRoleMenu(Long roleId, String sysRole) {
        // Picks menu id lists by role and by Enter.isPord. sysRole "1" gets ten ids in either
        // branch and any other sysRole gets five; each id becomes one cs_mer_menu_role row, all
        // sent in a single batch.
        Enter.logger("insertRoleMenu");
        String[] menus = null;
        if ("1".equals(sysRole)) {
            if (!Enter.isPord) {
                menus = new String[] { "3", "2", "5", "11", "12", "21", "10079", "10080", "10026", "10056" };
            } else {
                menus = new String[] { "2", "3", "5", "11", "12", "21", "10026", "10048", "10068", "10069" };
            }
        } else {
            if (!Enter.isPord) {
                menus = new String[] { "11", "10079", "10080", "21", "5" };
            } else {
                menus = new String[] { "11", "21", "5", "10068", "10069" };
            }
        }
        String sql = "insert into cs_mer_menu_role(role_id,menu_id) VALUES(?,?)";
        PreparedStatement prest = null;
        try {
            prest = conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
            for (String menuId : menus) {
                prest.setLong(1, roleId);
                // Menu ids are kept as strings and parsed here, so each entry must be a valid
                // long.
                prest.setLong(2, Long.parseLong(menuId));
                prest.addBatch();
            }
            prest.executeBatch();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            try {
                prest.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True as soon as any cs_mer_user_role row exists for the user, whatever its role; only the
     * first role id is logged. Errors leave it false.
     */
    private boolean hasRole(Long userId) {
        boolean has = false;
        String sql = "select user_id, role_id from cs_mer_user_role where user_id = ?";
        PreparedStatement prest = null;
        ResultSet rs = null;
        try {
            prest = conn.prepareStatement(sql);
            prest.setLong(1, userId);
            rs = prest.executeQuery();
            if (rs != null && rs.next()) {
                has = true;
                Long roleId = rs.getLong("role_id");
                Enter.logger(" userId already has role：" + roleId);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            try {
                prest.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return has;
    }

    public void bindUserRole(Long userId, Long roleId) {
        Enter.logger("bindUserRole");
        // The insert is skipped when the user already has any role, so an existing binding is
        // neither replaced by nor joined with roleId.
        if (hasRole(userId)) {
            return;
        }
        String sql = "insert into cs_mer_user_role(user_id,role_id) VALUES(?,?)";
        PreparedStatement prest = null;
        try {
            prest = conn.prepareStatement(sql);
            prest.setLong(1, userId);
            prest.setLong(2, roleId);
            prest.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            try {
                prest.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * merId is not used in the query. The first role id for the organization and sysRole is
     * returned, and query exceptions are swallowed, so the result is then null.
     */
    public Long hasWebManRole(String merId, String ORGANIZATION_ID, String sysRole) {
        String querySql = "select id from cs_mer_role where ORGANIZATION_ID=? and sys_role=?";
        Long roleId = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            pstmt = conn.prepareStatement(querySql);
            pstmt.setString(1, ORGANIZATION_ID);
            pstmt.setString(2, sysRole);
            rs = pstmt.executeQuery();
            if (rs.next()) {
                roleId = rs.getLong("id");
            }
        } catch (Exception e) {
            // 查询失败时按无此角色处理
        } finally {
            try {
                pstmt.close();
                if (rs != null) {
                    rs.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return roleId;
    }

    /**
     * True when T_MER_PAYMENT already has a row for this merchant and payId. A query error counts
     * as not configured, which makes conifgPayment attempt an insert.
     */
    private boolean hasConfigMp(String merId, String payId) {
        boolean has = false;
        String sql = "select mer_cd from T_MER_PAYMENT where pay_id = ? and mer_cd = ?";
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, payId);
            pstmt.setString(2, merId);
            rs = pstmt.executeQuery();
            if (rs.next()) {
                has = true;
            }
        } catch (Exception e) {
            // 查询失败时按未配置处理
        } finally {
            try {
                pstmt.close();
                if (rs != null) {
                    rs.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return has;
    }

    /**
     * Copies the merchant's FEE_BY_RATE from its row under the fixed pay id below; "0.6" is
     * returned when no such row exists or the query fails.
     */
    private String getRate(String merId) {
        String rate = "0.6";
        String payId = "0000000155";
        String sql = "select FEE_BY_RATE from T_MER_PAYMENT where pay_id = ? and mer_cd = ?";
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, payId);
            pstmt.setString(2, merId);
            rs = pstmt.executeQuery();
            if (rs.next()) {
                rate = rs.getNString("FEE_BY_RATE");
                Enter.logger("get cib rate = " + rate);
            }
        } catch (Exception e) {
            // 查询失败时使用默认费率
        } finally {
            try {
                pstmt.close();
                if (rs != null) {
                    rs.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return rate;
    }

    /**
     * Inserts a T_MER_PAYMENT row with fixed txn_num, MCC, last-update branch, operator,
     * transaction code and order values, plus the rate from getRate. Any failure is swallowed
     * without output.
     */
    private void configMerPayment(String merId, String merCode, String payId) {
        Enter.logger("configMerPayment");
        String insertSql = "INSERT INTO T_MER_PAYMENT (pay_id ,txn_num , mer_cd ,MCC_CD,LAST_UPD_BRH_ID,LAST_UPD_OPR_ID,LAST_UPD_TXN_CD,ORDER_NUM,FEE_BY_RATE) values(?,'[1021]',?,'0000','0099990000','system','active',10,?)";
        String rate = this.getRate(merId);
        PreparedStatement pstmt = null;
        try {
            pstmt = conn.prepareStatement(insertSql);
            pstmt.setString(1, payId);
            pstmt.setString(2, merId);
            pstmt.setString(3, rate);
            pstmt.executeUpdate();
        } catch (Exception e) {
            // 插入失败时忽略
        } finally {
            try {
                pstmt.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Two check-then-insert steps. The payment row for payId is inserted only if missing. Then the
     * CMBC route from merId to merCode, with wildcard terminal ids, is inserted only if no
     * matching row exists.
     */
    public void conifgPayment(String merId, String merCode, String payId) {
        Enter.logger("conifgTermPayment");
        if (!hasConfigMp(merId, payId)) {
            configMerPayment(merId, merCode, payId);
        }
        //chps_chnl_merchant_trans
        String from_mer_code = merId;
        String from_term_id = "*";
        String chnl_class = "CMBC";
        String to_mer_code = merCode;
        String to_term_id = "*";
        String tl_prdt_no = "0000";
        String use = "1";
        String to_mcc_cd = "0000";
        String bak1 = merCode;
        // Existence is judged only by the two merchant codes and the channel, not by terminal or
        // pay id, so at most one row per merId/merCode pair is added by this method.
        String querySql = "select from_term_id from chps_chnl_merchant_trans where from_mer_code = ? and chnl_class = 'CMBC' and to_mer_code = ?";
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        boolean hasConfig = false;
        try {
            pstmt = conn.prepareStatement(querySql);
            pstmt.setString(1, merId);
            pstmt.setString(2, merCode);
            rs = pstmt.executeQuery();
            if (rs.next()) {
                hasConfig = true;
                Enter.logger("has already config");
            } else {
                Enter.logger("insert cmbc config");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                pstmt.close();
                if (rs != null) {
                    rs.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // A failed lookup leaves hasConfig false, so an insert is still attempted.
        if (!hasConfig) {
            PreparedStatement insertStatement = null;
            String insertSql = "insert into chps_chnl_merchant_trans( from_mer_code,from_term_id,chnl_class,to_mer_code,to_term_id,tl_prdt_no,use,to_mcc_cd,bak1,pay_id) values(?,?,?,?,?,?,?,?,?,?)";
            try {
                insertStatement = conn.prepareStatement(insertSql);
                insertStatement.setString(1, from_mer_code);
                insertStatement.setString(2, from_term_id);
                insertStatement.setString(3, chnl_class);
                insertStatement.setString(4, to_mer_code);
                insertStatement.setString(5, to_term_id);
                insertStatement.setString(6, tl_prdt_no);
                insertStatement.setString(7, use);
                insertStatement.setString(8, to_mcc_cd);
                insertStatement.setString(9, bak1);
                // pay_id comes from Enter.msPayId, not from the payId argument used for
                // T_MER_PAYMENT.
                insertStatement.setString(10, Enter.msPayId);
                insertStatement.executeUpdate();
                Enter.logger("insert cmbc config ok");
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                try {
                    insertStatement.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns null when the merchant row is missing or the query fails; otherwise it fills a
     * TmerInfo from the first row.
     */
    public TmerInfo getTmerInfo(String merId) {
        Enter.logger("step1.getTmerInfo");
        TmerInfo info = null;
        String sql = "select mer_id,brh_id, mer_nm, mer_short_nm, tel, addr from t_mer_info where mer_id = ?";
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, merId);
            rs = pstmt.executeQuery();
            if (rs.next()) {
                info = new TmerInfo();
                Enter.logger("get tmerInfo name =  " + rs.getString("mer_nm"));
                info.setMerId(merId);
                String merName = rs.getString("mer_nm");
                info.setMerName(merName);
                String shortName = rs.getString("mer_short_nm");
                // The short name falls back to the full name when it is null or empty. For
                // example, mer_nm "X Store" with no mer_short_nm gives shortName "X Store".
                if (StringUtils.isEmpty(shortName)) {
                    shortName = merName;
                }
                info.setShortName(shortName);
                info.setPhone(rs.getString("tel"));
                info.setAddr(rs.getString("addr"));
                info.setBrhId(rs.getString("brh_id"));
            } else {
                Enter.logger("[error]no tmerInfo of " + merId);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            try {
                pstmt.close();
                if (rs != null) {
                    rs.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return info;
    }

}
