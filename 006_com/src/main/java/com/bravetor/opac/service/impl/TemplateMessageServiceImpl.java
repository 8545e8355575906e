/*
 * Registers an empty Spring service bean for TemplateMessageService, declaring no members of its
 * own.
 */
package com.bravetor.opac.service.impl;

import com.bravetor.opac.service.TemplateMessageService;

import org.springframework.stereotype.Service;

@Service
public class TemplateMessageServiceImpl implements TemplateMessageService {

}
