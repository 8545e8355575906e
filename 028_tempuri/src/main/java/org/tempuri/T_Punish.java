/**
 * T_Punish.java
 *
 * This file was auto-generated from WSDL
 * by the Apache Axis 1.4 Apr 22, 2006 (06:55:48 PDT) WSDL2Java emitter.
 */

package org.tempuri;

public class T_Punish  implements java.io.Serializable {
    private java.lang.String readerID;
    private java.lang.String readerName;
    private java.lang.String reason;
    private java.lang.String punishTime;
    private java.lang.String endTime;

    public T_Punish() {
    }


    /**
     * Gets the readerID value for this T_Punish.
     * 
     * @return readerID
     */
    public java.lang.String getReaderID() {
        return readerID;
    }


    /**
     * Sets the readerID value for this T_Punish.
     * 
     * @param readerID
     */
    public void setReaderID(java.lang.String readerID) {
        this.readerID = readerID;
    }


    /**
     * Gets the readerName value for this T_Punish.
     * 
     * @return readerName
     */
    public java.lang.String getReaderName() {
        return readerName;
    }


    /**
     * Sets the readerName value for this T_Punish.
     * 
     * @param readerName
     */
    public void setReaderName(java.lang.String readerName) {
        this.readerName = readerName;
    }


    /**
     * Gets the reason value for this T_Punish.
     * 
     * @return reason
     */
    public java.lang.String getReason() {
        return reason;
    }


    /**
     * Sets the reason value for this T_Punish.
     * 
     * @param reason
     */
    public void setReason(java.lang.String reason) {
        this.reason = reason;
    }


    /**
     * Gets the punishTime value for this T_Punish.
     * 
     * @return punishTime
     */
    public java.lang.String getPunishTime() {
        return punishTime;
    }


    /**
     * Sets the punishTime value for this T_Punish.
     * 
     * @param punishTime
     */
    public void setPunishTime(java.lang.String punishTime) {
        this.punishTime = punishTime;
    }


    /**
     * Gets the endTime value for this T_Punish.
     * 
     * @return endTime
     */
    public java.lang.String getEndTime() {
        return endTime;
    }


    /**
     * Sets the endTime value for this T_Punish.
     * 
     * @param endTime
     */
    public void setEndTime(java.lang.String endTime) {
        this.endTime = endTime;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(T_Punish.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://tempuri.org/", "T_Punish"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("readerID");
        elemField.setXmlName(new javax.xml.namespace.QName("http://tempuri.org/", "readerID"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("readerName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://tempuri.org/", "readerName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("reason");
        elemField.setXmlName(new javax.xml.namespace.QName("http://tempuri.org/", "reason"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("punishTime");
        elemField.setXmlName(new javax.xml.namespace.QName("http://tempuri.org/", "punishTime"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("endTime");
        elemField.setXmlName(new javax.xml.namespace.QName("http://tempuri.org/", "endTime"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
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
        return 
          new  org.apache.axis.encoding.ser.BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }

}
