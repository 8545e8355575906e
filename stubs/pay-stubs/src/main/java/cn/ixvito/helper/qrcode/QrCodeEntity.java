// Stand-in for the ixvito host framework (host of 005_pay): what a QR image shows.
package cn.ixvito.helper.qrcode;

import java.io.File;

public class QrCodeEntity {
    private String qrContent;
    private File scaleImage;
    private int size = 300;

    public String getQrContent() { return qrContent; }

    public void setQrContent(String qrContent) { this.qrContent = qrContent; }

    public File getScaleImage() { return scaleImage; }

    /** A logo drawn in the middle of the code; may be null. */
    public void setScaleImage(File scaleImage) { this.scaleImage = scaleImage; }

    public int getSize() { return size; }
}
