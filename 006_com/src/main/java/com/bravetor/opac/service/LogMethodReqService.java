package com.bravetor.opac.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.bravetor.opac.domain.LogMethodReq;

/**
 * 图书馆事件日志表 服务类
 *
 */
public interface LogMethodReqService extends IService<LogMethodReq> {


}
