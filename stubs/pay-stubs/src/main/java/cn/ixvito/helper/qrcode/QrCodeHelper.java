// Stand-in for the ixvito host framework (host of 005_pay): QR code PNG writer (ZXing).
package cn.ixvito.helper.qrcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import javax.imageio.ImageIO;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.util.Map;

public class QrCodeHelper {

    public static void encode(QrCodeEntity entity, OutputStream out) {
        try {
            int size = entity.getSize();
            BitMatrix m = new QRCodeWriter().encode(entity.getQrContent(), BarcodeFormat.QR_CODE, size, size,
                    Map.of(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H, EncodeHintType.CHARACTER_SET, "UTF-8"));
            BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < size; x++)
                for (int y = 0; y < size; y++) img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            if (entity.getScaleImage() != null) {
                BufferedImage logo = ImageIO.read(entity.getScaleImage());
                Graphics2D g = img.createGraphics();
                int w = size / 5;
                g.drawImage(logo, (size - w) / 2, (size - w) / 2, w, w, null);
                g.dispose();
            }
            ImageIO.write(img, "png", out);
        } catch (Exception e) {
            throw new IllegalStateException("二维码生成失败", e);
        }
    }
}
