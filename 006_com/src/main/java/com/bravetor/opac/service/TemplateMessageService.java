/*
 * Declares a service type with no methods.
 */
package com.bravetor.opac.service;

public interface TemplateMessageService {

}
