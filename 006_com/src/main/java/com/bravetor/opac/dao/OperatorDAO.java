/*
 * Declares operator account access: lookup by login id, existence checks for login ids and library
 * codes, record numbers from a sequence, creation, password update and role creation.
 */
package com.bravetor.opac.dao;

import com.bravetor.opac.domain.Operator;

public interface OperatorDAO {

    public Operator getOperatorByLoginId(String loginId);
    
    public String getLibNameByLibcode(String libCode);
    
    public String getCompetNoByOperatorRecno(Integer recno);
    
    public boolean loginIdExist(String loginId);
    
    public boolean libcodeExist(String libCode);
    
    /**
     * Returns a Long, the same type createOperator and createOperatorRoles take as recno, so a
     * caller can fetch an id here and pass it to both.
     */
    public Long getOperatorNextSeqId();
    
    public boolean createOperator(Long recno, String loginId, String password, String title, String libCode, String competNo, String email, String ipflowList);
    
    public boolean updateOperatorPasswdByLoginId(String loginId, String password);
    
    public boolean createOperatorRoles(Long recno, String ipflowList);
}
