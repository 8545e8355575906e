/*
 * Builds the key generator window inside the shell supplied by AbstractDisplayWindow. A key length
 * is chosen from the sign type, and then three button handlers share state. Generating writes a
 * private key, derives the public key and a pkcs8 copy through GenerateRsaUtil, shows the public
 * key text, and enables the copy and open-folder buttons. Copying puts that text on the system
 * clipboard, and opening launches a file browser on the directory remembered in privateKeyPath.
 */
package com.alipay.open.secretkey.generate;

import com.alibaba.common.lang.StringUtil;
import com.alipay.open.secretkey.AbstractDisplayWindow;
import com.alipay.open.secretkey.config.Config;
import com.alipay.open.secretkey.config.Env;
import com.alipay.open.secretkey.req.ShowReq;
import com.alipay.open.secretkey.util.GenerateRsaUtil;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class GenerateRsaDisplayWindow extends AbstractDisplayWindow {
    /**
     * Directory of the last generated private key; it is set by the generate handler, read by the
     * open-folder handler, and stays null until a generation has started.
     */
    private String privateKeyPath;

    @Override
    public void setWindow(final Display display, final Shell shell, ShowReq showReq) {
        final String signType = showReq.getSignType();
        // A null or empty sign type shows an error and builds no widgets; 32 is SWT.OK.
        if (signType == null || "".equals(signType)) {
            if (openError(shell, "错误", "参数错误，请填写签名类型") == 32) {
                closeWindow();
            }
            return;
        }
        // Example: "RSA" gives 1024, while "RSA2" or any other non-empty value gives 2048.
        final String keyLength = "RSA".equals(signType) ? Config.RSA_1024 : Config.RSA_2048;
        // The absolute widget bounds below assume this fixed 600x430 shell, and the base class
        // reads this size to centre the window.
        shell.setSize(600, 430);
        shell.setText(new StringBuilder("支付宝RAS密钥生成器 SHAwithRSA").append(keyLength).append(" V")
            .append(Config.VERSION).toString());

        final Button generateRsaButton = new Button(shell, SWT.NONE);
        generateRsaButton.setText("生成RSA密钥");
        generateRsaButton.setToolTipText("此处调用OpenSSL工具生成私钥和公钥");
        generateRsaButton.setBounds(240, 20, 120, 40);

        Label privateKeyLabel = new Label(shell, SWT.NONE);
        privateKeyLabel.setText("私钥：");
        privateKeyLabel.setBounds(20, 93, 40, 30);

        final Button openPrivateKeyButton = new Button(shell, SWT.NONE);
        openPrivateKeyButton.setText("打开文件位置");
        openPrivateKeyButton.setToolTipText("打开生成的私钥公钥保存位置");
        openPrivateKeyButton.setBounds(60, 90, 120, 27);
        // The open-folder and copy buttons stay disabled until a generation succeeds, since both
        // depend on its results.
        openPrivateKeyButton.setEnabled(false);

        Label privateKeyTip = new Label(shell, SWT.NONE);
        privateKeyTip.setBounds(60, 122, 370, 30);
        privateKeyTip.setText("Java代码请使用pkcs8格式的私钥签名");
        privateKeyTip.setForeground(new Color(Display.getDefault(), 105, 105, 105));

        Label publicKeyLabel = new Label(shell, SWT.NONE);
        publicKeyLabel.setText("公钥：");
        publicKeyLabel.setBounds(20, 160, 40, 30);

        Label publicKeyTip = new Label(shell, SWT.WRAP);
        publicKeyTip.setBounds(60, 330, 370, 20);
        publicKeyTip.setText("请将公钥内容粘贴至支付宝开放平台公钥上传框中并保存");
        publicKeyTip.setForeground(new Color(Display.getDefault(), 105, 105, 105));

        final Label generateRsaResult = new Label(shell, SWT.NONE);
        generateRsaResult.setBounds(60, 350, 200, 30);
        generateRsaResult.setFont(new Font(display, "宋体", 14, SWT.BOLD));
        generateRsaResult.setForeground(new Color(display, 255, 38, 44));

        final Button clip_button = new Button(shell, SWT.NONE);
        clip_button.setToolTipText("点击复制文本框中信息至剪切板");
        clip_button.setText("复制");
        clip_button.setBounds(480, 280, 55, 30);
        clip_button.setEnabled(false);

        // Read-only output for the public key; the Ctrl+A listener lets the user select all of it
        // before copying by hand.
        final Text text_output_rsa = new Text(shell, SWT.BORDER | SWT.WRAP | SWT.READ_ONLY);
        text_output_rsa.setBounds(60, 155, 475, 160);
        text_output_rsa.addKeyListener(mkCtrlAKeyListener(text_output_rsa));

        clip_button.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // The text is trimmed first, so whitespace-only content counts as empty and gets
                // the warning instead of a clipboard write.
                String output = text_output_rsa.getText().trim();
                if (output != null && !"".equals(output)) {
                    // Copies through the AWT system clipboard rather than an SWT Clipboard, and no
                    // clipboard owner is registered.
                    Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
                    Transferable tText = new StringSelection(output);
                    clip.setContents(tText, null);
                    openInformation(shell, "通知", "已复制公钥至剪切板。");
                    return;
                } else {
                    openWarning(shell, "警告", "文本框中无文本信息。");
                    return;
                }
            }

        });

        generateRsaButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                try {
                    // Hides the previous success message so that a failed regeneration does not
                    // leave it showing.
                    generateRsaResult.setVisible(false);
                    String privateKeyFile = GenerateRsaUtil.mkRsaPrivateKeyFile(keyLength);
                    // Keeps everything before the last separator, so dir/sub/rsa_private_key.pem
                    // gives dir/sub; because this is stored before the public key step, it stays
                    // set even if a later step fails.
                    GenerateRsaDisplayWindow.this.privateKeyPath = privateKeyFile.substring(0,
                        privateKeyFile.lastIndexOf(File.separator));
                    String publicKeyFile = GenerateRsaUtil.mkRsaPublicKeyFile(privateKeyFile);
                    // Each blank result ends the handler with a warning and leaves the text and
                    // button states from any earlier run unchanged.
                    if (StringUtil.isBlank(publicKeyFile)) {
                        openWarning(shell, "警告", "公钥生成失败，请重新生成密钥");
                        return;
                    }
                    //生成pkcs8格式密钥
                    GenerateRsaUtil.mkPkcs8FromPrivateKeyFile(privateKeyFile);
                    String publicKey = GenerateRsaUtil.getKeyFromFile(publicKeyFile);
                    if (StringUtil.isBlank(publicKey)) {
                        openWarning(shell, "警告", "公钥读取失败，请重新生成密钥");
                        return;
                    }
                    text_output_rsa.setText(publicKey);
                    // Reached only when both public key steps returned non-blank values; the
                    // generate button's label then switches to regenerate.
                    openPrivateKeyButton.setEnabled(true);
                    clip_button.setEnabled(true);
                    generateRsaButton.setText("重新生成");
                    generateRsaResult.setText("恭喜您，密钥生成成功");
                    generateRsaResult.setVisible(true);
                } catch (Exception ex) {
                    // Any exception from the key steps is logged and reported as a general
                    // generation failure.
                    GenerateRsaUtil.info("生成密钥失败，原因：系统异常 {}", ex);
                    openWarning(shell, "警告", "密钥生成失败，请重新生成密钥");
                }
            }
        });
        openPrivateKeyButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                try {
                    if (StringUtil.isBlank(privateKeyPath)) {
                        openWarning(shell, "警告", "打开文件夹失败，可能文件目录不存在，请重新生成密钥");
                        return;
                    }
                    // Builds the Windows command by default and replaces it with the macOS open
                    // command when Env.isMac() is true.
                    String cmd = new StringBuilder("cmd /c start explorer ").append(privateKeyPath)
                        .toString();
                    if (Env.isMac()) {
                        cmd = new StringBuilder("open ").append(privateKeyPath).toString();
                    }
                    GenerateRsaUtil.runCMD(cmd);
                } catch (Exception ex) {
                    GenerateRsaUtil.info("打开私钥文件失败，原因：系统异常 {}", ex);
                    openWarning(shell, "警告", "打开文件夹失败，可能文件目录不存在，请重新生成密钥");
                }
            }
        });
    }

}
