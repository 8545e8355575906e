/*
 * Reads values from a parsed MARC record according to semicolon-separated expressions. A
 * three-character token selects whole fields, and a token containing "$", such as "200$a", takes
 * the tag from its first three characters and subfield codes from index 4 on. getFields flattens
 * all matches into one array, getInnerFields keeps them grouped per token, field and subfield, and
 * getFirstValFromMarc returns the first non-empty match. A lookup error inside one token is
 * printed, that token contributes nothing, and later tokens still run.
 */
package com.bravetor.opac.solr.utils;

import com.bravetor.MarcUtil.Marc2;
import com.bravetor.MarcUtil.MarcField;
import com.bravetor.MarcUtil.MarcSub;

import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MarcUtils
{
	private static Logger log = LoggerFactory.getLogger(MarcUtils.class);

	/**
	 * Concatenates the string form of every field with no separator; every element must be a
	 * MarcField.
	 */
	private static String getContent(Object[] fs) throws Exception
	{
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < fs.length; i++)
		{
			b.append(((MarcField) fs[i]).toString());
		}
		return new String(b);
	}

	/**
	 * Returns null only when getFields throws; a null expression yields an empty array instead.
	 */
	public static String[] getValuesFromMarc(Marc2 marc, String fieldIdx)
	{
		String[] fieldValues = null;
		try
		{
			fieldValues = MarcUtils.getFields(marc, fieldIdx);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return fieldValues;
	}

	/**
	 * A three-character token adds each whole matching field as one entry, and a token starting
	 * with "@" adds no value. "200$a" adds every $a of every 200 field. "200$ab" pairs each $a
	 * with each $b of the same field, joined directly, or with a space when written "200$a b". A
	 * "$" token shorter than five characters throws out of the method, while other tokens are
	 * ignored.
	 */
	public static String[] getFields(Marc2 marc, String param) throws Exception
	{
		if (null == param)
		{
			log.warn("warning: param is null...");
			return new String[0];
		}

		StringTokenizer st = new StringTokenizer(param, ";");

		String fldid = "";
		// collected values are joined with "]]" and split apart at the end
		String content = "";
		while (st.hasMoreTokens())
		{
			String s = st.nextToken();
			int len = s.length();

			fldid = s;
			if (len == 3)
			{
				try
				{
					Object[] fs = marc.fields(fldid);
					if (content.length() > 0)
					{
						content += "]]";
					}
					content += getContent(fs);
				} catch (Exception e)
				{
					e.printStackTrace();
				}

			} else if (s.charAt(0) == '@')
			{
				if (len == 9)
				{
					fldid = s.substring(5, 9);
				} else if (len == 11)
				{
					fldid = s.substring(5, 9);
				}
			}

			else if ((s.indexOf("$")) != -1)
			{
				if (len == 5)
				{
					fldid = s.substring(0, 3);
					char subid1 = s.charAt(4);
					try
					{
						Object[] fs = marc.fields(fldid);
						for (int i = 0; i < fs.length; i++)
						{
							MarcField f = (MarcField) fs[i];
							Object[] os = f.subs(subid1);
							for (int j = 0; j < os.length; j++)
							{
								MarcSub sub = (MarcSub) os[j];
								if (content.length() > 0)
								{
									content += "]]";
								}
								content += sub.getSub();
							}
						}
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				} else
				{

					fldid = s.substring(0, 3);
					char subid1 = s.charAt(4);
					char subid2 = s.charAt(5);
					String separator = "";
					if (s.length() > 6 && ' ' == subid2)
					{
						subid2 = s.charAt(6);
						separator = " ";
					}

					try
					{
						Object[] fs = marc.fields(fldid);
						for (int i = 0; i < fs.length; i++)
						{
							MarcField f = (MarcField) fs[i];
							Object[] os = f.subs(subid1);
							for (int j = 0; j < os.length; j++)
							{
								MarcSub sub = (MarcSub) os[j];
								Object[] subid2Os = f.subs(subid2);
								for (int k = 0; k < subid2Os.length; k++)
								{
									if (content.length() > 0)
									{
										content += "]]";
									}
									content += sub.getSub() + separator + ((MarcSub) subid2Os[k]).getSub();
								}
							}
						}
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		// With no matches this returns an empty array rather than one empty string.
		if (content.length() == 0)
		{
			return new String[0];
		}
		// A value that itself contains "]]" is returned as several entries.
		return content.split("]]");
	}

	/**
	 * Returns one slot per token. For a three-character tag, the slot holds every subfield value
	 * of each matching field. For a "$" token such as "200$ae", each 200 field gets two entries:
	 * its $a values, then its $e values, with repeats joined by "]]". Slots of unmatched or
	 * failing tokens stay null.
	 */
	public static String[][][] getInnerFields(Marc2 marc, String param)
	{
		if (null == param)
		{
			log.warn("warning: param is null...");
			return new String[0][0][0];
		}

		StringTokenizer st = new StringTokenizer(param, ";");

		String fldid = "";
		int fieldsLength = param.split(";").length;
		String[][][] result = new String[fieldsLength][][];
		int index = 0;
		while (st.hasMoreTokens())
		{

			String s = st.nextToken();
			int len = s.length();

			fldid = s;
			if (len == 3)
			{
				try
				{
					Object[] fs = marc.fields(fldid);
					String[][] sub = new String[fs.length][];
					for (int i = 0; i < fs.length; i++)
					{
						MarcField f = (MarcField) fs[i];
						MarcSub[] os = f.getMarcSubs();
						String[] ssub = new String[os.length];
						for (int j = 0; j < os.length; j++)
						{
							ssub[j] = os[j].getSub();
						}
						sub[i] = ssub;
					}

					result[index] = sub;
				} catch (Exception e)
				{
					e.printStackTrace();
				}

			} else if ((s.indexOf("$")) != -1 && len >= 5)
			{

				fldid = s.substring(0, 3);

				try
				{
					Object[] fs = marc.fields(fldid);
					String[][] sub = new String[fs.length][];
					for (int i = 0; i < fs.length; i++)
					{
						MarcField f = (MarcField) fs[i];
						String[] ssub = new String[len - 4];
						for (int idx = 4; idx < len; idx++)
						{
							char subid = s.charAt(idx);
							Object[] os = f.subs(subid);
							String content = "";
							for (int j = 0; j < os.length; j++)
							{
								if (content.length() > 0)
								{
									content += "]]";
								}
								content += ((MarcSub) os[j]).getSub();
							}
							ssub[idx - 4] = content;
						}
						sub[i] = ssub;
					}
					result[index] = sub;
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			index++;

		}
		return result;
	}

	/**
	 * The subfield code is the character right after the three-character tag, e.g. "200a", not the
	 * "$" form, and param must not be null. Returns the first non-empty whole field or subfield
	 * value in record order, otherwise an empty string.
	 */
	public static String getFirstValFromMarc(Marc2 marc, String param)
	{
		String returnVal = "";
		String field = "";
		String subF = "";

		if (param.length() > 3)
		{
			field = param.substring(0, 3);
			subF = param.substring(3);
		} else if (param.length() == 3)
		{
			field = param;
			subF = "";
		} else
		{
			return "";
		}

		Object[] fs = marc.fields(field);

		if (subF.equals(""))
		{
			for (int i = 0; i < fs.length; i++)
			{
				MarcField f = (MarcField) fs[i];
				returnVal = f.toString();
				if (!returnVal.equals(""))
				{
					return returnVal;
				}
			}
		} else
		{
			for (int i = 0; i < fs.length; i++)
			{
				MarcField f = (MarcField) fs[i];
				Object[] os = f.subs(subF.charAt(0));
				for (int j = 0; j < os.length; j++)
				{
					MarcSub sub = (MarcSub) os[j];
					returnVal = sub.getSub();
					if (!returnVal.equals(""))
					{
						return returnVal;
					}
				}
			}
		}

		return "";
	}

	/**
	 * Parses marcContent as UTF-8 and prints every whole 200 field, one per line; failures are
	 * printed rather than thrown.
	 */
	public static void test()
	{
		String marcContent = "";
		try
		{
			Marc2 marc = new Marc2(marcContent, "UTF-8");
			String[] values = MarcUtils.getFields(marc, "200");
			for (String value : values)
			{
				System.out.println(value);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void main(String[] args)
	{
		test();
	}

}
