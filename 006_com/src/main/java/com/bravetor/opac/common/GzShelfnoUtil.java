/*
 * Turns compact shelf codes into readable Chinese location strings. analyze chooses one of three
 * layouts from the code's length and letter positions. The first is a 9-character code with an
 * uppercase fifth character. The second is an 11- or 12-character code with an uppercase
 * third-from-last character and an F floor marker. In the third, the last six characters are shelf
 * digits, optionally preceded by a floor prefix. Lookup helpers map section and area codes to
 * names, giving an empty string for unknown codes. Any exception is logged and the input is
 * returned unchanged.
 */
package com.bravetor.opac.common;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 书架号地址转化工具类
 */
public class GzShelfnoUtil {

	private static final Logger log = LoggerFactory.getLogger(GzShelfnoUtil.class);

	/**
	 * 分析整理地址
	 *
	 * @return
	 */
	public static String analyze(String shelfno) {
		try {

			if (StringUtils.isBlank(shelfno)) return "";

			//自助机
			if (shelfno.length() == 9 && Character.isUpperCase(shelfno.charAt(4))) {
				// For example, 0101A0601 becomes zone 01, row 01, face A, rack 06, layer 01. Zone
				// 05 is shown by a name instead of its digits.
				String floor = StringUtils.equals("05", shelfno.substring(0, 2)) ? "24小时城市书房" : shelfno.substring(0, 2);
				return String.format("%s区%s排%s面%s架%s层",
						floor,
						shelfno.substring(2, 4),
						shelfno.substring(4, 5),
						shelfno.substring(5, 7),
						shelfno.substring(7));
			} else if ((shelfno.length() == 12 || shelfno.length() == 11) && Character.isUpperCase(shelfno.substring(shelfno.length() - 3).charAt(0))) {
				//儿童
				int index = shelfno.indexOf("F");
				// The text before the first F is the floor, the next three characters are the
				// section code, and the last five give row, face and rack. For example,
				// 12FZK1006A05 becomes floor 12, ZK1, then 06/A/05. With no F, index is -1 and
				// substring throws, so the input is returned.
				String prefix = shelfno.substring(0, index);
				String sectionCode = shelfno.substring(index + 1, index + 4);

				System.out.println("");
				return String.format("%s楼%s%s",
						prefix,
						getSections(sectionCode),
						getFloor(shelfno.substring(shelfno.length() - 5)));
			} else {
				int index = shelfno.indexOf("F");
				// The floor form is used only when an F exists and the text before the six shelf
				// digits is not itself a known area code. For example, 1FXSTJ010101 becomes floor
				// 1, XSTJ, shelf 01/01/01. YYJT110706 has no F and takes the else branch. A code
				// shorter than six characters throws and is returned as given.
				if (index >= 0 && getType(shelfno.substring(0, shelfno.length() - 6)).isEmpty()) {
					//2F = 二楼
					String prefix = shelfno.substring(0, index);
					String typeCode = shelfno.substring(index + 1, shelfno.length() - 6);

					return String.format("%s楼%s%s",
							prefix,
							getType(typeCode),
							getShelf(shelfno.substring(shelfno.length() - 6)));
				} else {
					String typeCode = shelfno.substring(0, shelfno.length() - 6);
					return String.format("%s%s",
							getType(typeCode),
							getShelf(shelfno.substring(shelfno.length() - 6)));
				}
			}
		} catch (Exception e) {
			log.error("", e);
			return shelfno;
		}
	}

	/**
	 * Maps section codes for the 11/12-character layout to names. Any other code gives an empty
	 * string, so the output keeps only the floor and position.
	 */
	private static String getSections(String code) {
		switch (code) {
			case "HB1":
				return "绘本";
			case "CH1":
				return "少儿";
			case "SK1":
				return "社科一";
			case "WW1":
				return "外文";
			case "ZK2":
				return "自科二";
			case "SK2":
				return "社科二";
			case "ZK1":
				return "自科一";
			default:
				return "";
		}
	}

	/**
	 * Maps area codes to names. The empty result for an unknown code is also how analyze decides
	 * whether a leading floor prefix is present.
	 */
	private static String getType(String code) {
		switch (code) {
			case "XSTJ":
				return "新书推介";
			case "CZWXZTG":
				return "长征文献主题馆";
			case "YYJT":
				return "音乐阶梯";
			case "DMTTYQ":
				return "多媒体体验区";
			case "YYWX":
				return "影音文献";
			case "YYKJ":
				return "音乐空间";
			case "TSG":
				return "听书馆";
			case "ZWBKJYQ":
				return "中文报刊借阅区";
			case "ZWTSJYQ":
				return "中文图书借阅区";
			case "SDTS":
				return "书岛天枢";
			case "SDTX":
				return "书岛天璇";
			case "WWJYQ":
				return "外文借阅区";
			case "ZWGJSYLS":
				return "中文工具书阅览室";
			case "DFWXYLS":
				return "地方文献阅览室";
			case "SDTJ":
				return "书岛天玑";
			case "SDTQ":
				return "书岛天权";
			case "SDYH":
				return "书岛玉衡";
			case "SDKY":
				return "书岛开阳";
			case "SDYG":
				return "书岛瑶光";
			default:
				return "";
		}
	}

	/**
	 * Expects five characters: a two-digit row, a one-character face and a two-digit rack.
	 */
	private static String getFloor(String code) {
		return String.format("%s排%s面%s架", code.substring(0, 2), code.substring(2, 3), code.substring(3, 5));
	}

	/**
	 * Expects six characters, two each for rack, column and layer.
	 */
	private static String getShelf(String code) {
		return String.format("%s架%s列%s层", code.substring(0, 2), code.substring(2, 4), code.substring(4, 6));
	}


	/**
	 * Prints analyze output for sample codes covering each layout.
	 */
	public static void main(String[] args) {
		System.out.println(analyze("0101A0601"));
		System.out.println(analyze("12FZK1006A05"));
		System.out.println(analyze("1FCH1005A07"));
		System.out.println(analyze("1FXSTJ010101"));
		System.out.println(analyze("7FSDYG060907"));
		System.out.println(analyze("YYJT110706"));
	}
}
