/*
 * Holds the single result element of the SOAP response for looking up an SMS task by task id, and
 * tells Apache Axis how to map that element to and from XML. The static block fills one shared
 * TypeDesc. getTypeDesc, getSerializer and getDeserializer all hand out that same descriptor, so
 * the bean serializers use the field and element names set there. equals and hashCode look only at
 * the one result field.
 */
package com.chinamobile.openmas.sms;

public class GetSmsTaskByTaskIdResponse implements java.io.Serializable {
    /**
     * May be null: the metadata below marks the element as optional and nillable, so a response
     * without it deserializes with this left unset.
     */
    private com.chinamobile.openmas.sms.GetSmsTaskByTaskIdResponseGetSmsTaskByTaskIdResult getSmsTaskByTaskIdResult;

    public GetSmsTaskByTaskIdResponse() {
    }

    public GetSmsTaskByTaskIdResponse(
           com.chinamobile.openmas.sms.GetSmsTaskByTaskIdResponseGetSmsTaskByTaskIdResult getSmsTaskByTaskIdResult) {
           this.getSmsTaskByTaskIdResult = getSmsTaskByTaskIdResult;
    }


    /**
     * Gets the getSmsTaskByTaskIdResult value for this GetSmsTaskByTaskIdResponse.
     * 
     * @return getSmsTaskByTaskIdResult
     */
    public com.chinamobile.openmas.sms.GetSmsTaskByTaskIdResponseGetSmsTaskByTaskIdResult getGetSmsTaskByTaskIdResult() {
        return getSmsTaskByTaskIdResult;
    }


    /**
     * Sets the getSmsTaskByTaskIdResult value for this GetSmsTaskByTaskIdResponse.
     * 
     * @param getSmsTaskByTaskIdResult
     */
    public void setGetSmsTaskByTaskIdResult(com.chinamobile.openmas.sms.GetSmsTaskByTaskIdResponseGetSmsTaskByTaskIdResult getSmsTaskByTaskIdResult) {
        this.getSmsTaskByTaskIdResult = getSmsTaskByTaskIdResult;
    }

    /**
     * Holds the object being compared while an equals call is in progress. A nested call against
     * that same object returns true instead of recursing again, and any other nested comparison
     * returns false.
     */
    private Object __equalsCalc = null;
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof GetSmsTaskByTaskIdResponse)) return false;
        GetSmsTaskByTaskIdResponse other = (GetSmsTaskByTaskIdResponse) obj;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Two nulls count as equal, and a null here against a non-null other is unequal; otherwise
        // the result's own equals decides.
        _equals = true && 
            ((this.getSmsTaskByTaskIdResult==null && other.getGetSmsTaskByTaskIdResult()==null) || 
             (this.getSmsTaskByTaskIdResult!=null &&
              this.getSmsTaskByTaskIdResult.equals(other.getGetSmsTaskByTaskIdResult())));
        // Cleared so that later, unrelated calls compare fully again instead of hitting the
        // in-progress shortcut.
        __equalsCalc = null;
        return _equals;
    }

    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        // A re-entrant call during the same hash computation yields 0, which stops a cycle back
        // through the result from recursing forever.
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts at 1 and adds the result's hash: a result hashing to 41 gives 42, and a null
        // result gives 1.
        int _hashCode = 1;
        if (getGetSmsTaskByTaskIdResult() != null) {
            _hashCode += getGetSmsTaskByTaskIdResult().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetSmsTaskByTaskIdResponse.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://openmas.chinamobile.com/sms", ">GetSmsTaskByTaskIdResponse"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("getSmsTaskByTaskIdResult");
        elemField.setXmlName(new javax.xml.namespace.QName("http://openmas.chinamobile.com/sms", "GetSmsTaskByTaskIdResult"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://openmas.chinamobile.com/sms", ">>GetSmsTaskByTaskIdResponse>GetSmsTaskByTaskIdResult"));
        // With minOccurs 0 and nillable true, the element may be missing or explicitly nil; either
        // way the field ends up null.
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
        // mechType is ignored. Each call builds a new BeanSerializer around the shared typeDesc,
        // so editing the static block changes the XML this class produces.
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
        return 
          new  org.apache.axis.encoding.ser.BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }

}
