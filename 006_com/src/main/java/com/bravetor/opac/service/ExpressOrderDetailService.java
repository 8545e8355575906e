/*
 * One write that sets the remark on the entry identified by expressNo and barcode together.
 */
package com.bravetor.opac.service;

public interface ExpressOrderDetailService {
	public void updateRemarkByExpressNoAndBarcode(String expressNo, String barcode, String remark);
}
