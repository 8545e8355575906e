/*
 * MyBatis-Plus ServiceImpl supplies the generic CRUD for LogMethodReq through LogMethodReqMapper;
 * this class adds no methods of its own.
 */
package com.bravetor.opac.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.bravetor.opac.domain.LogMethodReq;
import com.bravetor.opac.mapper.LogMethodReqMapper;
import com.bravetor.opac.service.LogMethodReqService;

import org.springframework.stereotype.Service;

@Service
public class LogMethodReqServiceImpl extends ServiceImpl<LogMethodReqMapper, LogMethodReq> implements
		LogMethodReqService {

}
