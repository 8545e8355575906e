/*
 * Builds the session record for a logged-in operator. It looks up the operator by login id, then
 * fetches the library name by the operator's libcode and the competNo value by its recno. It
 * returns null when no operator matches, so callers must check before using the wrapper.
 */
package com.bravetor.opac.service.impl;

import com.bravetor.opac.dao.OperatorDAO;
import com.bravetor.opac.domain.Operator;
import com.bravetor.opac.domain.OperatorSessionWrapper;
import com.bravetor.opac.service.OperatorService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OperatorServiceImpl implements OperatorService {

	@Autowired
	private OperatorDAO operatorDAO;
	
	@Override
	public OperatorSessionWrapper createOperatorSessionWrapper(String loginId, String ip) {
		OperatorSessionWrapper operatorSessionWrapper = new OperatorSessionWrapper();
		Operator operator = operatorDAO.getOperatorByLoginId(loginId);

		if (operator == null) {
			return null;
		}

		// Both lookups run only after the operator is found, since they need its libcode and
		// recno.
		String libName = operatorDAO.getLibNameByLibcode(operator.getLibcode());
		String competNo = operatorDAO.getCompetNoByOperatorRecno(operator.getRecno());

		operatorSessionWrapper.setOperator(operator);
		operatorSessionWrapper.setLibName(libName);
		operatorSessionWrapper.setCompetNo(competNo);
		operatorSessionWrapper.setIp(ip);
		return operatorSessionWrapper;
	}
}
