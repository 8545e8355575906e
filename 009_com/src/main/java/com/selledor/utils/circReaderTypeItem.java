package com.selledor.utils;

import java.util.Date;

class circReaderTypeItem{
	String readertype; // 读者类型
	String libcode; // 馆代码
	String descripe; // 描述
	int sign; // 标识 0是否主读者类型
	int libsign; // 通借通还标识 0，需要通借通还
	int valdate; // 有效期限
	Date	startdate; // 有效日期
	int score; // 积分
	double deposity; // 办证押金
	int rate; // 罚金费率
	double checkfee; // 赔书费
	double servicefee; // 服务费
	double idfee; // 证件费
	double maxduty; // 罚金上限
	int borrownum; // 可借数量
	int maxresnum; // 可预借数量
	int resdatenum; // 预借期限
	int maxlibres; // 可预借馆藏
	int Peccancynum; // 超期不能借阅
	circReaderTypeItem(){
	}
}
