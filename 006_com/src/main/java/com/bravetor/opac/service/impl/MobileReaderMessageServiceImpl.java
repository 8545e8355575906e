/*
 * Gathers the reader lists that circulation messages are sent to, such as overdue items or
 * reservations waiting in the library, from the DAO. Most methods pass their count argument
 * through unchanged. getOverdueRdidMap also groups the overdue rows by reader id. The deprecated
 * add method and its helper invoke merge reader ids into a map of wrappers, setting a flag by
 * calling a named boolean setter through reflection.
 */
package com.bravetor.opac.service.impl;

import com.bravetor.opac.cluster.remote.domain.ReaderMessageAllWrapper;
import com.bravetor.opac.cluster.remote.domain.ReaderMessageWrapper;
import com.bravetor.opac.dao.MobileReaderMessageDAO;
import com.bravetor.opac.service.MobileReaderMessageService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MobileReaderMessageServiceImpl implements
		MobileReaderMessageService {
	Log log = LogFactory.getLog(this.getClass());

	@Autowired
	public MobileReaderMessageDAO mobileReaderMessageDAO;

	/**
	 * For each rdid, this reuses the wrapper already in the map or creates and stores a new one,
	 * then sets the flag named by methodName to true. A duplicate id in the list just sets the
	 * same flag again on one wrapper.
	 */
	@Deprecated
	private void add(List<String> list, Map<String, ReaderMessageWrapper> map,
			String methodName) {
		ReaderMessageWrapper r = null;
		for (String rdid : list) {
			if (map.containsKey(rdid)) {
				r = map.get(rdid);
				invoke(methodName, r);
			} else {
				r = new ReaderMessageWrapper();
				r.setRdid(rdid);
				invoke(methodName, r);
				map.put(rdid, r);
			}
			log.info("get rdid,method: " + rdid + ", " + methodName);
		}
	}

	/**
	 * Looks up a public one-argument boolean method by name and calls it with true. Any lookup or
	 * call failure is logged and swallowed, leaving the wrapper unchanged, so a misspelled method
	 * name fails silently.
	 */
	private void invoke(String methodName, ReaderMessageWrapper r) {
		try {
			Method method = ReaderMessageWrapper.class.getMethod(methodName,
					boolean.class);
			method.invoke(r, true);
		} catch (IllegalArgumentException e) {
			log.error(e.getMessage());
		} catch (IllegalAccessException e) {
			log.error(e.getMessage());
		} catch (InvocationTargetException e) {
			log.error(e.getMessage());
		} catch (SecurityException e) {
			log.error(e.getMessage());
		} catch (NoSuchMethodException e) {
			log.error(e.getMessage());
		}
	}

	@Override
	public List<ReaderMessageWrapper> getOverdueRdidList(int n) {
		return mobileReaderMessageDAO.getOverdueRdidList(n);
	}

	@Override
	public List<ReaderMessageWrapper> getReservationInLibRdidList(int n) {
		return mobileReaderMessageDAO.getReservationInLibRdidList(n);
	}

	@Override
	public Map<String, List<ReaderMessageAllWrapper>> getOverdueRdidMap(int n) {
		List<ReaderMessageAllWrapper> overdueRdidAllList = mobileReaderMessageDAO
				.getOverdueRdidAllList(n);
		Map<String, List<ReaderMessageAllWrapper>> map = new HashMap<String, List<ReaderMessageAllWrapper>>();
		// Groups rows by reader id and keeps the DAO's row order within each list. For rows
		// (r1,a), (r2,b), (r1,c) the result is r1 → [a, c] and r2 → [b]. The HashMap does not keep
		// the order of the readers.
		for (ReaderMessageAllWrapper wrapper : overdueRdidAllList) {
			String rdid = wrapper.getRdid();
			if (map.get(rdid) == null) {
				List<ReaderMessageAllWrapper> itemList = new ArrayList<ReaderMessageAllWrapper>();
				itemList.add(wrapper);
				map.put(rdid, itemList);
			} else {
				List<ReaderMessageAllWrapper> itemList = map.get(rdid);
				itemList.add(wrapper);
			}
		}
		return map;
	}

	@Override
	public List<ReaderMessageWrapper> getPrelendInLibRdidList(int n) {
		return mobileReaderMessageDAO.getPrelendInLibRdidList(n);
	}

	@Override
	public List<ReaderMessageWrapper> getReservationRdidListByMin(int n) {
		return mobileReaderMessageDAO.getReservationRdidListByMin(n);
	}
}
