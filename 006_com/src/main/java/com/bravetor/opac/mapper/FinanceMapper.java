package com.bravetor.opac.mapper;

import com.bravetor.opac.domain.Finance;
import com.bravetor.opac.domain.Fintype;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

/**
 * updateNonPayMentFinanceTranid and getNonPaymentFinance both work on one reader's unpaid fees;
 * update returns the row count.
 */
public interface FinanceMapper {
    /**
     * 更改指定读者所有未支付的费用的财务交易号
     * @param rdid 读者id
     * @param tranid
     * @return
     *
     */
    int updateNonPayMentFinanceTranid(@Param("rdid") String rdid, @Param("tranid") String tranid);

    /**
     * 获取指定读者所有未支付的费用
     * @param rdid 读者id
     * @return
     */
    List<Finance> getNonPaymentFinance(String rdid);

    /**
     * 获取财务代码列表
     * @return
     */
    List<Fintype> getFinanceType();

    /**
     * Map parameter: its keys must match the names the SQL reads.
     */
    List<Finance> getFinanceHistory(Map<String, Object> queryMap);
}
