/*
 * Builds a fixed-position panel that signs the constant string rsaStr with a PKCS#8 RSA private
 * key pasted by the user, then shows the sign value for copying. It calls AlipaySignature.rsaSign
 * with sign type "RSA2", which the bottom label describes as SHA256. Edits to the key box enable
 * the middle sign button only while the trimmed key is non-blank. A click writes the signature
 * into the read-only right box, and the copy button sends that box's trimmed text to the system
 * clipboard through AWT. The listeners share state only through the text_privatekey and
 * text_output fields.
 */
package com.alipay.support;

import com.alipay.api.internal.util.AlipaySignature;
import com.swt.util.listener.KeyListenerUtil;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class RSA2Composite extends Composite{
	/**
	 * Static, so every panel uses the same encoding. It decides how rsaStr becomes bytes before
	 * hashing and is echoed in the bottom label, so changing it changes the sign value.
	 */
	private static String charset = "GBK";		//编码格式
	private Text text_privatekey;				//私钥文本框
	private Text text_output;					//生成的报文签名
	/**
	 * This is the only content ever signed. RSA PKCS#1 v1.5 signing is deterministic, so a given
	 * key always produces the same sign value here.
	 */
	private String rsaStr = "a=123";				   //初始预签名串
	
	public static void main(String[] args){
		RSA2Window.main(args);
	}
	
	/**
	 * Everything is positioned with absolute pixel bounds and no layout. The key box spans
	 * x=20..320 and the output box x=420..720, while the button at x=325 with width 90 stops at
	 * 415, inside the gap.
	 */
	public RSA2Composite(Composite parent, int style){
		super(parent,style);
		/*--------------------------------公用信息----------------------*/
		//////////////RSA私钥录入提示信息////////////////////////////////////
		Label text_notice1 = new Label(this, SWT.WRAP);
		text_notice1.setBounds(20, 10, 300, 40);
		text_notice1.setText("请将pkcs8格式的私钥文本信息粘贴至下框, 并点击“生成签名”按钮生成签名(sign)值");		
		
		//////////////报文签名生成提示信息////////////////////////////////////
		Label text_notice2 = new Label(this, SWT.WRAP);
		text_notice2.setBounds(420, 10, 300, 40);
		text_notice2.setText("将生成的签名(sign)值粘贴至开放平台“RSA密钥调试工具”文本框内，并检测公私钥是否匹配");
		
		
		
		
		
		/*---------------------------------左边窗口 START----------------------------------*/
		//////////////////////////左边私钥文本框/////////////////////////////////
		text_privatekey = new Text(this, SWT.BORDER|SWT.WRAP|SWT.V_SCROLL);
		text_privatekey.setBounds(20, 60, 300, 300);
		text_privatekey.addKeyListener(KeyListenerUtil.mkCtrlAKeyListener(text_privatekey));	//添加CTRL+A快捷键，用于全选
		
		//////////////右边(报文签名文本框内)报文复制按钮/////////////////////////////
		Button clip_button = new Button(this, SWT.NONE);
		clip_button.setToolTipText("点击复制右边文本框中信息至剪切板");
		clip_button.setText("复制");
		// The button box 660..715 by 320..355 lies inside the output box's lower-right corner.
		// Creating it before that box keeps it above the text, because SWT stacks earlier siblings
		// on top.
		clip_button.setBounds(660,320, 55, 35);

		
		
		
		
		
		
		/*---------------------------------右边窗口----------------------------------*/
		//////////////右边报文签名文本框////////////////////////////////////////
		text_output = new Text(this, SWT.BORDER|SWT.READ_ONLY|SWT.WRAP);
		text_output.setBounds(420, 60, 300, 300);
		text_output.addKeyListener(KeyListenerUtil.mkCtrlAKeyListener(text_output));	//添加CTRL+A快捷键，用于全选
		
		
		//////////////点击右边(报文签名文本框内)报文复制按钮////////////////////////////
		clip_button.addSelectionListener(new SelectionAdapter(){
			@Override
			public void widgetSelected(SelectionEvent e) {
				// After trimming, a box holding only whitespace is treated as empty; otherwise the
				// trimmed text is copied.
				String output = text_output.getText().trim();
				if(output==null||"".equals(output)){
					MessageDialog.openWarning(getShell(), "警告","右边文本框中无文本信息。");
				}else{
					Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();//获取剪切板
					Transferable tText = new StringSelection(output); 
				 	// With a null owner, this class is not told when another program takes over
				 	// the clipboard.
				 	clip.setContents(tText, null);
				 	MessageDialog.openInformation(getShell(), "通知","已复制右边文本框中信息至剪切板。");
				}
			}
		});
		/*---------------------------------右边窗口 END----------------------------------*/
		
		
		
		
		
		
		/*-------------------------------------中间窗口---------------------------------*/
		//////////////////////////生成签名按钮/////////////////////////////
		final Button button = new Button(this,SWT.NONE);
		button.setToolTipText("RSA私钥不能为空");
		button.setText("生成签名->");
		button.setBounds(325, 190, 90, 40);
		// Disabled at start since the key box is empty; only the modify listener below turns it
		// on.
		button.setEnabled(false);
		
		//////////////////////////////点击按钮---生成签名/////////////////////////////
		button.addSelectionListener(new SelectionAdapter(){
			@Override
			public void widgetSelected(SelectionEvent e) {
				String pri_key = text_privatekey.getText().trim();
				if(pri_key==null || "".equals(pri_key)){
					MessageDialog.openWarning(getShell(), "警告","私钥不能为空!");
				}else{
					String sign = null;
					try{
						// Any exception from a key that cannot be parsed as PKCS#8 goes to the
						// catch. The catch warns and returns before setText, so the old sign value
						// is kept.
						sign = AlipaySignature.rsaSign(rsaStr,pri_key,charset,"RSA2");
					}catch(Exception e1){
						MessageDialog.openWarning(getShell(), "警告","请输入正确的PKCS8格式私钥！");
						return;
					}
					text_output.setText(sign);
				}
			}
		});
		
		//////////////////////////////当私钥文本框内内容发生改变/////////////////////////////////
		text_privatekey.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent arg0) {
				// Fires on each change, including a paste. For example, a box holding "\n  " trims
				// to "" and disables the button.
				String pri_key = text_privatekey.getText().trim();
				if(pri_key==null || "".equals(pri_key)){
					button.setEnabled(false);
				}else{
					button.setEnabled(true);
				}
			}
		});
		/*-------------------------------------中间窗口END---------------------------------*/
		
		
		
		
		
		
		
		/*-------------------------------------下方公共备注提示信息窗口---------------------------------*/
		//////////////////////////////////签名类型、编码格式以及预签名串提示/////////////////////////
		Label text_notice3=new Label(this, SWT.NONE);
		text_notice3.setBounds(20, 380, 400, 70);
		// Uses the same fields as the signer, so the hint matches what is actually signed.
		text_notice3.setText("默认SHA256签名"+" , "+"编码:"+charset+", "+"预签名串:"+rsaStr);
		// RGB 105,105,105 shows the hint in gray.
		text_notice3.setForeground(new Color(Display.getDefault(),105,105,105));
	}
	
	protected void checkSubclass() {
		//Disable the check that prevents subclassing of SWT components
	}
}
