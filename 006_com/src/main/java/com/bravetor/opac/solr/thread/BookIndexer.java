/*
 * Each BookIndexer thread takes record numbers from the IndexExecutor's shared queue and builds
 * one SolrInputDocument per record. It reads the biblio row, holdings and serial-check rows for
 * that record. It then sends the documents to Solr in batches through
 * indexExecutor.solrServerAddDocs. Field values come from the MARC record through the field specs
 * of the MarcIndexItem matching the record's MARC format and book type, together with totals from
 * HoldingsWrapper and SerCheckWrapper. The output has text fields, lowercased facet fields with an
 * f_ prefix, sort fields and per-holding value sets. When run ends, normally or by an exception,
 * it counts down the executor's latch, which start() waits on.
 */
package com.bravetor.opac.solr.thread;

import com.bravetor.MarcUtil.Marc2;
import com.bravetor.opac.solr.MarcIndexException;
import com.bravetor.opac.solr.domain.Biblios;
import com.bravetor.opac.solr.domain.Constants;
import com.bravetor.opac.solr.domain.Holding;
import com.bravetor.opac.solr.domain.HoldingsWrapper;
import com.bravetor.opac.solr.domain.MarcIndexItem;
import com.bravetor.opac.solr.domain.SerCheck;
import com.bravetor.opac.solr.domain.SerCheckWrapper;
import com.bravetor.opac.solr.utils.IndexDocumentUtils;
import com.bravetor.opac.solr.utils.MarcUtils;
import com.bravetor.opac.solr.utils.NumUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.solr.common.SolrInputDocument;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * a BookIndexer represents a thread to start work
 */
public class BookIndexer implements Runnable {

	private final Logger log = LoggerFactory.getLogger(getClass());

	/**
	 * Documents built but not yet sent. Each indexer owns its own list, so threads share no list.
	 * After each send a new list is created rather than clearing this one, so a list already
	 * passed to solrServerAddDocs is never changed afterwards.
	 */
	private List<SolrInputDocument> sids = new ArrayList<SolrInputDocument>();

	/**
	 * Shared source of the queue, DAOs, MARC parameters, batch size and Solr client. All indexers
	 * use the same instance at the same time.
	 */
	private IndexExecutor indexExecutor;

	public BookIndexer(IndexExecutor indexExecutor) {
		this.indexExecutor = indexExecutor;
	}

	@Override
	public void run() {
		// The countDown sits in finally so that an unchecked exception escaping index() still
		// releases the latch. Without it, start() would wait forever on this thread.
		try{
			this.index();
		}finally{
			indexExecutor.countDownLatch.countDown();
		}
	}

	/**
	 * Loops until poll returns null, which happens only once the queue is empty. Several threads
	 * poll the same ConcurrentLinkedQueue, and each number is removed by exactly one of them.
	 * Example with batch size 100: a thread that takes 250 records sends 100, then 100, then the
	 * last 50 after the loop.
	 */
	public void index() {
		Long bookrecno = null;
		while ((bookrecno = indexExecutor.queue.poll()) != null) {
			SolrInputDocument sid = getSolrInputDocument(bookrecno);
			if (sid != null) {
				sids.add(sid);
			}
			// The size check runs after every polled record, including ones that produced no
			// document, so a batch is sent as soon as it fills.
			if (sids.size() >= indexExecutor.waitingToAddDocsNumber) {
				indexExecutor.solrServerAddDocs(sids);
				sids = new ArrayList<SolrInputDocument>();
			}
		}
		// send the documents left over from the last incomplete batch
		indexExecutor.solrServerAddDocs(sids);
		sids = new ArrayList<SolrInputDocument>();
	}

	/**
	 * Returns null when the biblio row is missing or the MARC record cannot be loaded, and index()
	 * then skips that record. Each record costs three DAO reads.
	 */
	public SolrInputDocument getSolrInputDocument(Long bookrecno) {
		SolrInputDocument sid = new SolrInputDocument();

		Biblios biblios = indexExecutor.bibliosDAO.getBiblios(bookrecno);
		if (biblios == null) {
			log.error("bibliosDAO.getBiblios(" + bookrecno + ") is null.");
			return null;
		}

		// Either list may be null. SerCheckWrapper ignores a null list, and the hasholding field
		// below treats null like an empty list.
		List<SerCheck> serChecks = indexExecutor.serCheckDAO.getSerChecks(bookrecno);
		List<Holding> holdings = indexExecutor.holdingDAO.getHoldings(bookrecno);
		try {
			addBookIndexes(sid, biblios, holdings, serChecks);
			return sid;
		} catch (MarcIndexException e) {
			e.printStackTrace();
			return null;
		} 
	}

	/**
	 * Throws MarcIndexException only when no MARC record can be built. Errors inside the orderno,
	 * callno, class and ctrlno sections are caught and printed, so the remaining fields are still
	 * added to the document.
	 */
	public void addBookIndexes(SolrInputDocument sid, Biblios biblios, List<Holding> holdings, List<SerCheck> serChecks) throws MarcIndexException {

		Marc2 marc = IndexDocumentUtils.getMarc(biblios, indexExecutor.marcIndexParam);
		if (marc == null) {
			log.error("can not load marc for biblios: " + biblios.getBookrecno());
			throw new MarcIndexException("can not load marc for biblios: " + biblios.getBookrecno());
		}

		MarcIndexItem marcIndexItem = indexExecutor.marcIndexParam.getParam(biblios.getMarcFormat(), biblios.getBooktype());

		// wrap holdings
		HoldingsWrapper holdingsWrapper = new HoldingsWrapper(holdings);

		// wrap biblios'sercheck
		SerCheckWrapper serCheckWrapper = new SerCheckWrapper(serChecks);

		IndexDocumentUtils.addSingleIndexesFromMarc(sid, marc, "title", marcIndexItem.getTitidx());

		// Authors go into two fields: one space-joined "author" value, and the per-value array
		// passed through handleArray with LOWERCASE for the f_author facet.
		String[] authorArray = MarcUtils.getValuesFromMarc(marc, marcIndexItem.getAutidx());
		if (authorArray != null) {
			IndexDocumentUtils.addSingleIndexes(sid, "author", StringUtils.join(authorArray, " "));

			String[] handledAuthorArray = IndexDocumentUtils.handleArray(authorArray, Constants.LowerOrUpperCase.LOWERCASE, null);
			IndexDocumentUtils.addMultiIndexes(sid, "f_author", handledAuthorArray);

		}
		IndexDocumentUtils.addSingleIndexesFromMarc(sid, marc, "publisher", marcIndexItem.getPubidx());
		IndexDocumentUtils.addSingleIndexesFromMarc(sid, marc, "subject", marcIndexItem.getSubidx());
		IndexDocumentUtils.addSingleIndexesFromMarc(sid, marc, "uniform", marcIndexItem.getUniidx());

		String[] isbnArray = MarcUtils.getValuesFromMarc(marc, marcIndexItem.getIsbnidx());
		isbnArray = IndexDocumentUtils.handleArray(isbnArray, Constants.LowerOrUpperCase.LOWERCASE, new String[] { "-" });
		IndexDocumentUtils.addMultiIndexes(sid, "isbn", isbnArray, 10);

		// The whole record is also stored as its plain-text MARC form.
		sid.addField("marc", marc.toPlainString());
		
		/** process orderno begin */
		if(StringUtils.isNotEmpty(marcIndexItem.getOrdidx())){
			try {
				// Order numbers are read with getFields, not getValuesFromMarc, and lowercased
				// before indexing.
				String[] orders = MarcUtils.getFields(marc, marcIndexItem.getOrdidx());
				orders = IndexDocumentUtils.handleArray(orders, Constants.LowerOrUpperCase.LOWERCASE, null);
				IndexDocumentUtils.addMultiIndexes(sid, "orderno", orders);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}		
		/** process orderno end */

		/** process callno begin */
		if(!marcIndexItem.getCallnoidx().equals("")){
			try {
				// Call numbers from the MARC record are added into the holdings wrapper's own
				// callno collection. The indexed "callno" values and callno_sort are therefore
				// both built from holding and MARC call numbers together.
				String[] callnos = MarcUtils.getFields(marc, marcIndexItem.getCallnoidx());
				
				for(String callno : callnos){
					holdingsWrapper.getCallnoSet().add(callno);
				}
				callnos = IndexDocumentUtils.setToArray(holdingsWrapper.getCallnoSet(), Constants.LowerOrUpperCase.LOWERCASE, null);
				IndexDocumentUtils.addMultiIndexes(sid, "callno", callnos, 30);
				
				if(holdingsWrapper.getCallnoSet().size() > 0){
					// callno_sort takes whichever element the collection's iterator returns first,
					// so it depends on that collection's ordering, not on which source a call
					// number came from.
					Iterator iterator = holdingsWrapper.getCallnoSet().iterator();
					if(iterator.hasNext()){
						// use first callno as sort field
						String call = (String) iterator.next();
						sid.addField("callno_sort", call);
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		/** process callno end */
		
		/** process class begin */
		if (StringUtils.isNotEmpty(marcIndexItem.getClaidx())) {
			try {
				String[] classes = MarcUtils.getFields(marc, marcIndexItem.getClaidx());
				// The "class" field gets the array handled with the "-" argument. The class facet
				// is built from a second handleArray pass over that result without it, with 8
				// passed to handelClassFacetIndexes.
				classes = IndexDocumentUtils.handleArray(classes, Constants.LowerOrUpperCase.LOWERCASE, new String[] { "-" });

				IndexDocumentUtils.addMultiIndexes(sid, "class", classes, 10);
				IndexDocumentUtils.handelClassFacetIndexes(sid, IndexDocumentUtils.handleArray(classes, Constants.LowerOrUpperCase.LOWERCASE, null), 8);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		/** process class end */	

		/** process ctrlno begin */
		if (StringUtils.isNotEmpty(marcIndexItem.getCtrlidx())) {
			try {
				// Control numbers get the same "-" handling as ISBNs and classes, with 12 passed
				// to addMultiIndexes.
				String[] controlnos = MarcUtils.getFields(marc, marcIndexItem.getCtrlidx());
				controlnos = IndexDocumentUtils.handleArray(controlnos, Constants.LowerOrUpperCase.LOWERCASE, new String[] { "-" });

				IndexDocumentUtils.addMultiIndexes(sid, "ctrlno", controlnos, 12);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		/** process ctrlno  end */	
		
		/** process lang begin */
		String[] langArray = IndexDocumentUtils.handleArray(MarcUtils.getValuesFromMarc(marc, marcIndexItem.getLangidx()), Constants.LowerOrUpperCase.LOWERCASE, null);
		IndexDocumentUtils.addMultiIndexes(sid, "f_lang", langArray);
		/** process lang end */	

		/** handle pubdate begin */
		String[] pubdateArray = MarcUtils.getValuesFromMarc(marc, marcIndexItem.getPubdateidx());
		if (pubdateArray != null) {
			for (int i = 0; i < pubdateArray.length; i++) {
				// Each publication date is first reduced by NumUtil.formYear, so the f_pubdate
				// facet holds year values. When the array is null, no conversion runs and null is
				// passed on.
				pubdateArray[i] = NumUtil.formYear(pubdateArray[i]);
			}
			pubdateArray = IndexDocumentUtils.handleArray(pubdateArray, Constants.LowerOrUpperCase.LOWERCASE, null);
		}
		IndexDocumentUtils.addMultiIndexes(sid, "f_pubdate", pubdateArray);
		/** handle pubdate end */		

		/** handle subject begin */
		String[] subjectArray = IndexDocumentUtils.handleArray(MarcUtils.getValuesFromMarc(marc, marcIndexItem.getSubidx()), Constants.LowerOrUpperCase.LOWERCASE, null);
		// The f_subject facet reads the same subidx spec as the "subject" text field added
		// earlier, but lowercased per value.
		IndexDocumentUtils.addMultiIndexes(sid, "f_subject", subjectArray);
		/** handle subject end */	

		/** process marcformat begin */
		sid.addField("marcformat", biblios.getMarcFormat());
		/** process marcformat end */

		/** process booktype begin */
		sid.addField("booktype", biblios.getBooktype());
		/** process booktype end */
		
		/** process marc__booktype begin */
		sid.addField("f_marcbooktype", marcIndexItem.getMarcname() + "$" + marcIndexItem.getBooktype());
		/** process marc__booktype end */
		
		/** process hasholding begin */
		String hasHolding = "y";
		// "n" covers both a null and an empty holdings list. Any other list gives "y".
		if(holdings == null || holdings.size() == 0){
			hasHolding = "n";	
		}
		sid.addField("hasholding", hasHolding);
		/** process hasholding end */		

		/** process id,recno begin */
		sid.addField("id", biblios.getBookrecno());
		sid.addField("recno", biblios.getBookrecno());
		/** process id,recno end */

		/** process regdate begin */
		if(holdingsWrapper.getLatestRegDate() != null){
			// Stored as the getTime() value of the latest registration date, and left out when no
			// holding has one.
			sid.addField("regdate", holdingsWrapper.getLatestRegDate().getTime());
		}
		/** process regdate end */
		
		/** process indate begin */
		if(holdingsWrapper.getLatestInDate() != null){
			sid.addField("indate", holdingsWrapper.getLatestInDate().getTime());
		}
		/** process indate end */
		
		String[] nationArray =  MarcUtils.getValuesFromMarc(marc, marcIndexItem.getNationidx());
		// Only the first value is used. The placeholder "NULL" is uppercase like real nation
		// values, while picbook's "null" below is lowercase like real picbook values.
		String nation = "NULL";
		if(nationArray != null && nationArray.length > 0 ){
			nation = nationArray[0].toUpperCase();
		}
		sid.addField("nation", nation);
		
		String[] picbookArray =  MarcUtils.getValuesFromMarc(marc, marcIndexItem.getPicbookidx());
		String picbook = "null";
		if(picbookArray != null && picbookArray.length > 0 ){
			picbook = picbookArray[0].toLowerCase();
		}
		sid.addField("picbook", picbook);		

		// trimToEmpty turns a null result into "", so the equals check works. If the configured
		// pinyin spec yields nothing, the fixed spec "2009" is tried next.
		String pinyin = StringUtils.trimToEmpty(MarcUtils.getFirstValFromMarc(marc, marcIndexItem.getPinyinsortidx()));
		if(pinyin.equals("")){
			pinyin = StringUtils.trimToEmpty(MarcUtils.getFirstValFromMarc(marc, "2009"));
		}
		sid.addField("pinyin_sort", pinyin.toLowerCase());
		
		sid.addField("pubdate_sort", StringUtils.trimToEmpty(biblios.getPubdate()));
		sid.addField("subject_sort", StringUtils.trimToEmpty(biblios.getSubject()));
		sid.addField("title_sort", StringUtils.trimToEmpty(biblios.getTitle())); 
		// author_sort is added as returned by getAuthor, without the trimToEmpty applied to the
		// three sort fields above.
		sid.addField("author_sort", biblios.getAuthor()); 
		
		// Both counts pass through NumUtil.pad. renewnum_sort is filled from getTotalResNum.
		sid.addField("loannum_sort", NumUtil.pad(holdingsWrapper.getTotalLoanNum()));
		sid.addField("renewnum_sort", NumUtil.pad(holdingsWrapper.getTotalResNum()));
		
		// Each holding-derived collection becomes a multi-valued field. The *all fields below come
		// from separate HoldingsWrapper getters.
		IndexDocumentUtils.addMultiIndexes(sid, "libcode", holdingsWrapper.getOrglibSet().toArray(new String[0])); 
		IndexDocumentUtils.addMultiIndexes(sid, "curlibcode", holdingsWrapper.getCurlibSet().toArray(new String[0]));
		IndexDocumentUtils.addMultiIndexes(sid, "cirtype", holdingsWrapper.getCirtypeSet().toArray(new String[0]));
		IndexDocumentUtils.addMultiIndexes(sid, "state", holdingsWrapper.getStateSet().toArray(new Integer[0]));
		IndexDocumentUtils.addMultiIndexes(sid, "curlocal", holdingsWrapper.getCurlocalSet().toArray(new String[0]));
		
		sid.addField("cirtypeall", holdingsWrapper.getCirtypeAll());
		sid.addField("stateall", holdingsWrapper.getStateAll());
		sid.addField("curlocalall", holdingsWrapper.getCurlocalAll());
		
		/** process SerCheck Attribute begin */
		Set<Integer> serCheckSet = serCheckWrapper.getRegStateSet();
		// The set is null only if setRegStateSet(null) was called. The constructor-built wrapper
		// always holds a set, empty when there are no serial checks.
		if(serCheckSet != null){
			IndexDocumentUtils.addMultiIndexes(sid,"sercheck", serCheckSet.toArray(new Integer[0]));
		}
		/** process serCheck end */
		
		IndexDocumentUtils.addBookMetaIndexes(sid, biblios);
	}

}
