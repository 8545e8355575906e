/*
 * Carries the one result element returned when asking for a task's sent and history list, and
 * supplies the Apache Axis metadata used to read and write it as XML. Its single field is
 * described once in a static TypeDesc, and the serializer and deserializer factories both wrap
 * that descriptor. Equality and hashing depend on that field alone, with flags that stop
 * re-entrant calls from recursing.
 */
package com.chinamobile.openmas.sms;

public class GetSmsTaskSentAndHistoryListResponse implements java.io.Serializable {
    /**
     * Left null when the response omits the element or sends it as nil, since the metadata allows
     * both.
     */
    private com.chinamobile.openmas.sms.GetSmsTaskSentAndHistoryListResponseGetSmsTaskSentAndHistoryListResult getSmsTaskSentAndHistoryListResult;

    public GetSmsTaskSentAndHistoryListResponse() {
    }

    public GetSmsTaskSentAndHistoryListResponse(
           com.chinamobile.openmas.sms.GetSmsTaskSentAndHistoryListResponseGetSmsTaskSentAndHistoryListResult getSmsTaskSentAndHistoryListResult) {
           this.getSmsTaskSentAndHistoryListResult = getSmsTaskSentAndHistoryListResult;
    }


    /**
     * Gets the getSmsTaskSentAndHistoryListResult value for this GetSmsTaskSentAndHistoryListResponse.
     * 
     * @return getSmsTaskSentAndHistoryListResult
     */
    public com.chinamobile.openmas.sms.GetSmsTaskSentAndHistoryListResponseGetSmsTaskSentAndHistoryListResult getGetSmsTaskSentAndHistoryListResult() {
        return getSmsTaskSentAndHistoryListResult;
    }


    /**
     * Sets the getSmsTaskSentAndHistoryListResult value for this GetSmsTaskSentAndHistoryListResponse.
     * 
     * @param getSmsTaskSentAndHistoryListResult
     */
    public void setGetSmsTaskSentAndHistoryListResult(com.chinamobile.openmas.sms.GetSmsTaskSentAndHistoryListResponseGetSmsTaskSentAndHistoryListResult getSmsTaskSentAndHistoryListResult) {
        this.getSmsTaskSentAndHistoryListResult = getSmsTaskSentAndHistoryListResult;
    }

    /**
     * Non-null only while equals is running. It records the object under comparison so that a
     * re-entrant comparison with the same object answers true at once, and one with any other
     * object answers false.
     */
    private Object __equalsCalc = null;
    public synchronized boolean equals(Object obj) {
        // A null argument fails this instanceof test, so equals(null) returns false before any
        // field is read.
        if (!(obj instanceof GetSmsTaskSentAndHistoryListResponse)) return false;
        GetSmsTaskSentAndHistoryListResponse other = (GetSmsTaskSentAndHistoryListResponse) obj;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Equal when both results are null or when this result's equals accepts the other's; a
        // null result on this side only matches a null on the other.
        _equals = true && 
            ((this.getSmsTaskSentAndHistoryListResult==null && other.getGetSmsTaskSentAndHistoryListResult()==null) || 
             (this.getSmsTaskSentAndHistoryListResult!=null &&
              this.getSmsTaskSentAndHistoryListResult.equals(other.getGetSmsTaskSentAndHistoryListResult())));
        // Reset so the in-progress shortcut applies only during the comparison that set it.
        __equalsCalc = null;
        return _equals;
    }

    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        // Returns 0 to a nested call made while this hash is already being computed, which breaks
        // cycles through the result object.
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // The hash is 1 plus the result's hash when present: a result hash of 7 gives 8, and an
        // absent result gives 1.
        int _hashCode = 1;
        if (getGetSmsTaskSentAndHistoryListResult() != null) {
            _hashCode += getGetSmsTaskSentAndHistoryListResult().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetSmsTaskSentAndHistoryListResponse.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://openmas.chinamobile.com/sms", ">GetSmsTaskSentAndHistoryListResponse"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("getSmsTaskSentAndHistoryListResult");
        elemField.setXmlName(new javax.xml.namespace.QName("http://openmas.chinamobile.com/sms", "GetSmsTaskSentAndHistoryListResult"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://openmas.chinamobile.com/sms", ">>GetSmsTaskSentAndHistoryListResponse>GetSmsTaskSentAndHistoryListResult"));
        // minOccurs 0 lets the element be absent, and nillable lets it be sent as nil; both leave
        // the field null after reading.
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Return type metadata object
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        return 
          new  org.apache.axis.encoding.ser.BeanSerializer(
            _javaType, _xmlType, typeDesc);
    }

    /**
     * Get Custom Deserializer
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // The arguments other than mechType are passed through with the shared typeDesc, so the
        // deserializer fills the field under the element name registered in the static block.
        return 
          new  org.apache.axis.encoding.ser.BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }

}
