/*
 * Holds the fields of a signed request and computes an MD5 signature from them together with an
 * app key.
 */
package com.bravetor.opac.igjApp.domain.bo;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;
import org.apache.commons.codec.digest.DigestUtils;

@Data
@Accessors(chain = true)
public class CodeQueryBo implements Serializable {


    private String appId;
    private long timestamp;
    private String randomSeries;
    private String cipherText;

    /**
     * Joins label-value pairs in a fixed order and returns the lowercase hex MD5 of the result,
     * also storing it in cipherText. For example, appId a, key k, series r and timestamp 5 give
     * appIdaappKeykrandomSeriesrtimestamp5, and null strings are appended as the text null.
     */
    public String GenerateCipherText(String appKey){
        StringBuffer buffer=new StringBuffer();
        buffer.append("appId")
                .append(appId)
                .append("appKey")
                .append(appKey)
                .append("randomSeries")
                .append(randomSeries)
                .append("timestamp")
                .append(timestamp);
        cipherText=DigestUtils.md5Hex(buffer.toString());
        return cipherText;
    }
}
