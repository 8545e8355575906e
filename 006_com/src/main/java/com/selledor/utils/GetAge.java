/*
 * Derives birth date, sex and age from a 15- or 18-character identity string, and also provides a
 * generic date parser and an age calculation from a Date. Invalid lengths or unparsable content
 * give null for the date and -1 for sex and age.
 */
package com.selledor.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public  class GetAge {
	public static Date parse(String strDate,String formatStr) throws ParseException {  
        SimpleDateFormat sdf = new SimpleDateFormat(formatStr);  
        return sdf.parse(strDate);  
    }  	
  	public static Date getBirthDate(String rdCertify){
  		Date date =null;
  		// With 18 characters, positions 6-13 hold yyyyMMdd. With 15 characters, positions 6-11
  		// hold yyMMdd and are prefixed with "19", so "850312" becomes "19850312". A parse failure
  		// returns null.
  		if(rdCertify!=null&&(rdCertify.length()==15||rdCertify.length()==18)){
  			String birthDateStr="";
  			if(rdCertify.length()==18){
  				birthDateStr = rdCertify.substring(6, 14);
  			}else{
  				birthDateStr = "19" + rdCertify.substring(6, 12);
  			}
  			try {
  				date = parse(birthDateStr, "yyyyMMdd");
  			} catch (Exception e) {
  				e.printStackTrace();
  			}  			
  			    			
    	}else{
    		return null;
    	}
    	return date;
  	}
  	public static int getSex(String rdCertify){
  		if(rdCertify!=null&&(rdCertify.length()==15||rdCertify.length()==18)){
  			String sexStr="";
  			// The sex digit is at index 16 for 18 characters or at index 14 for 15. An odd digit
  			// gives 1, an even one 0, and a non-digit gives -1.
  			if(rdCertify.length()==18){
  			    sexStr = rdCertify.substring(16, 17);  				
  			}else{
  				sexStr = rdCertify.substring(14, 15);
  			}		
  			try {	
  				int sex=Integer.parseInt(sexStr);
  				
  				if(sex%2!=0){
  					
  					return 1;
  				}else{
  					return 0;
  				}
  			} catch (Exception e) {
  				e.printStackTrace();
  			}  			
  			    			
    	}else{
    		return -1;
    	}
  		return -1;
		
  	}
	public static int getAge(String rdCertify) {		
		if(rdCertify!=null&&(rdCertify.length()==15||rdCertify.length()==18)){			
			
			try {
				String dataOfBirth = "";
				if(rdCertify.length()==18){
					dataOfBirth = rdCertify.substring(6, 14);
					
				}else{
					dataOfBirth = "19" + rdCertify.substring(6, 12);
					
				}
				// Any failure, including a birth date later than now, is caught and yields -1.
				int age = GetAge.getAge(GetAge.parse(dataOfBirth, "yyyyMMdd"));
				return age;
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
		}else{
			return -1;

		}
		return -1;
	}
	public static int getAge(Date birthDay) throws Exception { 

		  Calendar cal = Calendar.getInstance();       
		  if (cal.getTime().before(birthDay)) { 
		   throw new IllegalArgumentException("The birthDay is before Now.It's unbelievable!");  
		  }
		  int yearNow = cal.get(Calendar.YEAR);  
		  int monthNow = cal.get(Calendar.MONTH);  
		  int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);  
		  cal.setTime(birthDay);
		  int yearBirth = cal.get(Calendar.YEAR);
		  int monthBirth = cal.get(Calendar.MONTH);
		  int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);            
		  int age = yearNow - yearBirth;   
		  // The year difference is reduced by one when this year's birthday has not yet come.
		  // Someone born on the 20th is, on the 19th of the same month, years minus one.
		  if (monthNow <= monthBirth) { 
		   if (monthNow == monthBirth) {   
		    if (dayOfMonthNow < dayOfMonthBirth) age--; 
		   }else{ 
		    age--;      
		   }   
		  }
		  return age;   
		 }  
}
