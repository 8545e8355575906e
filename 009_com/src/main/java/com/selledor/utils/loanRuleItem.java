package com.selledor.utils;

import java.sql.Timestamp;
import java.util.Date;

class loanRuleItem {

  String ruleno; // 流通规则号
  int rulestate; // 流通规则有效性
  String libcode; // 馆代码
  String descripe; // 规则描述
  int mindate; // 最短流通期
  int maxdate; // 最长流通期
  int loannum; // 可借册数
  int losetype; // 损坏赔偿类型
  int losefeetype; // 损坏赔偿计算基准
  double loserate; // 损坏赔偿倍率
  int renewtype; // 续借项目
  int renewnum; // 续借册数
  int renewdate; // 续借期限
  double maxfee; // 罚金上限
  double overfee; // 超期罚金 单位元/天
  int overrate; // 超期罚金倍率
  int overfree; // 免费超期天数
  double rentfee; // 租金单价 单位 / 天
  int renttype; // 租金类型
  int rentfeetype; // 租金计算基准
   int limit_cirtype_number; // 同一流通类型限借册数
   Timestamp starttime; // 有效开始时间
   Timestamp endtime; // 有效结束时间

  Date startdate; // 有效开始日期
  Date enddate; // 有效结束日期
  int cannotRenewDate; // 距离期限多少天不能续借
  // 过期逾期费计算依据 （超期多少天以上，按照超期天数计算）
  int overFeeCountType;

  //手续费
  double  processing_fees;

  /**
   * 超期是否需要双倍缴费：
   * =1 需要双倍缴费；
   * =0 不需要双倍缴费
   */
  int doublepaytype;
  /**
   * 双倍缴费时，用户每日可缴费的数额
   */
  double maxpayfeepreday;

  loanRuleItem() {

  }

}
