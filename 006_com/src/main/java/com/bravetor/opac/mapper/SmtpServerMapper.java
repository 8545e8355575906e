/*
 * Reads one SmtpServer setting through a MyBatis query that takes no arguments.
 */
package com.bravetor.opac.mapper;

import com.bravetor.opac.domain.SmtpServer;

public interface SmtpServerMapper {
    SmtpServer getSmtpServer();
}
