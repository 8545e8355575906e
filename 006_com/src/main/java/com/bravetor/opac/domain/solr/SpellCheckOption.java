package com.bravetor.opac.domain.solr;

import com.bravetor.opac.common.CommonUtils;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;

/**
 * @purpose: Spellcheck option
 */
public class SpellCheckOption implements Serializable {

	private static final long serialVersionUID = 4880125818070067579L;

	/**
	 * Wrapper types let each option stay null, and a null option is left out of the query string.
	 */
	private Boolean spellCheckOn;
	private String q;
	private Boolean build;
	private Boolean reload;
	private String dictionary;
	private Integer count;
	private Boolean onlyMorePopular;
	private Boolean extendedResults;
	private Boolean collate;
	private Integer maxCollations;
	private Integer maxCollationTries;
	private Integer maxCollationEvaluations;
	private Boolean collateExtendedResults;
	private Float accuracy;
	/**
	 * Public, so it can be set directly as well as through its setter.
	 */
	public String dictNameKey;

	/**
	 * to Query String
	 */
	public String toQueryString() {
		// Builds the spellcheck part of a request as name=value pairs joined by &, in a fixed
		// order.
		StringBuffer sb = new StringBuffer();

		// Returns null, not an empty string, when spellchecking is off or q is null or empty, so
		// callers must check for null before appending.
		if (Boolean.TRUE.equals(spellCheckOn) && !StringUtils.isEmpty(this.q)) {
			// spellcheck=true always comes first, so every later parameter can start with &.
			sb.append("spellcheck=true");
			// Only q passes through CommonUtils.encode2UTF8; every other value is appended as its
			// plain toString text.
			sb.append("&spellcheck.q="+CommonUtils.encode2UTF8(this.q));
			// Each optional parameter is added only when set. Example: with q "abc" and count 5
			// the result is spellcheck=true&spellcheck.q=<encoded q>&spellcheck.count=5.
			if (build != null) {
				sb.append("&spellcheck.build=" + build);
			}
			if (reload != null) {
				sb.append("&spellcheck.reload=" + reload);
			}
			if (dictionary != null) {
				sb.append("&spellcheck.dictionary=" + dictionary);
			}
			if (count != null) {
				sb.append("&spellcheck.count=" + count);
			}
			if (onlyMorePopular != null) {
				sb.append("&spellcheck.onlyMorePopular=" + onlyMorePopular);
			}
			if (extendedResults != null) {
				sb.append("&spellcheck.extendedResults=" + extendedResults);
			}
			if (collate != null) {
				sb.append("&spellcheck.collate=" + collate);
			}
			if (maxCollations != null) {
				sb.append("&spellcheck.maxCollations=" + maxCollations);
			}
			if (maxCollationTries != null) {
				sb.append("&spellcheck.maxCollationTries=" + maxCollationTries);
			}
			if (maxCollationEvaluations != null) {
				sb.append("&spellcheck.maxCollationEvaluations="
						+ maxCollationEvaluations);
			}
			if (collateExtendedResults != null) {
				sb.append("&spellcheck.collateExtendedResults="
						+ collateExtendedResults);
			}
			if (accuracy != null) {
				// A Float prints with its decimal point, so 0.5f becomes 0.5.
				sb.append("&spellcheck.accuracy=" + accuracy);
			}
			// dictName.key
			if (dictNameKey != null && dictionary != null) {
				// The parameter name embeds the dictionary value. Example: dictionary "default"
				// and key "x" give &spellcheck.default.key=x.
				sb.append("&spellcheck." + dictionary + ".key=" + dictNameKey);
			}
			return sb.toString();
		} else {
			return null;
		}
	}

	/**
	 * @return return the spellCheckOn
	 */
	public Boolean getSpellCheckOn() {
		return spellCheckOn;
	}

	/**
	 * @param spellCheckOn
	 *            the spellCheckOn to set
	 */
	public void setSpellCheckOn(Boolean spellCheckOn) {
		this.spellCheckOn = spellCheckOn;
	}

	/**
	 * @return return the q spellcheck.q term
	 */
	public String getQ() {
		return q;
	}

	/**
	 * @param q
	 *            spellcheck.q term to set
	 */
	public void setQ(String q) {
		this.q = q;
	}

	/**
	 * @return return the build
	 */
	public Boolean getBuild() {
		return build;
	}

	/**
	 * @param build
	 *            the build to set
	 */
	public void setBuild(Boolean build) {
		this.build = build;
	}

	/**
	 * @return return the reload
	 */
	public Boolean getReload() {
		return reload;
	}

	/**
	 * @param reload
	 *            the reload to set
	 */
	public void setReload(Boolean reload) {
		this.reload = reload;
	}

	/**
	 * @return return the dictionary
	 */
	public String getDictionary() {
		return dictionary;
	}

	/**
	 * @param dictionary
	 *            the dictionary to set
	 */
	public void setDictionary(String dictionary) {
		this.dictionary = dictionary;
	}

	/**
	 * @return return the count
	 */
	public Integer getCount() {
		return count;
	}

	/**
	 * @param count
	 *            the count to set
	 */
	public void setCount(Integer count) {
		this.count = count;
	}

	/**
	 * @return return the onlyMorePopular
	 */
	public Boolean getOnlyMorePopular() {
		return onlyMorePopular;
	}

	/**
	 * @param onlyMorePopular
	 *            the onlyMorePopular to set
	 */
	public void setOnlyMorePopular(Boolean onlyMorePopular) {
		this.onlyMorePopular = onlyMorePopular;
	}

	/**
	 * @return return the extendedResults
	 */
	public Boolean getExtendedResults() {
		return extendedResults;
	}

	/**
	 * @param extendedResults
	 *            the extendedResults to set
	 */
	public void setExtendedResults(Boolean extendedResults) {
		this.extendedResults = extendedResults;
	}

	/**
	 * @return return the collate
	 */
	public Boolean getCollate() {
		return collate;
	}

	/**
	 * @param collate
	 *            the collate to set
	 */
	public void setCollate(Boolean collate) {
		this.collate = collate;
	}

	/**
	 * @return return the maxCollations
	 */
	public Integer getMaxCollations() {
		return maxCollations;
	}

	/**
	 * @param maxCollations
	 *            the maxCollations to set
	 */
	public void setMaxCollations(Integer maxCollations) {
		this.maxCollations = maxCollations;
	}

	/**
	 * @return return the maxCollationTries
	 */
	public Integer getMaxCollationTries() {
		return maxCollationTries;
	}

	/**
	 * @param maxCollationTries
	 *            the maxCollationTries to set
	 */
	public void setMaxCollationTries(Integer maxCollationTries) {
		this.maxCollationTries = maxCollationTries;
	}

	/**
	 * @return return the maxCollationEvaluations
	 */
	public Integer getMaxCollationEvaluations() {
		return maxCollationEvaluations;
	}

	/**
	 * @param maxCollationEvaluations
	 *            the maxCollationEvaluations to set
	 */
	public void setMaxCollationEvaluations(Integer maxCollationEvaluations) {
		this.maxCollationEvaluations = maxCollationEvaluations;
	}

	/**
	 * @return return the collateExtendedResults
	 */
	public Boolean getCollateExtendedResults() {
		return collateExtendedResults;
	}

	/**
	 * @param collateExtendedResults
	 *            the collateExtendedResults to set
	 */
	public void setCollateExtendedResults(Boolean collateExtendedResults) {
		this.collateExtendedResults = collateExtendedResults;
	}

	/**
	 * @return return the accuracy
	 */
	public Float getAccuracy() {
		return accuracy;
	}

	/**
	 * @param accuracy
	 *            the accuracy to set
	 */
	public void setAccuracy(Float accuracy) {
		this.accuracy = accuracy;
	}

	/**
	 * @return return the dictNameKey
	 */
	public String getDictNameKey() {
		return dictNameKey;
	}

	/**
	 * @param dictNameKey
	 *            the dictNameKey to set
	 */
	public void setDictNameKey(String dictNameKey) {
		this.dictNameKey = dictNameKey;
	}

	/**
	 * Combines all fifteen fields, dictNameKey included, so changing any option changes the inputs
	 * to the hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((accuracy == null) ? 0 : accuracy.hashCode());
		// Boolean hashes to 1231 for true and 1237 for false, so a false option hashes differently
		// from an unset one, which adds 0.
		result = prime * result + ((build == null) ? 0 : build.hashCode());
		result = prime * result + ((collate == null) ? 0 : collate.hashCode());
		result = prime
				* result
				+ ((collateExtendedResults == null) ? 0
						: collateExtendedResults.hashCode());
		result = prime * result + ((count == null) ? 0 : count.hashCode());
		result = prime * result
				+ ((dictNameKey == null) ? 0 : dictNameKey.hashCode());
		result = prime * result
				+ ((dictionary == null) ? 0 : dictionary.hashCode());
		result = prime
				* result
				+ ((extendedResults == null) ? 0 : extendedResults.hashCode());
		result = prime
				* result
				+ ((maxCollationEvaluations == null) ? 0
						: maxCollationEvaluations.hashCode());
		result = prime
				* result
				+ ((maxCollationTries == null) ? 0 : maxCollationTries
						.hashCode());
		result = prime * result
				+ ((maxCollations == null) ? 0 : maxCollations.hashCode());
		result = prime
				* result
				+ ((onlyMorePopular == null) ? 0 : onlyMorePopular.hashCode());
		result = prime * result + ((q == null) ? 0 : q.hashCode());
		result = prime * result + ((reload == null) ? 0 : reload.hashCode());
		result = prime * result
				+ ((spellCheckOn == null) ? 0 : spellCheckOn.hashCode());
		return result;
	}

}
