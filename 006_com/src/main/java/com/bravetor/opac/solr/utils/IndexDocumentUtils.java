/*
 * Helpers that turn a bibliographic record into a Solr input document. getMarc parses the record's
 * MARC content with the charset configured for its format and book type. MarcUtils pulls field and
 * subfield values from that parsed record, and the normalizing methods here case-fold, strip
 * patterns from and dedupe those values before the add methods write them into SolrInputDocument
 * fields. Class numbers are expanded into hierarchical facet fields up to f_class8 plus f_class,
 * and ISBNs into their 10- and 13-digit forms. All methods are static and share only the logger.
 */
package com.bravetor.opac.solr.utils;

import com.bravetor.MarcUtil.Marc2;
import com.bravetor.opac.solr.domain.Biblios;
import com.bravetor.opac.solr.domain.Constants;
import com.bravetor.opac.solr.domain.MarcIndexItem;
import com.bravetor.opac.solr.domain.MarcIndexParam;
import com.selledor.utils.Isbn;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.solr.common.SolrInputDocument;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IndexDocumentUtils
{

	private static Logger log = LoggerFactory.getLogger(IndexDocumentUtils.class);

	/**
	 * Looks up the index item for the record's MARC format and book type, and parses the MARC
	 * content with that item's language as the charset. Returns null when no item exists or when
	 * parsing throws, so callers must check for null before reading fields.
	 */
	public static Marc2 getMarc(Biblios book, MarcIndexParam param)
	{
		Marc2 marc = null;
		try
		{
			MarcIndexItem item = param.getParam(book.getMarcFormat(), book.getBooktype());
			if (null != item)
			{
				String encode = item.getLanguage();
				// A charset other than UTF-8 is only reported, not rejected, and parsing still
				// uses it; a null language also passes straight to the parser.
				if (null != encode && !encode.equalsIgnoreCase("utf-8"))
				{
					System.out.println("p_marctype.encode=[" + encode + "],请注意marc类型的字符集设置，一般是UTF-8!");
					log.error("p_marctype.encode=[" + encode + "],请注意marc类型的字符集设置，一般是UTF-8!");
				}
				marc = new Marc2(book.getMarcContent(), encode);
			} else
			{
				log.error("marcformat: " + book.getMarcFormat() + ", booktype: " + book.getBooktype() + " have no MarcIndexItem.");
			}
		} catch (Exception e)
		{
			log.error("" + book.getBookrecno() + "\n p_marctype.encode,请注意marc类型的字符集设置，一般是UTF-8!", e);
		}
		return marc;
	}

	/**
	 * Drops null entries and duplicates, and the result order follows the HashSet, not the input.
	 * E.g. {"b", null, "a", "b"} yields "a" and "b" in unspecified order; null input returns null.
	 */
	public static String[] removeRepeatedItems(String[] srcArray)
	{
		if (srcArray == null)
		{
			return null;
		}

		Set<String> set = new HashSet<String>();

		for (String srcItem : srcArray)
		{
			if (null != srcItem)
			{
				set.add(srcItem);
			}
		}

		srcArray = set.toArray(new String[0]);
		return srcArray;
	}

	/**
	 * Case-folds each non-null element, then deletes every match of each replaceChars entry; these
	 * entries are regular expressions because replaceAll is used. The array is sized to the set,
	 * so a null element leaves a null slot at the end of the result.
	 */
	public static String[] setToArray(Set<String> set, Constants.LowerOrUpperCase lowerOrUpperCase, String[] replaceChars)
	{
		String[] results = new String[set.size()];
		int count = 0;
		for (String s : set)
		{
			if (s == null)
			{
				continue;
			}
			String normalized = s;

			if (null != lowerOrUpperCase)
			{
				if (lowerOrUpperCase == Constants.LowerOrUpperCase.LOWERCASE)
				{
					normalized = normalized.toLowerCase();
				} else if (lowerOrUpperCase == Constants.LowerOrUpperCase.UPPERCASE)
				{
					normalized = normalized.toUpperCase();
				}
			}

			if (null != replaceChars)
			{
				for (String replaceChar : replaceChars)
				{
					normalized = normalized.replaceAll(replaceChar, "");
				}
			}

			results[count++] = normalized;
		}

		return results;
	}

	/**
	 * Same normalization as setToArray, but keeps input order and duplicates and also trims each
	 * result; an empty array is returned as is. Elements must be non-null because trim is always
	 * called on them. E.g. [" ISBN-7 "] with LOWERCASE and {"-"} gives ["isbn7"].
	 */
	public static String[] handleArray(String[] srcArray, Constants.LowerOrUpperCase lowerOrUpperCase, String[] replaceChars)
	{
		if (srcArray == null)
		{
			return null;
		}

		if (srcArray.length == 0)
		{
			return srcArray;
		}

		String[] results = new String[srcArray.length];

		int count = 0;
		for (String s : srcArray)
		{
			String normalized = s;

			if (null != lowerOrUpperCase)
			{
				if (lowerOrUpperCase == Constants.LowerOrUpperCase.LOWERCASE)
				{
					normalized = normalized.toLowerCase();
				} else if (lowerOrUpperCase == Constants.LowerOrUpperCase.UPPERCASE)
				{
					normalized = normalized.toUpperCase();
				}
			}

			if (null != replaceChars)
			{
				for (String replaceChar : replaceChars)
				{
					normalized = normalized.replaceAll(replaceChar, "");
				}
			}

			normalized = normalized.trim();

			results[count++] = normalized;
		}

		return results;
	}

	/**
	 * Trims each non-blank value and passes it to addSliceIndexes, so the field receives prefixes
	 * of the trimmed value; fieldValues itself must not be null.
	 */
	public static void addMultiIndexes(SolrInputDocument sid, String fieldName, String[] fieldValues, int sliceDepth)
	{
		for (String fieldValue : fieldValues)
		{
			if (!StringUtils.isBlank(fieldValue))
			{
				String val = fieldValue.trim();
				if (StringUtils.isNotBlank(val))
				{
					addSliceIndexes(sid, fieldName, val, sliceDepth);
				}
			}
		}
	}

	/**
	 * For "abcd" with sliceDepth 2, the field gets "a", "ab", then "abcd". With sliceDepth 4 or
	 * more it gets "a" through "abcd" only once each, and sliceDepth 0 adds only the full value.
	 */
	public static void addSliceIndexes(SolrInputDocument sid, String fieldName, String fieldValue, int sliceDepth)
	{
		if (fieldValue == null)
		{
			return;
		}

		// index every prefix up to sliceDepth, then the full value if it is longer
		for (int i = 0; i < sliceDepth && i < fieldValue.length(); i++)
		{
			sid.addField(fieldName, fieldValue.substring(0, i + 1));
		}
		// Skipping the full value when sliceDepth reaches its length keeps it from being added
		// twice, since the last prefix already equals it.
		if (sliceDepth < fieldValue.length())
		{
			sid.addField(fieldName, fieldValue);
		}
	}

	/**
	 * Adds each value trimmed and skips null or blank ones; a null array adds nothing.
	 */
	public static void addMultiIndexes(SolrInputDocument sid, String fieldName, String[] fieldValues)
	{
		if (null != fieldValues)
		{
			for (String fieldValue : fieldValues)
			{
				String term = StringUtils.trimToNull(fieldValue);
				if (null != term)
				{
					sid.addField(fieldName, term);
				}
			}
		}
	}

	/**
	 * Adds every element as is, with no null filtering.
	 */
	public static void addMultiIndexes(SolrInputDocument sid, String fieldName, Integer[] fieldValues)
	{
		if (null != fieldValues)
		{
			for (Integer fieldValue : fieldValues)
			{
				sid.addField(fieldName, fieldValue);
			}
		}
	}

	/**
	 * Joins all values matched by fieldIdx with single spaces into one field value. An expression
	 * that matches nothing yields an empty array and so adds an empty string; null arrives only
	 * when the lookup throws, and then nothing is added.
	 */
	public static void addSingleIndexesFromMarc(SolrInputDocument sid, Marc2 marc, String fieldName, String fieldIdx)
	{
		String[] fieldValues = MarcUtils.getValuesFromMarc(marc, fieldIdx);
		if (null != fieldValues)
		{
			String fieldValue = StringUtils.join(fieldValues, " ");
			sid.addField(fieldName, fieldValue);
		}
	}

	public static void addSingleIndexes(SolrInputDocument sid, String fieldName, String fieldValue)
	{
		if (null != fieldValue)
		{
			sid.addField(fieldName, fieldValue);
		}
	}

	/**
	 * Adds each value from MarcUtils.getFields as a separate field value; a lookup failure is
	 * printed and adds nothing.
	 */
	public static void addMultiIndexes(SolrInputDocument sid, Marc2 marc, String fieldName, String fieldIdx)
	{
		String[] fieldValues = null;
		try
		{
			fieldValues = MarcUtils.getFields(marc, fieldIdx);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		if (null != fieldValues)
		{
			for (String fieldValue : fieldValues)
			{
				sid.addField(fieldName, fieldValue);
			}
		}
	}

	/**
	 * Breaks each class number into facet levels, and each number also gets its dot-free full form
	 * in f_class. SCI numbers use their first two characters as level 1 and add one character per
	 * level, DW numbers use the first dot segment as level 1 and append one segment per level, and
	 * any other value gets one character per level starting at f_class1. depth caps the levels,
	 * and f_class8 is the highest.
	 */
	public static void handelClassFacetIndexes(SolrInputDocument sid, String[] classes, int depth)
	{
		// Elements must be non-null, since equalsIgnoreCase is called on each one.
		if (classes == null) return;
		for (String classStr : classes)
		{
			// Certain literal codes are replaced by four-digit numeric codes. These start with a
			// digit and contain no dot, so they take the single-segment DW path and are indexed
			// whole in f_class1 and f_class.
			if (classStr.equalsIgnoreCase(""))
			{
				classStr = "1000";
			} else if (classStr.equalsIgnoreCase("ECB"))
			{
				classStr = "1001";
			} else if (classStr.equalsIgnoreCase(""))
			{
				classStr = "1002";
			}

			boolean isSCI = isSCI(classStr);
			boolean isDW = isDW(classStr);
			// E.g. "12.345" with depth 2 becomes "12345": f_class1 "12", f_class2 "123", f_class3
			// "1234", f_class "12345".
			if (isSCI)
			{
				classStr = classStr.replaceAll("\\.", "");
				final int SCI_FIRST_CLASS_LEVEL_LENGTH = 2;
				if (classStr.length() < SCI_FIRST_CLASS_LEVEL_LENGTH)
				{
					sid.addField("f_class1", classStr);
					sid.addField("f_class", classStr);
					continue;
				}
				String firstLevel = classStr.substring(0, SCI_FIRST_CLASS_LEVEL_LENGTH);
				String leftLevel = classStr.substring(SCI_FIRST_CLASS_LEVEL_LENGTH);
				sid.addField("f_class1", firstLevel);
				for (int i = 0; i < depth && i < leftLevel.length() && i < 7; i++)
				{
					sid.addField("f_class" + (i + 2), firstLevel + leftLevel.substring(0, i + 1));
				}
				sid.addField("f_class", classStr);

			} else if (isDW)
			{
				// The original string is kept because its dots mark the level boundaries. E.g.
				// "330.12.5" with depth 5 gives f_class1 "330", f_class2 "33012", f_class3
				// "330125" and f_class "330125".
				String orgClassStr = classStr;
				classStr = classStr.replaceAll("\\.", "");

				// each dot-separated segment forms the next facet level
				String[] arr = orgClassStr.split("\\.");
				// A number without dots has no sub-levels, so only level 1 and the full form are
				// added.
				if (arr == null || arr.length == 1)
				{
					sid.addField("f_class1", classStr);
					sid.addField("f_class", classStr);
					continue;
				}

				String firstLevel = arr[0];

				String leftLevel = "";
				sid.addField("f_class1", firstLevel);
				for (int i = 0; i < depth && i < arr.length - 1 && i < 7; i++)
				{
					leftLevel += arr[i + 1];
					String classPrefix = firstLevel + leftLevel;
					sid.addField("f_class" + (i + 2), classPrefix);
				}
				sid.addField("f_class", classStr);

			} else
			{
				// E.g. "TP311" with depth 3 gives f_class1 "T", f_class2 "TP", f_class3 "TP3" and
				// f_class "TP311".
				for (int i = 0; i < depth && i < classStr.length() && i < 8; i++)
				{
					sid.addField("f_class" + (i + 1), classStr.substring(0, i + 1));
				}
				sid.addField("f_class", classStr);
			}
		}
	}

	/**
	 * Trims, then requires a leading digit and a first dot segment of exactly two characters. E.g.
	 * "12.3" is true, while "123.4" and "A1.2" are false.
	 */
	public static boolean isSCI(String classno)
	{
		classno = StringUtils.trimToEmpty(classno);
		if (classno.equals("")) return false;
		String[] split = classno.split("\\.");
		boolean twoCharFirstPart = split.length > 0 && StringUtils.isNotBlank(split[0]) && (split[0].length() == 2);

		if (Character.isDigit(classno.charAt(0)) && twoCharFirstPart) return true;
		return false;
	}

	/**
	 * Same test as isSCI but needs a first segment of at least three characters, so the two never
	 * both hold for one value; e.g. "330.1" is true.
	 */
	public static boolean isDW(String classno)
	{
		classno = StringUtils.trimToEmpty(classno);
		if (classno.equals("")) return false;
		String[] split = classno.split("\\.");
		boolean longFirstPart = split.length > 0 && StringUtils.isNotBlank(split[0]) && (split[0].length() >= 3);

		if (Character.isDigit(classno.charAt(0)) && longFirstPart) return true;
		return false;
	}

	/**
	 * Writes the record's descriptive columns into meta fields. Each value is trimmed and null
	 * becomes an empty string, so every meta field is always present; a missing book type becomes
	 * "0".
	 */
	public static void addBookMetaIndexes(SolrInputDocument sid, Biblios book)
	{
		sid.addField("author_meta", StringUtils.trimToEmpty(book.getAuthor()));
		sid.addField("classno_meta", StringUtils.trimToEmpty(book.getClassNo()));
		sid.addField("isbn_meta", StringUtils.trimToEmpty(book.getIsbn()));
		sid.addField("page_meta", StringUtils.trimToEmpty(book.getPage()));
		sid.addField("price_meta", StringUtils.trimToEmpty(book.getPrice()));
		sid.addField("publisher_meta", StringUtils.trimToEmpty(book.getPublisher()));
		sid.addField("pubdate_meta", StringUtils.trimToEmpty(book.getPubdate()));
		sid.addField("title_meta", StringUtils.trimToEmpty(book.getTitle()));
		sid.addField("subject_meta", StringUtils.trimToEmpty(book.getSubject()));

		sid.addField("booktype_meta", book.getBooktype() == null ? "0" : book.getBooktype());
	}

	/**
	 * Trims, removes all hyphens and lower-cases, e.g. " 7-5086-X " becomes "75086x"; null is
	 * returned unchanged.
	 */
	public static String plainIsbn(String isbn)
	{
		if (isbn == null)
		{
			return isbn;
		}
		return isbn.trim().replaceAll("\\-", "").toLowerCase();
	}


	/**
	 * Unlike the array overload, this one keeps a single null if the list has one; order follows
	 * the HashSet.
	 */
	public static List<String> removeRepeatedItems(List<String> list)
	{
		if (list == null)
		{
			return null;
		}
		Set<String> set = new HashSet<String>(list.size());
		set.addAll(list);
		return new ArrayList<String>(set);
	}

	/**
	 * The length check runs on the trimmed input with hyphens still present, so a hyphenated ISBN
	 * falls to the last branch and yields only its plain form. A 13-character ISBN adds its
	 * 10-digit conversion, and a 10-character one adds conversions with both the 978 and 977
	 * prefixes. A failed conversion is logged and the unconverted input is added instead, and the
	 * final dedupe merges it with the first entry.
	 */
	public static List<String> getIsbnList(String isbn)
	{
		if (isbn == null)
		{
			return new ArrayList<String>();
		}

		isbn = isbn.trim();
		List<String> isbnList = new ArrayList<String>(2);

		if (isbn.length() == 13)
		{
			isbnList.add(plainIsbn(isbn));
			String tempIsbn = isbn;
			try
			{
				tempIsbn = Isbn.change_ISBN13_to_ISBN10(isbn);
			} catch (Exception e)
			{
				log.error("" + isbn);
			}
			isbnList.add(plainIsbn(tempIsbn));

		} else if (isbn.length() == 10)
		{
			isbnList.add(plainIsbn(isbn));
			String tempIsbn = isbn;
			try
			{
				tempIsbn = Isbn.change_ISBN10_to_ISBN13_trim(isbn, "978");
			} catch (Exception e)
			{
				log.error("" + isbn);
			}
			isbnList.add(plainIsbn(tempIsbn));

			tempIsbn = isbn;
			try
			{
				tempIsbn = Isbn.change_ISBN10_to_ISBN13_trim(isbn, "977");
			} catch (Exception e)
			{
				log.error("" + isbn);
			}
			isbnList.add(plainIsbn(tempIsbn));

		} else
		{
			isbnList.add(plainIsbn(isbn));
		}

		return removeRepeatedItems(isbnList);
	}

	/**
	 * Like handleArray but without trimming. An empty list is returned as the same instance, and
	 * elements must be non-null when a case or replace step applies.
	 */
	public static List<String> handleList(List<String> srcList, Constants.LowerOrUpperCase lowerOrUpperCase, String[] replaceChars)
	{
		if (srcList == null)
		{
			return null;
		}

		if (srcList.size() == 0)
		{
			return srcList;
		}

		List<String> resultList = new ArrayList<String>();
		for (String s : srcList)
		{
			String normalized = s;

			if (null != lowerOrUpperCase)
			{
				if (lowerOrUpperCase == Constants.LowerOrUpperCase.LOWERCASE)
				{
					normalized = normalized.toLowerCase();
				} else if (lowerOrUpperCase == Constants.LowerOrUpperCase.UPPERCASE)
				{
					normalized = normalized.toUpperCase();
				}
			}

			if (null != replaceChars)
			{
				for (String replaceChar : replaceChars)
				{
					normalized = normalized.replaceAll(replaceChar, "");
				}
			}

			resultList.add(normalized);
		}

		return resultList;
	}

	/**
	 * Adds each value as is, with no trimming or blank filtering, unlike the String[] overload.
	 */
	public static void addMultiIndexes(SolrInputDocument sid, String fieldName, List<String> fieldValues)
	{
		if (null != fieldValues)
		{
			for (String fieldValue : fieldValues)
			{
				sid.addField(fieldName, fieldValue);
			}
		}
	}

}
