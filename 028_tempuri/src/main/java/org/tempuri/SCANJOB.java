/**
 * SCANJOB.java
 *
 * This file was auto-generated from WSDL
 * by the Apache Axis 1.4 Apr 22, 2006 (06:55:48 PDT) WSDL2Java emitter.
 */

package org.tempuri;

public class SCANJOB  implements java.io.Serializable {
    private java.lang.String szJobID;
    private java.lang.String szFileName;
    private java.lang.String szLocation;
    private java.lang.String szTime;

    public SCANJOB() {
    }


    /**
     * Gets the szJobID value for this SCANJOB.
     * 
     * @return szJobID
     */
    public java.lang.String getSzJobID() {
        return szJobID;
    }


    /**
     * Sets the szJobID value for this SCANJOB.
     * 
     * @param szJobID
     */
    public void setSzJobID(java.lang.String szJobID) {
        this.szJobID = szJobID;
    }


    /**
     * Gets the szFileName value for this SCANJOB.
     * 
     * @return szFileName
     */
    public java.lang.String getSzFileName() {
        return szFileName;
    }


    /**
     * Sets the szFileName value for this SCANJOB.
     * 
     * @param szFileName
     */
    public void setSzFileName(java.lang.String szFileName) {
        this.szFileName = szFileName;
    }


    /**
     * Gets the szLocation value for this SCANJOB.
     * 
     * @return szLocation
     */
    public java.lang.String getSzLocation() {
        return szLocation;
    }


    /**
     * Sets the szLocation value for this SCANJOB.
     * 
     * @param szLocation
     */
    public void setSzLocation(java.lang.String szLocation) {
        this.szLocation = szLocation;
    }


    /**
     * Gets the szTime value for this SCANJOB.
     * 
     * @return szTime
     */
    public java.lang.String getSzTime() {
        return szTime;
    }


    /**
     * Sets the szTime value for this SCANJOB.
     * 
     * @param szTime
     */
    public void setSzTime(java.lang.String szTime) {
        this.szTime = szTime;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(SCANJOB.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://tempuri.org/", "SCANJOB"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("szJobID");
        elemField.setXmlName(new javax.xml.namespace.QName("http://tempuri.org/", "szJobID"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("szFileName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://tempuri.org/", "szFileName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("szLocation");
        elemField.setXmlName(new javax.xml.namespace.QName("http://tempuri.org/", "szLocation"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("szTime");
        elemField.setXmlName(new javax.xml.namespace.QName("http://tempuri.org/", "szTime"));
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
