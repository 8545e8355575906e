package com.bravetor.ACS;
import com.selledor.utils.DbUtil;
import com.selledor.utils.ParsePic;
import com.selledor.utils.circUtil;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import org.apache.log4j.Logger;

public class ACS_MsgDispatcher {

	private static final Logger logger = Logger.getLogger(ACS_MsgDispatcher.class);

	String msg;

	Connection con;

	circUtil cUtil;

	public String findBookMsg(String barno) {

		String findMsg = "select b.title as title, h.callno, h.state from biblios b,holding h where "
				+ "b.bookrecno=h.bookrecno and h.barcode='"
				+ barno.replace("'", "''")
				+ "'";

		try {
			String result = DbUtil.sqlSELECT(con, findMsg);
			return result;

		} catch (SQLException e) {
			// A database error yields an empty string, not an exception.
			return "";
		}

	}

	/**
	 * Returns several books in one transaction. barnos holds the barcodes joined by "]]". The
	 * result is a single 88 message whose fields are also joined by "]]".
	 */
	protected String returnProcessBatch(String barnos) {

		// 记入输出流---start
		logger.info("returnProcessBatch() - 开始批还书: " + barnos);
		// 记入输出流---end

		String[] arrBarno = barnos.split("]]");
		int length = arrBarno.length;

		String titles = "";
		String cardnos = "";
		String propertys = "";
		String screens = "";
		String prints = "";
		String fees = "";

		boolean isSuccessAll = true;
		// Auto-commit is saved and then turned off so that every return in the batch commits or
		// rolls back as one unit. The saved value is restored after the commit or rollback.
		boolean isAutoCommit = true;
		try {
			isAutoCommit = con.getAutoCommit();
			con.setAutoCommit(false);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		for (int i = 0; i < length; i++) {

			String barno = arrBarno[i];

			String title = "";
			String print = "";
			String fee = "";

			String property = "";
			String screen = "";

			String strRdid = circUtil.getRdid(con, barno);

			//处理图书的如光盘之类的附件的一些信息--学生自助借还默认附件不能进行借还处理
			String haveAttachment = "N";
			boolean isNeedProcessAttachment = cUtil.hasAttachment(con, barno)
					&& cUtil.needAttachmentLoan(con, strRdid, barno);
			if (isNeedProcessAttachment) {
				haveAttachment = "Y";
			}
			// Books whose attachments need handling are not returned here unless the server allows
			// it. They mark the whole batch as failed.
			if (isNeedProcessAttachment&&!ACS_Server.isCanReturnAttachment) {
				logger.debug("returnProcessBatch(String) - 这本图书有附件，不能在自助借还机上还回!");
				property = "ATYPR"
						+ cUtil.getSingleTotalPrice(con, barno);
				print = barno + "有附件,请到馆员处处理.";
				screen = print; // 屏幕信息跟打印信息相同

				String findTitle = "select b.title as title from biblios b,holding h where "
						+ "b.bookrecno=h.bookrecno and h.barcode='"
						+ barno.replace("'", "''")
						+ "'";
				try {
					title = DbUtil.sqlSELECT(con, findTitle);
				} catch (SQLException e) {
					e.printStackTrace();
				}

				// 在这种情况下，判定整个操作是失败的
				isSuccessAll = false;
			} else {
				String xmlString = cUtil.processBook(con, strRdid, barno,
						2, false, 0);// 返回的是罚款、书刊名称、成功与失败标志

				logger.debug("returnProcessBatch(String) -  : String xmlString="+xmlString);
				// 解析xml
				LoanMsgParser lp = new LoanMsgParser(xmlString);

				title = lp.getTitle();
				if (lp.isSuccess()) {
					print = "图书 " + title + "[" + barno + "]已于:"
							+ getTimeString().substring(0, 8) + "归还";
					fee = getFee(strRdid, barno);

				} else {
					isSuccessAll = false;
				}

				property = lp.getLiblocal() + "AT" + haveAttachment + "PR"
						+ lp.getPrice();
				screen = lp.getMsg();

			}

			// The "]]" separator goes only before the second and later items, so each joined field
			// lines up by position with the barcodes in barnos. For example, "A]]B" gives titles
			// "tA]]tB".
			String strSpit = (i > 0 ? "]]" : "");
			cardnos += strSpit + strRdid;
			titles += strSpit + title;
			screens += strSpit + screen;
			propertys += strSpit + property;
			prints += strSpit + print;
			fees += strSpit + fee;

		}// end for Loop

		// Collect Loop********************************
		String strRet = "88{0N}NN{trx}AO|AB{barno}|AQ|AJ{title}|AA{cardno}|CK001|CF{fee}|CH{property}|CLsort bin A1|AF{screen}|AG{print}|AY2AZA3FF\n";

		try {

			// A single failed or blocked book rolls back every return in the batch, and the flag
			// becomes "0N".
			if (isSuccessAll) {
				con.commit();
				strRet = replaceAll(strRet, "{0N}", "1Y");
			} else {
				con.rollback();
				strRet = replaceAll(strRet, "{0N}", "0N");
			}
			con.setAutoCommit(isAutoCommit);

			strRet = replaceAll(strRet, "{trx}", getTimeString());
			strRet = replaceAll(strRet, "{barno}", barnos);

			strRet = replaceAll(strRet, "{title}", titles);

			strRet = replaceAll(strRet, "{cardno}", cardnos);
			strRet = replaceAll(strRet, "{property}", propertys);

			strRet = replaceAll(strRet, "{screen}", screens);
			// Receipt text is sent only when the whole batch succeeded.
			strRet = replaceAll(strRet, "{print}", isSuccessAll ? prints : "");
			strRet = replaceAll(strRet, "{fee}", fees);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return strRet;
	}

	String format(String s) {

		String sret = s;

		int len = s.length();
		// Pads on the left with zeros to four characters, so 7 becomes "0007". Input of four or
		// more characters is returned unchanged.
		for (int i = 0; i < 4 - len; i++) {
			sret = "0" + sret;
		}
		return sret;
	}

	String format(int v) {

		String s = String.valueOf(v);
		return format(s);
	}

	String ReaderPicData(String rdid) {

		// 记入输出流---start
		logger.info("ReaderPicData()-获取读者证号为：" + rdid);
		// 记入输出流---end

		String s = "";
		s = "62{OK}|DA{DA}|AF{print}\n";
		String isExistRdid = "select count(*) from reader where rdid='"
				+ rdid.trim().replace("'", "''") + "'";

		try {
			String count = DbUtil.sqlSELECT(con, isExistRdid);
			// The reader exists only when the count is exactly "1".
			if (!count.equals("1")) {
				msg += "不存在此读者证号!]]";
				s = replaceAll(s, "{OK}", "N");
				s = replaceAll(s, "{print}", msg);
				return s;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		String preCursor = "select rdid, rdphoto from reader where "
				+ "rdid=?";

		ResultSet rs = null;
		byte[] data = (byte[]) null;
		try {

			PreparedStatement stmt = con.prepareStatement(preCursor);
			stmt.setString(1, rdid);

			rs = stmt.executeQuery();

			if (rs.next()) {

				Blob blob = rs.getBlob("rdphoto");
				InputStream is = blob.getBinaryStream();
				long len = blob.length();

				int size = (int) len;
				data = new byte[size];
				is.read(data);
				is.close();
			}

			String da = ParsePic.byte2hex(data);
			s = replaceAll(s, "{OK}", "Y");

			s = replaceAll(s, "{DA}", da);
			s = replaceAll(s, "{print}", "成功");
			return s;

		} catch (Exception e) {
			e.printStackTrace();
			s = replaceAll(s, "{OK}", "N");

			s = replaceAll(s, "{print}", "无照片数据");
			return s;
		}
	}

}
