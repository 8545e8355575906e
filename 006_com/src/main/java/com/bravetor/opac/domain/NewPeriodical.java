/*
 * Pairs one Biblios record with a list of SerCheck entries and an int checkDate; unlike the other
 * beans shown with it here, it is not Serializable.
 */
package com.bravetor.opac.domain;

import java.util.ArrayList;
import java.util.List;

public class NewPeriodical {

    private Biblios biblios;
    private int checkDate;

    public int getCheckDate() {
        return checkDate;
    }

    public void setCheckDate(int checkDate) {
        this.checkDate = checkDate;
    }
    /**
     * Starts as an empty ArrayList, so getSerChecks is non-null unless setSerChecks passes null,
     * and the getter returns the live list.
     */
    private List<SerCheck> serChecks = new ArrayList<SerCheck>();

    public Biblios getBiblios() {
        return biblios;
    }

    public void setBiblios(Biblios biblios) {
        this.biblios = biblios;
    }

    public List<SerCheck> getSerChecks() {
        return serChecks;
    }

    public void setSerChecks(List<SerCheck> serChecks) {
        this.serChecks = serChecks;
    }
}
