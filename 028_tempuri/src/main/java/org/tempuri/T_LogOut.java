/**
 * T_LogOut.java
 *
 * This file was auto-generated from WSDL
 * by the Apache Axis 1.4 Apr 22, 2006 (06:55:48 PDT) WSDL2Java emitter.
 */

package org.tempuri;

public class T_LogOut  implements java.io.Serializable {
    private java.lang.String readerID;
    private java.lang.String readerName;
    private java.lang.String roomName;
    private java.lang.String inTime;
    private java.lang.String outTime;

    public T_LogOut() {
    }


    /**
     * Gets the readerID value for this T_LogOut.
     * 
     * @return readerID
     */
    public java.lang.String getReaderID() {
        return readerID;
    }


    /**
     * Sets the readerID value for this T_LogOut.
     * 
     * @param readerID
     */
    public void setReaderID(java.lang.String readerID) {
        this.readerID = readerID;
    }


    /**
     * Gets the readerName value for this T_LogOut.
     * 
     * @return readerName
     */
    public java.lang.String getReaderName() {
        return readerName;
    }


    /**
     * Sets the readerName value for this T_LogOut.
     * 
     * @param readerName
     */
    public void setReaderName(java.lang.String readerName) {
        this.readerName = readerName;
    }


    /**
     * Gets the roomName value for this T_LogOut.
     * 
     * @return roomName
     */
    public java.lang.String getRoomName() {
        return roomName;
    }


    /**
     * Sets the roomName value for this T_LogOut.
     * 
     * @param roomName
     */
    public void setRoomName(java.lang.String roomName) {
        this.roomName = roomName;
    }


    /**
     * Gets the inTime value for this T_LogOut.
     * 
     * @return inTime
     */
    public java.lang.String getInTime() {
        return inTime;
    }


    /**
     * Sets the inTime value for this T_LogOut.
     * 
     * @param inTime
     */
    public void setInTime(java.lang.String inTime) {
        this.inTime = inTime;
    }


    /**
     * Gets the outTime value for this T_LogOut.
     * 
     * @return outTime
     */
    public java.lang.String getOutTime() {
        return outTime;
    }


    /**
     * Sets the outTime value for this T_LogOut.
     * 
     * @param outTime
     */
    public void setOutTime(java.lang.String outTime) {
        this.outTime = outTime;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(T_LogOut.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://tempuri.org/", "T_LogOut"));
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
        elemField.setFieldName("roomName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://tempuri.org/", "roomName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("inTime");
        elemField.setXmlName(new javax.xml.namespace.QName("http://tempuri.org/", "inTime"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("outTime");
        elemField.setXmlName(new javax.xml.namespace.QName("http://tempuri.org/", "outTime"));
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
