/*
 * Decides whether the application may start by checking a LicenseInfo created in the constructor.
 * Checks run in this order: license presence, type, host MAC, client count, then date range. Each
 * failed check prints a message, logs it and returns false. isOverMaxConunt and validDate are
 * separate checks on the same license data, one for client numbers and one for the end date alone.
 */
package com.bravetor.license;

import java.util.Date;

import org.apache.log4j.Logger;

public class ValidSystem {
	public LocalInfo localinfo = null;
	public LicenseInfo licenseinfo = null;
	
	public ValidSystem(){
		this.licenseinfo = new LicenseInfo();
	}
	/**
	 * 
	 * @param log org.apache.log4j.Logger
	 */
	public boolean isCanStartUp(Logger log){
		// A non-empty message means no license text was loaded, so none of the later checks run.
		if(!this.licenseinfo.NO_LICENSE_MSG.equals("")){
			System.out.println(this.licenseinfo.NO_LICENSE_MSG);
			log.error("main(String[]) - " + this.licenseinfo.NO_LICENSE_MSG);
			return false;			
		}
		//		 判断是试用版本还是加密版本
		if(this.licenseinfo.LICENSE_TYPE.equals("1")){
			//试用版本
			System.out.println("您的版本是试用版本，请联系示例厂商获取正式授权！您的授权编号为[" 
					+ DESUtil.myDESEncode(FindMacAddr.getMacAddress()) 
					+ "]，请获取正式授权时提供此编号！");
			// Type "1" only reports trial status here and then continues to the count and date
			// checks below.
			log.info("main(String[]) - 您的版本是试用版本，请联系示例厂商获取正式授权！您的授权编号为["
							+ DESUtil.myDESEncode(FindMacAddr.getMacAddress()) 
							+ "]，请获取正式授权时提供此编号！");
		}else if(this.licenseinfo.LICENSE_TYPE.equals("2")){
			//加密版本
			boolean isMACOK = false;
			// Type "2" needs a host match. The stored MAC is compared first as it is, then after
			// DESUtil.myDESDecode. The eighth-line MAC is tried only in decoded form.
			if(this.licenseinfo.SIPII_USER_HOST_MAC.equals(
					LocalInfo.getLocalMac())){
				isMACOK = true;
			}else{
				if(DESUtil.myDESDecode(this.licenseinfo.SIPII_USER_HOST_MAC).equals( 
						   LocalInfo.getLocalMac()) ||
				   DESUtil.myDESDecode(this.licenseinfo.SIPII_USER_HOST_MACII).equals(
						LocalInfo.getLocalMac())){
					isMACOK = true;
				}				
			}
			if(!isMACOK){
				System.out.println("非授权机器，不允许进行启动！请联系示例厂商获取正式授权！您的授权编号为[" 
						+ DESUtil.myDESEncode(FindMacAddr.getMacAddress()) 
						+ "]，请获取正式授权时提供此编号！");
				log.error(
						"main(String[]) - 非授权机器，不允许进行启动!请联系示例厂商获取正式授权！您的授权编号为[" 
						+ DESUtil.myDESEncode(FindMacAddr.getMacAddress()) 
						+ "]，请获取正式授权时提供此编号！");
				return false;
			}
		}else{
			// Any other type stops startup, including the empty type left by a license with the
			// wrong number of lines.
			System.out.println("main(String[]) - 验证类型不正确!请联系示例厂商获取正式授权！您的授权编号为[" 
					+ DESUtil.myDESEncode(FindMacAddr.getMacAddress()) 
					+ "]，请获取正式授权时提供此编号！");
			log.error("main(String[]) - 验证类型不正确!请联系示例厂商获取正式授权！您的授权编号为[" 
					+ DESUtil.myDESEncode(FindMacAddr.getMacAddress()) 
					+ "]，请获取正式授权时提供此编号！");
			return false;
		}
		// An empty count passes this check, while a count such as "0" fails it. A non-numeric
		// count makes Integer.parseInt throw NumberFormatException.
		if(!this.licenseinfo.CLIENT_USER_COUNT.equals("")&&Integer.parseInt(this.licenseinfo.CLIENT_USER_COUNT) < 1){
			System.out.println("无授权客户端，不允许进行启动！请联系示例厂商获取正式授权！您的授权编号为[" 
					+ DESUtil.myDESEncode(FindMacAddr.getMacAddress()) 
					+ "]，请获取正式授权时提供此编号！");
			log.error(
					"main(String[]) - 无授权客户端，不允许进行启动！请联系示例厂商获取正式授权！您的授权编号为[" 
					+ DESUtil.myDESEncode(FindMacAddr.getMacAddress()) 
					+ "]，请获取正式授权时提供此编号！");
			return false;
		}
		// 判断日期是否可用
		if(!this.isDateRight()){
			System.out.println("您已经超出授权期限，不能启动！请联系示例厂商获取正式授权！您的授权编号为[" 
					+ DESUtil.myDESEncode(FindMacAddr.getMacAddress()) 
					+ "]，请获取正式授权时提供此编号！");
			log.error(
					"main(String[]) - 您已经超出授权期限，不能启动！请联系示例厂商获取正式授权！您的授权编号为[" 
					+ DESUtil.myDESEncode(FindMacAddr.getMacAddress()) 
					+ "]，请获取正式授权时提供此编号！");
			return false;
		}
		System.out.println(this.licenseinfo.USER_TITLE_NAME + "  欢迎" + "使用本系统！");
		log.info("main(String[]) - " + this.licenseinfo.USER_TITLE_NAME + "  欢迎" + "使用本系统！");
		return true;
	}
	/**
	 * Returns true when num exceeds the licensed count or when no count is set. With a count of
	 * "10", num 11 gives true and num 10 gives false.
	 */
	public boolean isOverMaxConunt(int num)
	{
	   if ((!this.licenseinfo.CLIENT_USER_COUNT.equals("")) && 
	      (num > Integer.parseInt(this.licenseinfo.CLIENT_USER_COUNT))) {
	      return true;
	    }
	   if (this.licenseinfo.CLIENT_USER_COUNT.equals("")) {
	      return true;
	    }
	    return false;
	  }

	/**
	 * Both dates must be present and are parsed with the yyyyMMdd pattern. Today must fall
	 * strictly after the start and no later than the end. So if the parsed start day equals the
	 * trimmed current date, compareTo returns 0 and the check fails, while the end day itself
	 * still passes.
	 */
	public boolean isDateRight(){
		//判断是否有期限的设置
		if(this.licenseinfo.STARTDATE == null || this.licenseinfo.STARTDATE.equals("")){
			return false;
 		}
		if(this.licenseinfo.ENDDATE == null || this.licenseinfo.ENDDATE.equals("")){
			return false;
 		}
		//获取日期
		Date startDate = TimeUtil.getDate(this.licenseinfo.STARTDATE,
		        "yyyyMMdd");
		Date endDate = TimeUtil.getDate(
				this.licenseinfo.ENDDATE, "yyyyMMdd");
		Date currDate = TimeUtil.trimDate(new Date());
		//判断日期是否可用
		if (!((currDate.compareTo(startDate) > 0)
				&& (currDate.compareTo(endDate) <= 0))) {
			return false;
		}
		return true;
	}
	
	/**
	 * Checks only the end date, ignoring start date and type. Once past the end, it compares again
	 * against the date TimeUtil.addDay derives from ENDDATE and 7. It logs at info level and
	 * returns false only when that later date has also passed.
	 */
	public boolean validDate(Logger log){
		if(!this.licenseinfo.NO_LICENSE_MSG.equals("")){
			System.out.println(this.licenseinfo.NO_LICENSE_MSG);
			log.info("main(String[]) - " + this.licenseinfo.NO_LICENSE_MSG);
			return false;			
		}

		Date endDate = TimeUtil.getDate(
				this.licenseinfo.ENDDATE, "yyyyMMdd");
		Date currDate = TimeUtil.trimDate(new Date());
		//判断日期是否可用
		if (!(currDate.compareTo(endDate) <= 0)) {
			String endDateStr = TimeUtil.addDay(
					this.licenseinfo.ENDDATE, 7);
			endDate = TimeUtil.str2Date(endDateStr);
			if (!(currDate.compareTo(endDate) <= 0)) {
				log.info("您已经超出授权期限！请联系示例厂商获取正式授权！您的授权编号为[" 
						+ DESUtil.myDESEncode(FindMacAddr.getMacAddress()) 
						+ "]，请获取正式授权时提供此编号！");
				return false;
			}
		}
		return true;
	}	
	
	/**
	 * Prints the result of the date-range check for the license found on this machine.
	 */
	public static void main(String[] args) {
		ValidSystem vs = new ValidSystem();
		System.out.println(vs.isDateRight());
	}

}
