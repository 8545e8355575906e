/*
 * Carries rdid, barcode and pickuptype together as a Lombok data holder.
 */
package com.bravetor.opac.domain.model;

import lombok.Data;

@Data
public class LoanAndReservationDTO {
    private String rdid;

    private String barcode;

    private Integer pickuptype;
}
