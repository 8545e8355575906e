/*
 * Implements the two test operations, each making one DAO call first: getMysqlData calls
 * WcjTestDao.addOne and doSaveWcjtest calls StudentDao.doSaveWcjTest. No other state is kept
 * beyond the two injected DAOs.
 */
package com._3e.http.wordmysql.mysqlservice;

import com._3e.dao.StudentDao;
import com._3e.mysqldao.WcjTestDao;
import com.mobile.exception.SysException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WcjTestServiceImpl implements WcjTestService{

    @Autowired
    private WcjTestDao wcjTestDao;

    @Autowired
    private StudentDao studentDao;

    @Override
    public String getMysqlData() throws SysException {

        wcjTestDao.addOne();
        System.out.println(1/0);
        return "111";
    }

    @Override
    public String doSaveWcjtest() {

        studentDao.doSaveWcjTest();

        System.out.println(1/0);
        return "111";
    }
}
