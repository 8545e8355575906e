/*
 * Declares a single parameterless lookup returning a list of RegisterConfirm records.
 */
package com.bravetor.opac.service;

import com.bravetor.opac.domain.RegisterConfirm;

import java.util.List;

public interface RegisterConfirmService {  
    List<RegisterConfirm>findConfirm();    
}
