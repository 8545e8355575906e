/*
 * Run from main, it reads up to 200 holding barcodes and prints them on one line in groups of ten.
 * It then prints up to 200 reader IDs, one per line, numbered from 1. Each query takes its own
 * connection from DbConnectionCache and releases the result set, statement and connection in a
 * finally block.
 */
package com.bravetor.ACS;

import com.selledor.utils.DbConnectionCache;
import com.selledor.utils.DbUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * 从数据库取出馆藏条码和读者证号并输出到控制台的工具类
 */
public class LoadBarcodeUtil {
    /**
     * Selects only holdings with state 2, a non-null callno and cirtype 1, joined to biblios on
     * bookrecno. With no ORDER BY, which 200 rows are returned is not defined.
     */
    public static String sql = "select barcode from holding h, biblios b where state=2 and callno is not null and cirtype=1 and h.bookrecno=b.bookrecno and rownum <= 200";  //最多加载200个馆藏条码
    /**
     * Keeps only readers with rdcfstate 1, rdtype 1 and an rdenddate later than the database's
     * current time.
     */
    public static String sql2 = "select rdid from reader where rdcfstate=1 and rownum <= 200 and rdenddate > sysdate and rdtype=1";  //读者最多加载200个
    /**
     * 获取馆藏条码
     * @return List 条码集合
     */
    public static List<String> getBarcodeList() {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        // Stays null if the pool, connection or query fails before the list is created. An error
        // while reading rows returns the rows collected so far.
        List<String> list = null;
        try {
            //重新获得一个数据库的连接
            DbConnectionCache cp = DbConnectionCache.getInstance();
            con = cp.getConnection();
            ps = con.prepareStatement(sql);
            rs = ps.executeQuery();
            list = new ArrayList<String>();
            while (rs.next()) {
                String barcode = rs.getString("barcode");
                list.add(barcode);
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block runs before the list is handed back from the try.
            DbUtil.closeRSAndS(rs, ps);
            DbUtil.closeCon(con);
        }
        return list;
    }

    public static void getRdidList() {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            //重新获得一个数据库的连接
            DbConnectionCache cp = DbConnectionCache.getInstance();
            con = cp.getConnection();

            ps = con.prepareStatement(sql2);
            rs = ps.executeQuery();
            // The counter numbers the printed IDs starting at 1.
            int i = 1;
            while (rs.next()) {
                String rdid = rs.getString("rdid");
                System.out.println(i + "=" + rdid);
                i++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbUtil.closeRSAndS(rs, ps);
            DbUtil.closeCon(con);
        }
    }



    /**
     * 按每10个一组将条码输出到控制台
     * @param list 条码集合
     */
    public static void writeLog(List<String> list) {
        for (int i=0;i<list.size();i++) {
            String barcode=list.get(i);
            // A marker starts every group of ten: i=0 prints "1=" and i=10 prints "2=". No newline
            // is printed, so all barcodes share one line.
            if(i % 10 ==0) {
               System.out.print(i/10+1+"=");
            }
            System.out.print(barcode+";");
        }
    }

    /**
     * 从命令行执行该类的方法
     * @param args
     */
    public static void main(String[] args) {
        List<String> list = getBarcodeList();
        // The list is null only when fetching failed before it was created. In that case nothing
        // is printed for barcodes, but reader IDs are still listed.
        if (list != null) {
            writeLog(list);
        }
        getRdidList();
    }


}
