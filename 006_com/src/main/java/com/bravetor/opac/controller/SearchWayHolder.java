/*
 * Turns a user's keyword, a chosen search field and a match mode into a Lucene-style query string
 * of boosted clauses joined by OR. getQ is the entry point. It normalises the keyword, picks the
 * Spring bean of this abstract type whose getField matches the requested field (falling back to
 * the MARC bean), and calls that bean's prefix, exact or default fuzzy builder. Each nested
 * subclass builds clauses for its own index fields from the variants that ZHConverter.getComposed
 * returns, boosting the variant equal to the input above the others. cleanForTitle is a separate
 * helper that strips characters matching a regex read once from index.properties when the class
 * loads.
 */
package com.bravetor.opac.controller;

import com.bravetor.opac.common.CommonUtils;
import com.bravetor.opac.common.WebApplicationManager;
import com.bravetor.opac.common.ZHConverter;
import com.bravetor.opac.service.SystemOptionService;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 检索方式处理器
 */
public abstract class SearchWayHolder {

	/**
	 * Used by the static initialiser and by main; the builder methods do no logging.
	 */
	private static final Logger log = LoggerFactory.getLogger(SearchWayHolder.class);

	/**
	 * 过滤Title索引的正则表达式<p></p>
	 * 请在index.properties文件【filterRegexForTitleIndex】处指定该过滤正则表达式<p></p>
	 */
	private static String filterRegexForTitleIndex = null;

	static {
		// Runs once when the class loads. If index.properties can't be read, the exception is only
		// logged, indexProp stays null and filterRegexForTitleIndex stays null, so cleanForTitle
		// then returns null for every title.
		Properties indexProp = null;
		try {
			indexProp = CommonUtils.loadParams("index");
		} catch (IOException e) {
			log.error("加载index.properties时出错, 请检查index.properties配置文件是否正确.", e);
		}
		// When the file loads but the key is missing or blank, a default character class of
		// punctuation and bracket characters is used. The regex is therefore non-null whenever the
		// file was read.
		if(indexProp != null){
			filterRegexForTitleIndex = indexProp.getProperty("filterRegexForTitleIndex");
			if (StringUtils.isBlank(filterRegexForTitleIndex)) {
				filterRegexForTitleIndex = "[．·，：\\[\\]【】。]";
			}
			log.info("set filterRegexForTitleIndex: " + filterRegexForTitleIndex);
		}
	}

	/**
	 * Key this holder answers to. getQ compares it with its searchWay argument ignoring case and
	 * uses the first bean that matches, so a second bean returning the same key would never be
	 * chosen by that lookup.
	 */
	protected abstract String getField();

	/**
	 * 获取精检下等效的Q内容
	 * @param q     用户输入的检索字词
	 */
	protected abstract String getByfull(String q);

	/**
	 * Builds the query for any mode other than "full" and "prefixMatch", including a null mode.
	 * When reached through getQ, q is already lower-cased and passed through CommonUtils.escape.
	 */
	protected abstract String getByDim(String q);

	/**
	 * Builds the query for mode "prefixMatch". Implementations turn spaces into the
	 * single-character wildcard '?', so a multi-word prefix stays one term.
	 */
	protected abstract String getByPrefixMatch(String q);

	/**
	 * Looks up SystemOptionService through the application context on each call. Any value other
	 * than the exact string "1", including null, returns false, which leaves out the extra
	 * field-less clauses in the builders that consult this flag.
	 */
	protected boolean isFuzzyRetrievesRelevanceMarcFields() {
		String fuzzyRetrievesRelevanceMarcField = WebApplicationManager.getBean(SystemOptionService.class).getOptionValue("fuzzyRetrievesRelevanceMarcField");
		return StringUtils.equals("1", fuzzyRetrievesRelevanceMarcField);
	}

	/**
	 * Builds the q parameter. A blank keyword or the match-all "*:*" short-circuits to "*:*".
	 * Otherwise the keyword is lower-cased before escaping, so the builders always see lower-case
	 * text. Example: searchWay "TITLE" with scway "full" reaches TitleSearchWay.getByfull.
	 * searchWay "foo" matches no bean and falls back to MarcSearchWay.
	 */
	public static String getQ(String searchWay, String scway, String keyword) {
		if (!StringUtils.isBlank(keyword) && !StringUtils.equals("*:*", keyword)) {
			keyword = keyword.toLowerCase();
			keyword = CommonUtils.escape(keyword);
			// The fallback MarcSearchWay bean is fetched eagerly as the orElse argument, even when
			// a matching holder is found.
			SearchWayHolder holder = WebApplicationManager.getBeansOfType(SearchWayHolder.class).values().stream().filter(x -> StringUtils.equalsIgnoreCase(searchWay, x.getField())).findFirst().orElse(WebApplicationManager.getBean(MarcSearchWay.class));
			// Mode names are compared case-sensitively, so "Full" or a null scway falls through to
			// getByDim.
			if (StringUtils.equals("prefixMatch", scway)) {
				return holder.getByPrefixMatch(keyword);
			} else if (StringUtils.equals("full", scway)) {
				return holder.getByfull(keyword);
			} else {
				return holder.getByDim(keyword);
			}
		} else {
			return "*:*";
		}
	}

	/**
	 * Removes every match of the configured regex from the title. With the default pattern,
	 * "a·b：c" becomes "abc". Returns null, not the input, when the title is null or when no regex
	 * was loaded.
	 */
	public static String cleanForTitle(String title) {
		if (title != null && filterRegexForTitleIndex != null) {
			return title.replaceAll(filterRegexForTitleIndex, "");
		} else {
			return null;
		}
	}

	/**
	 * Default holder, used for searchWay "marc" and for any unknown searchWay. Its exact and fuzzy
	 * builders split the input on " or " and on the enumeration comma '、'. Each alternative then
	 * gets its own clauses alongside clauses for the whole input.
	 */
	@Component
	public static class MarcSearchWay extends SearchWayHolder {

		@Override
		protected String getField() {
			return "marc";
		}

		/**
		 * Exact mode. Input made only of digits and hyphens, such as "978-7-1", loses its hyphens
		 * and becomes "97871". Example for "red or blue": the parts are ["red","blue"], the whole
		 * input is appended and spaces become '+', giving ["red","blue","red+or+blue"]. Each entry
		 * is then expanded through getComposed. A one-word input appears twice in the list, and
		 * the HashSet removes the duplicate clauses.
		 */
		@Override
		protected String getByfull(String q) {

			if (Pattern.matches("[\\d-]+", q)) {
				q = q.replaceAll(" ", "").replaceAll("-", "").replaceAll(":", "");
			}

			// distinct only removes repeats among the split parts. The whole input appended next
			// can still equal one of them.
			List<String> qsp = Arrays.stream(q.split(" or |、")).distinct().collect(Collectors.toList());
			qsp.add(q);
			List<String> finalQs = qsp.stream().map(item -> item.replaceAll(" ", "+")).collect(Collectors.toList());
			String[] composedQueryKeywords = finalQs.stream().map(itm -> Arrays.stream(ZHConverter.getComposed(itm)).collect(Collectors.toList())).flatMap(Collection::stream).toArray(String[]::new);

			// The boost test compares against the input before the '+' replacement. For input with
			// spaces, no '+'-joined variant equals finalQ, so those clauses get the lower boost.
			// For "red", a variant "red" gets ^20 on titleKeyword and ^30 on the title phrase.
			String finalQ = q;

			Set<String> collect = new HashSet<>();
			// There are three clause families: a prefix on titleKeyword, a quoted phrase on title,
			// and a quoted field-less string ending in '*'. The HashSet drops duplicates, but the
			// OR order it yields is unspecified.
			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> "titleKeyword:" + ky + "*" + (StringUtils.equals(ky, finalQ) ? "^20" : "^5")).collect(Collectors.toSet()));
			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> "title:\"" + ky + "\"" + (StringUtils.equals(ky, finalQ) ? "^30" : "^5")).collect(Collectors.toSet()));
			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> "\"" + ky + "*\"" + (StringUtils.equals(ky, finalQ) ? "^1" : "^0.5")).collect(Collectors.toSet()));

			// If getComposed returned no variants at all, the result is an empty string rather
			// than a query.
			return collect.stream().collect(Collectors.joining(" OR "));
		}

		/**
		 * Fuzzy mode. The splitting is the same as in exact mode, but the boost test is membership
		 * in finalQ, the list of split parts plus the '+'-joined whole input. For "red or blue",
		 * the variants "red", "blue" and "red+or+blue" all get the higher boosts, unlike in
		 * getByfull.
		 */
		@Override
		protected String getByDim(String q) {

			if (Pattern.matches("[\\d-]+", q)) {
				q = q.replaceAll(" ", "").replaceAll("-", "").replaceAll(":", "");
			}

			List<String> qsp = Arrays.stream(q.split(" or |、")).distinct().collect(Collectors.toList());
			qsp.add(q);
			List<String> finalQ = qsp.stream().map(item -> item.replaceAll(" ", "+")).collect(Collectors.toList());

			List<String> composedQueryKeywords = finalQ.stream().map(itm -> Arrays.stream(ZHConverter.getComposed(itm)).collect(Collectors.toList())).flatMap(Collection::stream).collect(Collectors.toList());


			Set<String> collect = new HashSet<>();
			collect.addAll(composedQueryKeywords.stream().map(ky -> "titleKeyword:" + ky + "*" + (finalQ.contains(ky) ? "^20" : "^5")).collect(Collectors.toSet()));
			collect.addAll(composedQueryKeywords.stream().map(ky -> "title:\"" + ky + "\"" + (finalQ.contains(ky) ? "^30" : "^5")).collect(Collectors.toSet()));
			// Besides the phrase and prefix clauses, this adds an unquoted term on title and two
			// field-less clauses, a plain term and a prefix. Those two go to the query's default
			// field.
			collect.addAll(composedQueryKeywords.stream().map(ky -> "title:" + ky + (finalQ.contains(ky) ? "^10" : "^5")).collect(Collectors.toSet()));
			collect.addAll(composedQueryKeywords.stream().map(ky -> ky + (finalQ.contains(ky) ? "^1" : "^0.5")).collect(Collectors.toSet()));
			collect.addAll(composedQueryKeywords.stream().map(ky -> ky + "*" + (finalQ.contains(ky) ? "^1" : "^0.5")).collect(Collectors.toSet()));

			return collect.stream().collect(Collectors.joining(" OR "));
		}

		/**
		 * Prefix mode uses only the whole input, not split parts. "new york" becomes "new?york",
		 * so "titleKeyword:new?york*" needs exactly one character between the words.
		 */
		@Override
		protected String getByPrefixMatch(String q) {

			if (Pattern.matches("[\\d-]+", q)) {
				q = q.replaceAll(" ", "").replaceAll("-", "").replaceAll(":", "");
			}

			q = q.replaceAll(" ", "?");

			String finalQ = q;

			// finalQ holds the '?' form. A variant equal to it gets ^20 on titleKeyword and ^1 on
			// the field-less clauses; other variants get ^5 and ^0.5.
			String[] composedQueryKeywords = ZHConverter.getComposed(q);

			Set<String> collect = new HashSet<>();
			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> "titleKeyword:" + ky + "*" + (StringUtils.equals(ky, finalQ) ? "^20" : "^5")).collect(Collectors.toSet()));
			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> ky + (StringUtils.equals(ky, finalQ) ? "^1" : "^0.5")).collect(Collectors.toSet()));
			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> ky + "*" + (StringUtils.equals(ky, finalQ) ? "^1" : "^0.5")).collect(Collectors.toSet()));

			return collect.stream().collect(Collectors.joining(" OR "));

		}
	}

	/**
	 * Title search over both the title fields and the title200a fields, with the same boost ladder
	 * on each pair. Unlike MarcSearchWay, no builder here strips hyphens from numeric input.
	 */
	@Component
	public static class TitleSearchWay extends SearchWayHolder {

		@Override
		protected String getField() {
			return "title";
		}

		/**
		 * Exact mode. Splitting and the boost rule are as in MarcSearchWay.getByfull. It yields
		 * prefix and phrase clauses on titleKeyword/title and on title200aKeyword/title200a, with
		 * no field-less clauses.
		 */
		@Override
		protected String getByfull(String q) {

			List<String> qsp = Arrays.stream(q.split(" or |、")).distinct().collect(Collectors.toList());
			qsp.add(q);
			List<String> finalQs = qsp.stream().map(item -> item.replaceAll(" ", "+")).collect(Collectors.toList());
			String[] composedQueryKeywords = finalQs.stream().map(itm -> Arrays.stream(ZHConverter.getComposed(itm)).collect(Collectors.toList())).flatMap(Collection::stream).toArray(String[]::new);

			String finalQ = q;

			Set<String> collect = new HashSet<>();
			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> "titleKeyword:" + ky + "*" + (StringUtils.equals(ky, finalQ) ? "^20" : "^5")).collect(Collectors.toSet()));
			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> "title:\"" + ky + "\"" + (StringUtils.equals(ky, finalQ) ? "^30" : "^5")).collect(Collectors.toSet()));

			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> "title200aKeyword:" + ky + "*" + (StringUtils.equals(ky, finalQ) ? "^20" : "^5")).collect(Collectors.toSet()));
			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> "title200a:\"" + ky + "\"" + (StringUtils.equals(ky, finalQ) ? "^30" : "^5")).collect(Collectors.toSet()));

			return collect.stream().collect(Collectors.joining(" OR "));
		}

		/**
		 * Fuzzy mode. Boosts depend on membership in the split list, as in MarcSearchWay.getByDim.
		 */
		@Override
		protected String getByDim(String q) {
			List<String> qsp = Arrays.stream(q.split(" or |、")).distinct().collect(Collectors.toList());
			qsp.add(q);
			List<String> finalQ = qsp.stream().map(item -> item.replaceAll(" ", "+")).collect(Collectors.toList());

			List<String> composedQueryKeywords = finalQ.stream().map(itm -> Arrays.stream(ZHConverter.getComposed(itm)).collect(Collectors.toList())).flatMap(Collection::stream).collect(Collectors.toList());

			Set<String> collect = new HashSet<>();
			collect.addAll(composedQueryKeywords.stream().map(ky -> "titleKeyword:" + ky + "*" + (finalQ.contains(ky) ? "^20" : "^5")).collect(Collectors.toSet()));
			collect.addAll(composedQueryKeywords.stream().map(ky -> "title:\"" + ky + "\"" + (finalQ.contains(ky) ? "^30" : "^5")).collect(Collectors.toSet()));
			collect.addAll(composedQueryKeywords.stream().map(ky -> "title:" + ky + (finalQ.contains(ky) ? "^10" : "^5")).collect(Collectors.toSet()));

			// q is the original input, not a split part. The extra wildcard clause on title is
			// therefore added only when the whole keyword is one character long; for "x" a variant
			// "x" adds "title:x*".
			if (q.length() == 1) {
				collect.addAll(composedQueryKeywords.stream().map(ky -> "title:" + ky + "*" + (finalQ.contains(ky) ? "^10" : "^5")).collect(Collectors.toSet()));
			}

			collect.addAll(composedQueryKeywords.stream().map(ky -> "title200aKeyword:" + ky + "*" + (finalQ.contains(ky) ? "^20" : "^5")).collect(Collectors.toSet()));
			collect.addAll(composedQueryKeywords.stream().map(ky -> "title200a:\"" + ky + "\"" + (finalQ.contains(ky) ? "^30" : "^5")).collect(Collectors.toSet()));
			collect.addAll(composedQueryKeywords.stream().map(ky -> "title200a:" + ky + (finalQ.contains(ky) ? "^10" : "^5")).collect(Collectors.toSet()));

			// Field-less clauses are optional here. With the option off, the query touches only
			// the title and title200a fields.
			if (isFuzzyRetrievesRelevanceMarcFields()) {
				collect.addAll(composedQueryKeywords.stream().map(ky -> ky + (finalQ.contains(ky) ? "^1" : "^0.5")).collect(Collectors.toSet()));
				collect.addAll(composedQueryKeywords.stream().map(ky -> ky + "*" + (finalQ.contains(ky) ? "^1" : "^0.5")).collect(Collectors.toSet()));
			}

			return collect.stream().collect(Collectors.joining(" OR "));
		}

		/**
		 * Prefix mode. Spaces become '?', then one prefix clause per variant is built on
		 * titleKeyword and on title200aKeyword only. There are no phrase or field-less clauses.
		 */
		@Override
		protected String getByPrefixMatch(String q) {

			q = q.replaceAll(" ", "?");

			String finalQ = q;

			String[] composedQueryKeywords = ZHConverter.getComposed(q);

			Set<String> collect = new HashSet<>();
			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> "titleKeyword:" + ky + "*" + (StringUtils.equals(ky, finalQ) ? "^20" : "^5")).collect(Collectors.toSet()));

			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> "title200aKeyword:" + ky + "*" + (StringUtils.equals(ky, finalQ) ? "^20" : "^5")).collect(Collectors.toSet()));

			return collect.stream().collect(Collectors.joining(" OR "));

		}

	}

	/**
	 * Search restricted to the title200a fields. None of its builders split on " or " or '、', so
	 * such input stays one term.
	 */
	@Component
	public static class Title200aSearchWay extends SearchWayHolder {

		@Override
		protected String getField() {
			return "title200a";
		}

		/**
		 * Exact mode with no space handling. The input is used as is in a prefix clause on
		 * title200aKeyword and a phrase clause on title200a. The variant equal to the input gets
		 * ^20/^30, others get ^5.
		 */
		@Override
		protected String getByfull(String q) {
			String finalQ = q;
			String[] composedQueryKeywords = ZHConverter.getComposed(q);

			Set<String> collect = new HashSet<>();
			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> "title200aKeyword:" + ky + "*" + (StringUtils.equals(ky, finalQ) ? "^20" : "^5")).collect(Collectors.toSet()));
			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> "title200a:\"" + ky + "\"" + (StringUtils.equals(ky, finalQ) ? "^30" : "^5")).collect(Collectors.toSet()));

			return collect.stream().collect(Collectors.joining(" OR "));
		}

		/**
		 * Fuzzy mode. Spaces become '+' before comparison, so even a multi-word input's own
		 * variant keeps the top boosts. It adds an unquoted term clause (^10/^5) to the prefix and
		 * phrase clauses.
		 */
		@Override
		protected String getByDim(String q) {
			q = q.replaceAll(" ", "+");
			String finalQ = q;
			String[] composedQueryKeywords = ZHConverter.getComposed(q);

			Set<String> collect = new HashSet<>();
			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> "title200aKeyword:" + ky + "*" + (StringUtils.equals(ky, finalQ) ? "^20" : "^5")).collect(Collectors.toSet()));
			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> "title200a:\"" + ky + "\"" + (StringUtils.equals(ky, finalQ) ? "^30" : "^5")).collect(Collectors.toSet()));
			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> "title200a:" + ky + (StringUtils.equals(ky, finalQ) ? "^10" : "^5")).collect(Collectors.toSet()));

			if (isFuzzyRetrievesRelevanceMarcFields()) {
				collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> ky + (StringUtils.equals(ky, finalQ) ? "^1" : "^0.5")).collect(Collectors.toSet()));
				collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> ky + "*" + (StringUtils.equals(ky, finalQ) ? "^1" : "^0.5")).collect(Collectors.toSet()));
			}

			return collect.stream().collect(Collectors.joining(" OR "));
		}

		/**
		 * Prefix mode. It builds one prefix clause per variant on title200aKeyword, with '?'
		 * standing for each space.
		 */
		@Override
		protected String getByPrefixMatch(String q) {

			q = q.replaceAll(" ", "?");

			String finalQ = q;

			String[] composedQueryKeywords = ZHConverter.getComposed(q);

			Set<String> collect = new HashSet<>();
			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> "title200aKeyword:" + ky + "*" + (StringUtils.equals(ky, finalQ) ? "^20" : "^5")).collect(Collectors.toSet()));

			return collect.stream().collect(Collectors.joining(" OR "));

		}

	}

	/**
	 * Author search over author_main and author. In every mode, author_main clauses are boosted at
	 * least as high as the matching author clauses.
	 */
	@Component
	public static class AuthorSearchWay extends SearchWayHolder {

		@Override
		protected String getField() {
			return "author";
		}

		/**
		 * Exact mode, phrase clauses only. A variant equal to the input scores ^25 on author_main
		 * and ^10 on author; other variants score ^15 and ^5.
		 */
		@Override
		protected String getByfull(String q) {
			String finalQ = q;
			String[] composedQueryKeywords = ZHConverter.getComposed(q);

			Set<String> collect = new HashSet<>();

			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> "author_main:\"" + ky + "\"" + (StringUtils.equals(ky, finalQ) ? "^25" : "^15")).collect(Collectors.toSet()));
			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> "author:\"" + ky + "\"" + (StringUtils.equals(ky, finalQ) ? "^10" : "^5")).collect(Collectors.toSet()));

			return collect.stream().collect(Collectors.joining(" OR "));

		}

		/**
		 * Fuzzy mode. Spaces become '+' first. Each variant then gives a phrase (^25/^15) and an
		 * unquoted term (^10/^5) on both fields, and the empty-string concatenations add nothing
		 * to the clause.
		 */
		@Override
		protected String getByDim(String q) {

			q = q.replaceAll(" ", "+");

			String finalQ = q;

			String[] composedQueryKeywords = ZHConverter.getComposed(q);

			Set<String> collect = new HashSet<>();

			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> "author_main:\"" + ky + "\"" + (StringUtils.equals(ky, finalQ) ? "^25" : "^15")).collect(Collectors.toSet()));
			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> "author_main:" + ky + "" + (StringUtils.equals(ky, finalQ) ? "^10" : "^5")).collect(Collectors.toSet()));

			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> "author:\"" + ky + "\"" + (StringUtils.equals(ky, finalQ) ? "^25" : "^15")).collect(Collectors.toSet()));
			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> "author:" + ky + "" + (StringUtils.equals(ky, finalQ) ? "^10" : "^5")).collect(Collectors.toSet()));

			if (isFuzzyRetrievesRelevanceMarcFields()) {
				collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> ky + (StringUtils.equals(ky, finalQ) ? "^1" : "^0.5")).collect(Collectors.toSet()));
				collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> ky + "*" + (StringUtils.equals(ky, finalQ) ? "^1" : "^0.5")).collect(Collectors.toSet()));
			}

			return collect.stream().collect(Collectors.joining(" OR "));

		}

		/**
		 * Prefix mode. Each clause is a quoted string ending in '*' on author_main and on author.
		 * The variant equal to the '?'-joined input gets ^15, others get ^5.
		 */
		@Override
		protected String getByPrefixMatch(String q) {
			q = q.replaceAll(" ", "?");

			String finalQ = q;

			String[] composedQueryKeywords = ZHConverter.getComposed(q);

			Set<String> collect = new HashSet<>();

			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> "author_main:\"" + ky + "*\"" + (StringUtils.equals(ky, finalQ) ? "^15" : "^5")).collect(Collectors.toSet()));
			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> "author:\"" + ky + "*\"" + (StringUtils.equals(ky, finalQ) ? "^15" : "^5")).collect(Collectors.toSet()));

			return collect.stream().collect(Collectors.joining(" OR "));
		}
	}

	/**
	 * ISBN search on the isbn field. Every builder drops hyphens and colons, so "978-7-02:1" ends
	 * up as "9787021".
	 */
	@Component
	public static class IsbnSearchWay extends SearchWayHolder {

		@Override
		protected String getField() {
			return "isbn";
		}

		/**
		 * Exact mode. Spaces are removed too, so "978 7" and "978-7" both become "9787". The
		 * clause is an unquoted isbn term with ^25 for the variant equal to that string and ^15
		 * otherwise.
		 */
		@Override
		protected String getByfull(String q) {

			q = q.replaceAll(" ", "").replaceAll("-", "").replaceAll(":", "");
			String finalQ = q;
			String[] composedQueryKeywords = ZHConverter.getComposed(q);

			Set<String> collect = new HashSet<>();
			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> "isbn:" + ky + (StringUtils.equals(ky, finalQ) ? "^25" : "^15")).collect(Collectors.toSet()));

			return collect.stream().collect(Collectors.joining(" OR "));
		}

		/**
		 * Fuzzy mode. It builds the same isbn term as exact mode, with no wildcard, plus
		 * field-less clauses when the system option is "1".
		 */
		@Override
		protected String getByDim(String q) {
			// Spaces are turned into '+' before the strip, so the space removal on the next line
			// finds none. "978 7-1" becomes "978+71".
			q = q.replaceAll(" ", "+");

			q = q.replaceAll(" ", "").replaceAll("-", "").replaceAll(":", "");

			String finalQ = q;

			String[] composedQueryKeywords = ZHConverter.getComposed(q);

			Set<String> collect = new HashSet<>();
			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> "isbn:" + ky + "" + (StringUtils.equals(ky, finalQ) ? "^25" : "^15")).collect(Collectors.toSet()));

			if (isFuzzyRetrievesRelevanceMarcFields()) {
				collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> ky + (StringUtils.equals(ky, finalQ) ? "^1" : "^0.5")).collect(Collectors.toSet()));
				collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> ky + "*" + (StringUtils.equals(ky, finalQ) ? "^1" : "^0.5")).collect(Collectors.toSet()));
			}

			return collect.stream().collect(Collectors.joining(" OR "));

		}

		/**
		 * Prefix mode. It builds the same isbn term and boosts as exact mode; only the space
		 * handling differs.
		 */
		@Override
		protected String getByPrefixMatch(String q) {
			// '?' replaces spaces first, so "978 7-1" becomes "978?71". The clause is a
			// single-character wildcard term with no trailing '*'.
			q = q.replaceAll(" ", "?");

			q = q.replaceAll(" ", "").replaceAll("-", "").replaceAll(":", "");

			String finalQ = q;

			String[] composedQueryKeywords = ZHConverter.getComposed(q);

			Set<String> collect = new HashSet<>();
			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> "isbn:" + ky + "" + (StringUtils.equals(ky, finalQ) ? "^25" : "^15")).collect(Collectors.toSet()));

			return collect.stream().collect(Collectors.joining(" OR "));

		}
	}

	/**
	 * Subject search over subject and f_subject, with equal boosts on both fields in every mode.
	 */
	@Component
	public static class SubjectSearchWay extends SearchWayHolder {

		@Override
		protected String getField() {
			return "subject";
		}

		/**
		 * Exact mode. Lower-casing again keeps the result the same when the method is called
		 * without getQ. Spaces, hyphens and colons are then dropped: "world war-ii" becomes
		 * "worldwarii", searched as a phrase on both fields.
		 */
		@Override
		protected String getByfull(String q) {

			q = q.toLowerCase();

			q = q.replaceAll(" ", "").replaceAll("-", "").replaceAll(":", "");

			String finalQ = q;

			String[] composedQueryKeywords = ZHConverter.getComposed(q);

			Set<String> collect = new HashSet<>();

			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> "subject:\"" + ky + "\"" + (StringUtils.equals(ky, finalQ) ? "^25" : "^15")).collect(Collectors.toSet()));
			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> "f_subject:\"" + ky + "\"" + (StringUtils.equals(ky, finalQ) ? "^25" : "^15")).collect(Collectors.toSet()));

			return collect.stream().collect(Collectors.joining(" OR "));
		}

		/**
		 * Fuzzy mode. Spaces become '+', and each variant becomes a prefix clause on both fields
		 * (^25/^15). Field-less clauses are added only when the system option is "1".
		 */
		@Override
		protected String getByDim(String q) {

			q = q.replaceAll(" ", "+");

			String finalQ = q;

			String[] composedQueryKeywords = ZHConverter.getComposed(q);

			Set<String> collect = new HashSet<>();

			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> "subject:" + ky + "*" + (StringUtils.equals(ky, finalQ) ? "^25" : "^15")).collect(Collectors.toSet()));
			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> "f_subject:" + ky + "*" + (StringUtils.equals(ky, finalQ) ? "^25" : "^15")).collect(Collectors.toSet()));

			if (isFuzzyRetrievesRelevanceMarcFields()) {
				collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> ky + (StringUtils.equals(ky, finalQ) ? "^1" : "^0.5")).collect(Collectors.toSet()));
				collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> ky + "*" + (StringUtils.equals(ky, finalQ) ? "^1" : "^0.5")).collect(Collectors.toSet()));
			}

			return collect.stream().collect(Collectors.joining(" OR "));

		}

		/**
		 * Prefix mode. It builds the same field clauses as fuzzy mode, but uses '?' instead of '+'
		 * and adds no field-less clauses.
		 */
		@Override
		protected String getByPrefixMatch(String q) {
			q = q.replaceAll(" ", "?");

			String finalQ = q;

			String[] composedQueryKeywords = ZHConverter.getComposed(q);

			Set<String> collect = new HashSet<>();

			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> "subject:" + ky + "*" + (StringUtils.equals(ky, finalQ) ? "^25" : "^15")).collect(Collectors.toSet()));
			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> "f_subject:" + ky + "*" + (StringUtils.equals(ky, finalQ) ? "^25" : "^15")).collect(Collectors.toSet()));

			return collect.stream().collect(Collectors.joining(" OR "));
		}
	}

	/**
	 * Classification search on the class field only. None of its builders add field-less clauses,
	 * whatever the system option says.
	 */
	@Component
	public static class ClassSearchWay extends SearchWayHolder {

		@Override
		protected String getField() {
			return "class";
		}

		/**
		 * Exact mode. The input is lower-cased and stripped of spaces, hyphens and colons, then
		 * gets one phrase clause per variant. The variant equal to the stripped input gets ^25,
		 * others ^15.
		 */
		@Override
		protected String getByfull(String q) {

			q = q.toLowerCase();

			q = q.replaceAll(" ", "").replaceAll("-", "").replaceAll(":", "");

			String finalQ = q;

			String[] composedQueryKeywords = ZHConverter.getComposed(q);

			Set<String> collect = new HashSet<>();
			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> "class:\"" + ky + "\"" + (StringUtils.equals(ky, finalQ) ? "^25" : "^15")).collect(Collectors.toSet()));

			return collect.stream().collect(Collectors.joining(" OR "));
		}

		/**
		 * Fuzzy mode. It builds one prefix clause per variant on class. Hyphens are kept here, so
		 * "a-b" searches "class:a-b*" while exact mode searches "ab".
		 */
		@Override
		protected String getByDim(String q) {
			q = q.replaceAll(" ", "+");

			String finalQ = q;

			String[] composedQueryKeywords = ZHConverter.getComposed(q);

			Set<String> collect = new HashSet<>();
			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> "class:" + ky + "*" + (StringUtils.equals(ky, finalQ) ? "^25" : "^15")).collect(Collectors.toSet()));

			return collect.stream().collect(Collectors.joining(" OR "));

		}

		/**
		 * Prefix mode differs from fuzzy mode only in using '?' for spaces.
		 */
		@Override
		protected String getByPrefixMatch(String q) {
			q = q.replaceAll(" ", "?");

			String finalQ = q;

			String[] composedQueryKeywords = ZHConverter.getComposed(q);

			Set<String> collect = new HashSet<>();
			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> "class:" + ky + "*" + (StringUtils.equals(ky, finalQ) ? "^25" : "^15")).collect(Collectors.toSet()));

			return collect.stream().collect(Collectors.joining(" OR "));

		}
	}

	/**
	 * Control-number search on ctrlno. Its fuzzy mode adds field-less clauses without consulting
	 * the system option.
	 */
	@Component
	public static class CtrlnoSearchWay extends SearchWayHolder {

		@Override
		protected String getField() {
			return "ctrlno";
		}

		/**
		 * Exact mode. The input is lower-cased and stripped of spaces, hyphens and colons, then
		 * searched as a phrase per variant on ctrlno.
		 */
		@Override
		protected String getByfull(String q) {
			q = q.toLowerCase();

			q = q.replaceAll(" ", "").replaceAll("-", "").replaceAll(":", "");

			String finalQ = q;

			String[] composedQueryKeywords = ZHConverter.getComposed(q);

			Set<String> collect = new HashSet<>();

			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> "ctrlno:\"" + ky + "\"" + (StringUtils.equals(ky, finalQ) ? "^25" : "^15")).collect(Collectors.toSet()));

			return collect.stream().collect(Collectors.joining(" OR "));
		}

		/**
		 * Fuzzy mode. It builds a prefix clause on ctrlno (^25/^15) plus a field-less term and
		 * prefix (^1/^0.5) for every variant.
		 */
		@Override
		protected String getByDim(String q) {
			q = q.replaceAll(" ", "+");

			String finalQ = q;

			String[] composedQueryKeywords = ZHConverter.getComposed(q);

			Set<String> collect = new HashSet<>();
			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> "ctrlno:" + ky + "*" + (StringUtils.equals(ky, finalQ) ? "^25" : "^15")).collect(Collectors.toSet()));
			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> ky + (StringUtils.equals(ky, finalQ) ? "^1" : "^0.5")).collect(Collectors.toSet()));
			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> ky + "*" + (StringUtils.equals(ky, finalQ) ? "^1" : "^0.5")).collect(Collectors.toSet()));

			return collect.stream().collect(Collectors.joining(" OR "));

		}

		/**
		 * Prefix mode builds only the ctrlno prefix clause, with '?' for spaces.
		 */
		@Override
		protected String getByPrefixMatch(String q) {
			q = q.replaceAll(" ", "?");

			String finalQ = q;

			String[] composedQueryKeywords = ZHConverter.getComposed(q);

			Set<String> collect = new HashSet<>();
			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> "ctrlno:" + ky + "*" + (StringUtils.equals(ky, finalQ) ? "^25" : "^15")).collect(Collectors.toSet()));

			return collect.stream().collect(Collectors.joining(" OR "));

		}
	}

	/**
	 * Order-number search. It has the same three builders as CtrlnoSearchWay, applied to the
	 * orderno field.
	 */
	@Component
	public static class OrdernoSearchWay extends SearchWayHolder {

		@Override
		protected String getField() {
			return "orderno";
		}

		/**
		 * Exact mode. "ab-12 3" becomes "ab123" before the phrase clause is built.
		 */
		@Override
		protected String getByfull(String q) {
			q = q.toLowerCase();

			q = q.replaceAll(" ", "").replaceAll("-", "").replaceAll(":", "");

			String finalQ = q;

			String[] composedQueryKeywords = ZHConverter.getComposed(q);

			Set<String> collect = new HashSet<>();

			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> "orderno:\"" + ky + "\"" + (StringUtils.equals(ky, finalQ) ? "^25" : "^15")).collect(Collectors.toSet()));

			return collect.stream().collect(Collectors.joining(" OR "));
		}

		/**
		 * Fuzzy mode. The field-less clauses are unconditional here as well.
		 */
		@Override
		protected String getByDim(String q) {
			q = q.replaceAll(" ", "+");

			String finalQ = q;

			String[] composedQueryKeywords = ZHConverter.getComposed(q);

			Set<String> collect = new HashSet<>();
			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> "orderno:" + ky + "*" + (StringUtils.equals(ky, finalQ) ? "^25" : "^15")).collect(Collectors.toSet()));
			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> ky + (StringUtils.equals(ky, finalQ) ? "^1" : "^0.5")).collect(Collectors.toSet()));
			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> ky + "*" + (StringUtils.equals(ky, finalQ) ? "^1" : "^0.5")).collect(Collectors.toSet()));

			return collect.stream().collect(Collectors.joining(" OR "));

		}

		/**
		 * Prefix mode builds one orderno prefix clause per variant.
		 */
		@Override
		protected String getByPrefixMatch(String q) {
			q = q.replaceAll(" ", "?");

			String finalQ = q;

			String[] composedQueryKeywords = ZHConverter.getComposed(q);

			Set<String> collect = new HashSet<>();
			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> "orderno:" + ky + "*" + (StringUtils.equals(ky, finalQ) ? "^25" : "^15")).collect(Collectors.toSet()));

			return collect.stream().collect(Collectors.joining(" OR "));

		}
	}

	/**
	 * Publisher search on the publisher field, with the same clause shapes and boosts as the
	 * control-number holder.
	 */
	@Component
	public static class PublisherSearchWay extends SearchWayHolder {

		@Override
		protected String getField() {
			return "publisher";
		}

		/**
		 * Exact mode. Stripping spaces means "new press" is searched as the phrase "newpress".
		 */
		@Override
		protected String getByfull(String q) {
			q = q.toLowerCase();

			q = q.replaceAll(" ", "").replaceAll("-", "").replaceAll(":", "");

			String finalQ = q;

			String[] composedQueryKeywords = ZHConverter.getComposed(q);

			Set<String> collect = new HashSet<>();
			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> "publisher:\"" + ky + "\"" + (StringUtils.equals(ky, finalQ) ? "^25" : "^15")).collect(Collectors.toSet()));

			return collect.stream().collect(Collectors.joining(" OR "));

		}

		/**
		 * Fuzzy mode. "new press" gives "publisher:new+press*" with ^25 for the variant equal to
		 * it, plus the field-less pair.
		 */
		@Override
		protected String getByDim(String q) {
			q = q.replaceAll(" ", "+");

			String finalQ = q;

			String[] composedQueryKeywords = ZHConverter.getComposed(q);

			Set<String> collect = new HashSet<>();

			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> "publisher:" + ky + "*" + (StringUtils.equals(ky, finalQ) ? "^25" : "^15")).collect(Collectors.toSet()));
			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> ky + (StringUtils.equals(ky, finalQ) ? "^1" : "^0.5")).collect(Collectors.toSet()));
			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> ky + "*" + (StringUtils.equals(ky, finalQ) ? "^1" : "^0.5")).collect(Collectors.toSet()));

			return collect.stream().collect(Collectors.joining(" OR "));

		}

		/**
		 * Prefix mode. "new press" gives "publisher:new?press*".
		 */
		@Override
		protected String getByPrefixMatch(String q) {
			q = q.replaceAll(" ", "?");

			String finalQ = q;

			String[] composedQueryKeywords = ZHConverter.getComposed(q);

			Set<String> collect = new HashSet<>();
			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> "publisher:" + ky + "*" + (StringUtils.equals(ky, finalQ) ? "^25" : "^15")).collect(Collectors.toSet()));

			return collect.stream().collect(Collectors.joining(" OR "));

		}
	}

	/**
	 * Call-number search on callno. Exact mode removes hyphens and colons, while the other modes
	 * keep them.
	 */
	@Component
	public static class CallnoSearchWay extends SearchWayHolder {

		@Override
		protected String getField() {
			return "callno";
		}

		/**
		 * Exact mode. "i247.5-1" becomes "i247.51", searched as a phrase.
		 */
		@Override
		protected String getByfull(String q) {
			q = q.toLowerCase();

			q = q.replaceAll(" ", "").replaceAll("-", "").replaceAll(":", "");

			String finalQ = q;

			String[] composedQueryKeywords = ZHConverter.getComposed(q);

			Set<String> collect = new HashSet<>();
			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> "callno:\"" + ky + "\"" + (StringUtils.equals(ky, finalQ) ? "^25" : "^15")).collect(Collectors.toSet()));

			return collect.stream().collect(Collectors.joining(" OR "));
		}

		/**
		 * Fuzzy mode. It builds a prefix clause on callno plus unconditional field-less clauses.
		 */
		@Override
		protected String getByDim(String q) {

			q = q.replaceAll(" ", "+");

			String finalQ = q;

			String[] composedQueryKeywords = ZHConverter.getComposed(q);

			Set<String> collect = new HashSet<>();

			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> "callno:" + ky + "*" + (StringUtils.equals(ky, finalQ) ? "^25" : "^15")).collect(Collectors.toSet()));
			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> ky + (StringUtils.equals(ky, finalQ) ? "^1" : "^0.5")).collect(Collectors.toSet()));
			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> ky + "*" + (StringUtils.equals(ky, finalQ) ? "^1" : "^0.5")).collect(Collectors.toSet()));

			return collect.stream().collect(Collectors.joining(" OR "));

		}

		/**
		 * Prefix mode builds one callno prefix clause per variant.
		 */
		@Override
		protected String getByPrefixMatch(String q) {
			q = q.replaceAll(" ", "?");

			String finalQ = q;

			String[] composedQueryKeywords = ZHConverter.getComposed(q);

			Set<String> collect = new HashSet<>();
			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> "callno:" + ky + "*" + (StringUtils.equals(ky, finalQ) ? "^25" : "^15")).collect(Collectors.toSet()));

			return collect.stream().collect(Collectors.joining(" OR "));

		}
	}

	/**
	 * Search on the nation2 field, following the same single-field pattern as the holders above.
	 */
	@Component
	public static class Nation2SearchWay extends SearchWayHolder {

		@Override
		protected String getField() {
			return "nation2";
		}

		/**
		 * Exact mode. The input is lower-cased and stripped of spaces, hyphens and colons, then
		 * gets a phrase clause on nation2.
		 */
		@Override
		protected String getByfull(String q) {
			q = q.toLowerCase();

			q = q.replaceAll(" ", "").replaceAll("-", "").replaceAll(":", "");

			String finalQ = q;

			String[] composedQueryKeywords = ZHConverter.getComposed(q);

			Set<String> collect = new HashSet<>();
			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> "nation2:\"" + ky + "\"" + (StringUtils.equals(ky, finalQ) ? "^25" : "^15")).collect(Collectors.toSet()));

			return collect.stream().collect(Collectors.joining(" OR "));

		}

		/**
		 * Fuzzy mode. It builds a nation2 prefix clause and an unconditional field-less term and
		 * prefix.
		 */
		@Override
		protected String getByDim(String q) {
			q = q.replaceAll(" ", "+");

			String finalQ = q;

			String[] composedQueryKeywords = ZHConverter.getComposed(q);

			Set<String> collect = new HashSet<>();

			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> "nation2:" + ky + "*" + (StringUtils.equals(ky, finalQ) ? "^25" : "^15")).collect(Collectors.toSet()));
			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> ky + (StringUtils.equals(ky, finalQ) ? "^1" : "^0.5")).collect(Collectors.toSet()));
			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> ky + "*" + (StringUtils.equals(ky, finalQ) ? "^1" : "^0.5")).collect(Collectors.toSet()));

			return collect.stream().collect(Collectors.joining(" OR "));

		}

		/**
		 * Prefix mode builds only the nation2 prefix clause.
		 */
		@Override
		protected String getByPrefixMatch(String q) {
			q = q.replaceAll(" ", "?");

			String finalQ = q;

			String[] composedQueryKeywords = ZHConverter.getComposed(q);

			Set<String> collect = new HashSet<>();
			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> "nation2:" + ky + "*" + (StringUtils.equals(ky, finalQ) ? "^25" : "^15")).collect(Collectors.toSet()));

			return collect.stream().collect(Collectors.joining(" OR "));

		}
	}

	/**
	 * Search on the dynasty field, following the shared single-field pattern.
	 */
	@Component
	public static class DynastySearchWay extends SearchWayHolder {

		@Override
		protected String getField() {
			return "dynasty";
		}

		/**
		 * Exact mode. It builds a phrase clause on the stripped input, with ^25 when a variant
		 * equals it.
		 */
		@Override
		protected String getByfull(String q) {
			q = q.toLowerCase();

			q = q.replaceAll(" ", "").replaceAll("-", "").replaceAll(":", "");

			String finalQ = q;

			String[] composedQueryKeywords = ZHConverter.getComposed(q);

			Set<String> collect = new HashSet<>();
			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> "dynasty:\"" + ky + "\"" + (StringUtils.equals(ky, finalQ) ? "^25" : "^15")).collect(Collectors.toSet()));

			return collect.stream().collect(Collectors.joining(" OR "));

		}

		/**
		 * Fuzzy mode. It builds a dynasty prefix plus field-less clauses, which the system option
		 * does not gate.
		 */
		@Override
		protected String getByDim(String q) {
			q = q.replaceAll(" ", "+");

			String finalQ = q;

			String[] composedQueryKeywords = ZHConverter.getComposed(q);

			Set<String> collect = new HashSet<>();

			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> "dynasty:" + ky + "*" + (StringUtils.equals(ky, finalQ) ? "^25" : "^15")).collect(Collectors.toSet()));
			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> ky + (StringUtils.equals(ky, finalQ) ? "^1" : "^0.5")).collect(Collectors.toSet()));
			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> ky + "*" + (StringUtils.equals(ky, finalQ) ? "^1" : "^0.5")).collect(Collectors.toSet()));

			return collect.stream().collect(Collectors.joining(" OR "));

		}

		/**
		 * Prefix mode builds a dynasty prefix clause, with spaces turned into '?'.
		 */
		@Override
		protected String getByPrefixMatch(String q) {
			q = q.replaceAll(" ", "?");

			String finalQ = q;

			String[] composedQueryKeywords = ZHConverter.getComposed(q);

			Set<String> collect = new HashSet<>();
			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> "dynasty:" + ky + "*" + (StringUtils.equals(ky, finalQ) ? "^25" : "^15")).collect(Collectors.toSet()));

			return collect.stream().collect(Collectors.joining(" OR "));

		}
	}

	/**
	 * Series-name search on the seriesname field.
	 */
	@Component
	public static class SeriesnameSearchWay extends SearchWayHolder {

		@Override
		protected String getField() {
			return "seriesname";
		}

		/**
		 * Exact mode. Multi-word names are searched as one run of characters, so "a b" becomes the
		 * phrase "ab".
		 */
		@Override
		protected String getByfull(String q) {
			q = q.toLowerCase();

			q = q.replaceAll(" ", "").replaceAll("-", "").replaceAll(":", "");

			String finalQ = q;

			String[] composedQueryKeywords = ZHConverter.getComposed(q);

			Set<String> collect = new HashSet<>();

			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> "seriesname:\"" + ky + "\"" + (StringUtils.equals(ky, finalQ) ? "^25" : "^15")).collect(Collectors.toSet()));

			return collect.stream().collect(Collectors.joining(" OR "));
		}

		/**
		 * Fuzzy mode. It builds a seriesname prefix clause plus unconditional field-less clauses.
		 */
		@Override
		protected String getByDim(String q) {
			q = q.replaceAll(" ", "+");

			String finalQ = q;

			String[] composedQueryKeywords = ZHConverter.getComposed(q);

			Set<String> collect = new HashSet<>();

			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> "seriesname:" + ky + "*" + (StringUtils.equals(ky, finalQ) ? "^25" : "^15")).collect(Collectors.toSet()));
			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> ky + (StringUtils.equals(ky, finalQ) ? "^1" : "^0.5")).collect(Collectors.toSet()));
			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> ky + "*" + (StringUtils.equals(ky, finalQ) ? "^1" : "^0.5")).collect(Collectors.toSet()));

			return collect.stream().collect(Collectors.joining(" OR "));

		}

		/**
		 * Prefix mode builds only the seriesname prefix clause.
		 */
		@Override
		protected String getByPrefixMatch(String q) {
			q = q.replaceAll(" ", "?");

			String finalQ = q;

			String[] composedQueryKeywords = ZHConverter.getComposed(q);

			Set<String> collect = new HashSet<>();
			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> "seriesname:" + ky + "*" + (StringUtils.equals(ky, finalQ) ? "^25" : "^15")).collect(Collectors.toSet()));

			return collect.stream().collect(Collectors.joining(" OR "));

		}
	}

	/**
	 * Search on the regno field.
	 */
	@Component
	public static class RegnoSearchWay extends SearchWayHolder {

		@Override
		protected String getField() {
			return "regno";
		}

		/**
		 * Exact mode. "r-001" becomes "r001" and is searched as a phrase.
		 */
		@Override
		protected String getByfull(String q) {
			q = q.toLowerCase();

			q = q.replaceAll(" ", "").replaceAll("-", "").replaceAll(":", "");

			String finalQ = q;

			String[] composedQueryKeywords = ZHConverter.getComposed(q);

			Set<String> collect = new HashSet<>();

			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> "regno:\"" + ky + "\"" + (StringUtils.equals(ky, finalQ) ? "^25" : "^15")).collect(Collectors.toSet()));

			return collect.stream().collect(Collectors.joining(" OR "));
		}

		/**
		 * Fuzzy mode. It builds a regno prefix plus field-less clauses. Hyphens are kept, so
		 * "r-001" gives "regno:r-001*".
		 */
		@Override
		protected String getByDim(String q) {
			q = q.replaceAll(" ", "+");

			String finalQ = q;

			String[] composedQueryKeywords = ZHConverter.getComposed(q);

			Set<String> collect = new HashSet<>();

			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> "regno:" + ky + "*" + (StringUtils.equals(ky, finalQ) ? "^25" : "^15")).collect(Collectors.toSet()));
			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> ky + (StringUtils.equals(ky, finalQ) ? "^1" : "^0.5")).collect(Collectors.toSet()));
			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> ky + "*" + (StringUtils.equals(ky, finalQ) ? "^1" : "^0.5")).collect(Collectors.toSet()));

			return collect.stream().collect(Collectors.joining(" OR "));

		}

		/**
		 * Prefix mode builds a regno prefix clause, with '?' for spaces.
		 */
		@Override
		protected String getByPrefixMatch(String q) {
			q = q.replaceAll(" ", "?");

			String finalQ = q;

			String[] composedQueryKeywords = ZHConverter.getComposed(q);

			Set<String> collect = new HashSet<>();
			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> "regno:" + ky + "*" + (StringUtils.equals(ky, finalQ) ? "^25" : "^15")).collect(Collectors.toSet()));

			return collect.stream().collect(Collectors.joining(" OR "));
		}
	}

	/**
	 * Search on the pubplace field.
	 */
	@Component
	public static class PubplaceSearchWay extends SearchWayHolder {

		@Override
		protected String getField() {
			return "pubplace";
		}

		/**
		 * Exact mode. The input is lower-cased and stripped, then searched as a phrase on
		 * pubplace.
		 */
		@Override
		protected String getByfull(String q) {
			q = q.toLowerCase();

			q = q.replaceAll(" ", "").replaceAll("-", "").replaceAll(":", "");

			String finalQ = q;

			String[] composedQueryKeywords = ZHConverter.getComposed(q);

			Set<String> collect = new HashSet<>();

			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> "pubplace:\"" + ky + "\"" + (StringUtils.equals(ky, finalQ) ? "^25" : "^15")).collect(Collectors.toSet()));

			return collect.stream().collect(Collectors.joining(" OR "));

		}

		/**
		 * Fuzzy mode. It builds a pubplace prefix clause plus unconditional field-less clauses.
		 */
		@Override
		protected String getByDim(String q) {
			q = q.replaceAll(" ", "+");

			String finalQ = q;

			String[] composedQueryKeywords = ZHConverter.getComposed(q);

			Set<String> collect = new HashSet<>();

			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> "pubplace:" + ky + "*" + (StringUtils.equals(ky, finalQ) ? "^25" : "^15")).collect(Collectors.toSet()));
			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> ky + (StringUtils.equals(ky, finalQ) ? "^1" : "^0.5")).collect(Collectors.toSet()));
			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> ky + "*" + (StringUtils.equals(ky, finalQ) ? "^1" : "^0.5")).collect(Collectors.toSet()));

			return collect.stream().collect(Collectors.joining(" OR "));

		}

		/**
		 * Prefix mode builds only the pubplace prefix clause.
		 */
		@Override
		protected String getByPrefixMatch(String q) {
			q = q.replaceAll(" ", "?");

			String finalQ = q;

			String[] composedQueryKeywords = ZHConverter.getComposed(q);

			Set<String> collect = new HashSet<>();

			collect.addAll(Arrays.stream(composedQueryKeywords).map(ky -> "pubplace:" + ky + "*" + (StringUtils.equals(ky, finalQ) ? "^25" : "^15")).collect(Collectors.toSet()));

			return collect.stream().collect(Collectors.joining(" OR "));
		}
	}


	/**
	 * Prints the fuzzy title query for a sample keyword. The holder is created outside Spring, yet
	 * getByDim still calls isFuzzyRetrievesRelevanceMarcFields, which needs WebApplicationManager
	 * to supply SystemOptionService. Calling getByDim directly also skips getQ's lower-casing and
	 * escaping.
	 */
	public static void main(String[] args) {
		TitleSearchWay holder = new TitleSearchWay();
		String q = "狂飙";
		String byDim = holder.getByDim(q);
		log.info(byDim);

	}

}
