/*
 * Plain serializable bean that pairs libcode, readerType, cirType, ruleno and localcode with a
 * LoanRule reference; accessors only read or assign, with no checks, so any field may be null.
 */
package com.bravetor.opac.domain;

import java.io.Serializable;

public class CirRule implements Serializable {

    /**
     * A fixed id keeps stored instances readable after recompiling; changing it makes old
     * serialized data fail with InvalidClassException.
     */
    private static final long serialVersionUID = -1349226426679644493L;

    private String libcode;
    private String readerType;
    private String cirType;
    private String ruleno;
    private String localcode;

    private LoanRule loanRule;

    public String getLibcode() {
        return libcode;
    }

    public void setLibcode(String libcode) {
        this.libcode = libcode;
    }

    public String getReaderType() {
        return readerType;
    }

    public void setReaderType(String readerType) {
        this.readerType = readerType;
    }

    public String getCirType() {
        return cirType;
    }

    public void setCirType(String cirType) {
        this.cirType = cirType;
    }

    public String getRuleno() {
        return ruleno;
    }

    public void setRuleno(String ruleno) {
        this.ruleno = ruleno;
    }

    public String getLocalcode() {
        return localcode;
    }

    public void setLocalcode(String localcode) {
        this.localcode = localcode;
    }

    public LoanRule getLoanRule() {
        return loanRule;
    }

    /**
     * Stores the given reference itself, so later changes to that LoanRule show through this rule.
     */
    public void setLoanRule(LoanRule loanRule) {
        this.loanRule = loanRule;
    }
}
