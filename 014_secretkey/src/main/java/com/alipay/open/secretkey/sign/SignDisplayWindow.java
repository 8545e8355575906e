/*
 * Builds the signing screen on the given shell from the request's sign type and content, and shows
 * an error dialog instead when either is null or empty. The user pastes a PKCS8 private key; a
 * modify listener enables the sign button only while the trimmed key is non-blank. Pressing it
 * signs the fixed content with AlipaySignature.rsaSign in GBK and writes the result to a read-only
 * box. That also enables a copy button, which places the result on the system clipboard.
 */
package com.alipay.open.secretkey.sign;

import com.alipay.api.internal.util.AlipaySignature;
import com.alipay.open.secretkey.AbstractDisplayWindow;
import com.alipay.open.secretkey.config.Config;
import com.alipay.open.secretkey.req.ShowReq;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**    
 * 类名称：SignDisplayWindow    
 * 类描述：生成签名界面
 */
public class SignDisplayWindow extends AbstractDisplayWindow
{
	@Override
	public void setWindow(final Display display, final Shell shell,ShowReq req)
	{
		final String signType = req.getSignType();
		
		final String signContent = req.getSignContent();
		
		// Both values are checked before any widget is created, so the error branches leave the
		// shell empty apart from the dialog.
		if(! (signType == null || "".equals(signType)) )
		{
			if(!(signContent == null || "".equals(signContent)))
			{
				String keyLength = "" ;
				
				//根据签名类型确定显示的密钥长度
				if("RSA".equals(signType)){
						keyLength =Config.RSA_1024;
				}else{
						keyLength = Config.RSA_2048;
					}
				
					shell.setSize(740, 445);
					shell.setText("支付宝报文签名生成器 SHAwithRSA"+keyLength+" V"+ Config.VERSION);
					
					Label text_notice1 = new Label(shell, SWT.WRAP);
					text_notice1.setBounds(20, 10, 300, 40);
					text_notice1.setText("请将pkcs8格式的私钥文本信息粘贴至下框\n并点击“生成签名”按钮生成签名(sign)值");
					
					Label text_notice2 = new Label(shell, SWT.WRAP);
					text_notice2.setBounds(420, 10, 300, 40);
					text_notice2.setText("将生成的签名(sign)值粘贴至开放平台“RSA密钥调试工具”文本框内，并检测公私钥是否匹配");
					
					final Text text_privatekey = new Text(shell, SWT.BORDER| SWT.WRAP | SWT.V_SCROLL);
					text_privatekey.setBounds(20, 60, 300, 300);
					text_privatekey.addKeyListener(mkCtrlAKeyListener(text_privatekey));	
		
					final Button clip_button = new Button(shell, SWT.NONE);
					clip_button.setToolTipText("点击复制右边文本框中信息至剪切板");
					clip_button.setText("复制");
					clip_button.setBounds(660, 320, 55, 35);
					// Stays disabled until the first successful signature, so there is nothing to
					// copy before then.
					clip_button.setEnabled(false);
					
					final Text text_output = new Text(shell, SWT.BORDER | SWT.WRAP | SWT.READ_ONLY);
					text_output.setBounds(420, 60, 300, 300);
					text_output.addKeyListener(mkCtrlAKeyListener(text_output));
					
					clip_button.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent e) {
							// A whitespace-only output trims to empty and produces the warning
							// rather than copying blanks.
							String output = text_output.getText().trim();
							if (output != null && !"".equals(output)) {
								Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
								Transferable tText = new StringSelection(output);
								clip.setContents(tText, null);
								
								openInformation(shell, "通知", "已复制右边文本框中信息至剪切板。");
							}else{
								openWarning(shell, "警告", "右边文本框中无文本信息。");
							}
						}
					});
					
					final Button button = new Button(shell, SWT.NONE);
					button.setToolTipText("RSA私钥不能为空");
					button.setText("生成签名->");
					button.setBounds(325, 190, 90, 40);
					// Starts disabled; the modify listener below turns it on once the key box
					// holds non-blank text.
					button.setEnabled(false);
					button.addSelectionListener(new SelectionAdapter() {
						
						public void widgetSelected(SelectionEvent e) {
							String pri_key = text_privatekey.getText().trim();
							if(pri_key != null && !"".equals(pri_key))
							{
								String sign = null;
								
								try {
									// Any failure, such as a key that is not valid PKCS8, shows a
									// warning and returns early, so the earlier output and the
									// copy button state stay as they were.
									sign = AlipaySignature.rsaSign(signContent, pri_key, Config.CHARSET_GBK,signType);
								} catch (Exception ex) {
									
									openWarning(shell, "警告", "请输入正确的PKCS8格式私钥！");
									return;
								} 
							
								// Replaces any previous signature, so the output always reflects
								// the most recent key.
								text_output.setText(sign);
								clip_button.setEnabled(true);
							} else
							{
								openWarning(shell, "警告", "私钥不能为空！");
							}
						}
					});
					
					text_privatekey.addModifyListener(new ModifyListener()
					{
						public void modifyText(ModifyEvent event)
						{
							// Trimming means a key box holding only spaces or newlines keeps the
							// sign button disabled.
							String pri_key = text_privatekey.getText().trim();
							if(pri_key != null && !"".equals(pri_key))
							{
								button.setEnabled(true);
							} else
							{
								button.setEnabled(false);
							}
						}
					});
					
					// Shows the settings used for signing, e.g. for "RSA" the key-length label
					// from Config.RSA_1024, the GBK charset, and the exact content being signed.
					String bottomText = "默认SHAwithRSA"+keyLength+"签名 , 编码:"+Config.CHARSET_GBK+", 预签名串:"+signContent;
					
					Label text_notice3 = new Label(shell,  SWT.NONE);
					text_notice3.setBounds(20, 380, 400, 70);
					text_notice3.setText(bottomText);
					text_notice3.setForeground(new Color(Display.getDefault(), 105, 105, 105));
				

				
			}else 
			{
				// The window closes only when the error dialog returns SWT.OK; any other result
				// leaves it open with no widgets.
				if(openError(shell, "错误", "参数错误，请填写加签内容") == SWT.OK)
				{
					closeWindow();
				}
			}
		}else 
		{
			if(openError(shell, "错误", "参数错误，请填写签名类型") == SWT.OK)
			{
				closeWindow();
			}
		}
	}
}
