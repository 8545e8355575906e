/*
 * MyBatis mapper that reads one admin by login id, and a library value by user id.
 */
package com.bravetor.opac.mapper;

import com.bravetor.opac.domain.Admin;

import org.apache.ibatis.annotations.Param;

public interface AdminMapper {
    Admin  getAdminByLoginid(String loginid);
    String getUserLibByUserId(@Param("userId") String userId);
}
