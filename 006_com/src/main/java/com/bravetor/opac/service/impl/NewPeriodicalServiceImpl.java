/*
 * Lists newly registered periodicals and counts them by class number prefix. Both paths load new
 * periodicals for a day window from the DAO, optionally limited by a regstate list read from the
 * newperiod_filter system option. They then keep only periodicals that have a holding check for
 * the given library code. getNewPeriodicals further filters by class prefix and cuts out one page,
 * while getCounts builds an XML document with one count per requested prefix.
 */
package com.bravetor.opac.service.impl;

import com.bravetor.opac.dao.NewPeriodicalDAO;
import com.bravetor.opac.domain.NewPeriodical;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.SerCheck;
import com.bravetor.opac.service.NewPeriodicalService;
import com.bravetor.opac.service.SystemOptionService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class NewPeriodicalServiceImpl implements NewPeriodicalService {
    @Autowired
    private NewPeriodicalDAO newPeriodicalDAO;
    @Autowired
    private SystemOptionService systemOptionService;

    @Override
    public List<NewPeriodical> getNewPeriodicals(String libcode, String classno, Paginator paginator, String day) {

        // A missing or non-numeric day leaves the window unbounded at Integer.MAX_VALUE, whereas
        // getCounts falls back to 30.
        int limitsDay = Integer.MAX_VALUE;
        try {
            limitsDay = Integer.parseInt(day);
        } catch (Exception e) {
        }

        String filter = "";
        if (!"".equals(this.systemOptionService.getOptionValue("newperiod_filter"))) {
            // The option value is placed verbatim into an SQL fragment, so it must be a
            // comma-separated list the database accepts inside in(...).
            filter = "and regstate in(" + this.systemOptionService.getOptionValue("newperiod_filter") + ") ";
        }

        List<NewPeriodical> newperiodicalList = this.newPeriodicalDAO.getNewPeriodicals(limitsDay, filter);

        if (newperiodicalList == null) {
            return null;
        }

        if (!StringUtils.trimToEmpty(libcode).equals("")) {
            List<NewPeriodical> libcodeLimit = new ArrayList<NewPeriodical>();
            for (NewPeriodical periodical : newperiodicalList) {

                List<SerCheck> serChecks = new ArrayList<SerCheck>();
                // Matching checks replace the periodical's own serChecks list, so the returned
                // objects hold only that library's checks. Periodicals left with no checks are
                // dropped.
                for (SerCheck serCheck : periodical.getSerChecks()) {
                    if (libcode.equals(serCheck.getLibcode())) {
                        serChecks.add(serCheck);
                    }
                }

                if (serChecks.size() > 0) {
                    periodical.setSerChecks(serChecks);
                    libcodeLimit.add(periodical);
                }
            }

            newperiodicalList = libcodeLimit;
        }

        if (!StringUtils.trimToEmpty(classno).equals("")) {
            List<NewPeriodical> classnoLimit = new ArrayList<NewPeriodical>();
            for (NewPeriodical periodical : newperiodicalList) {
                if (periodical.getBiblios() != null && periodical.getBiblios().getClassNo() != null
                        && periodical.getBiblios().getClassNo().startsWith(classno)) {
                    classnoLimit.add(periodical);
                }
            }

            newperiodicalList = classnoLimit;
        }

        paginator.init(newperiodicalList.size());

        // The end index is clamped to the list size so subList does not run past the last item on
        // a short final page.
        int endIndex = paginator.getEndIndex() < newperiodicalList.size() ? paginator.getEndIndex() : newperiodicalList.size();

        return newperiodicalList.subList(paginator.getStartIndex(), endIndex);
    }

    @Override
    public String getCounts(String libcode, String classnosStr, String day) {

        // This empty document is always replaced by the built one before the method returns.
        String result = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><records></records>";

        int limitsDay = 30;
        try {
            limitsDay = Integer.parseInt(day);
        } catch (Exception e) {
        }

        String filter = "";
        if (!"".equals(this.systemOptionService.getOptionValue("newperiod_filter"))) {
            filter = "and regstate in(" + this.systemOptionService.getOptionValue("newperiod_filter") + ") ";
        }

        List<NewPeriodical> newperiodicalList = this.newPeriodicalDAO.getNewPeriodicals(limitsDay, filter);

		/* 馆藏限制 */
        if (!StringUtils.trimToEmpty(libcode).equals("")) {
            List<NewPeriodical> libcodeLimit = new ArrayList<NewPeriodical>();
            for (NewPeriodical periodical : newperiodicalList) {

                List<SerCheck> serChecks = new ArrayList<SerCheck>();
                for (SerCheck serCheck : periodical.getSerChecks()) {
                    if (libcode.equals(serCheck.getLibcode())) {
                        serChecks.add(serCheck);
                    }
                }

                if (serChecks.size() > 0) {
                    periodical.setSerChecks(serChecks);
                    libcodeLimit.add(periodical);
                }
            }

            newperiodicalList = libcodeLimit;
        }

		/* 类分限制 */
        String[] classnos = StringUtils.trimToEmpty(classnosStr).split("]]");
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<records>");
        if (classnos != null) {

            int len = classnos.length;

            for (int i = 0; i < len; i++) {
                int count = 0;

                String queryStr = classnos[i].toLowerCase();
                for (NewPeriodical newPeriodical : newperiodicalList) {
                    if (newPeriodical.getBiblios() != null && newPeriodical.getBiblios().getClassNo() != null
                            && newPeriodical.getBiblios().getClassNo().toLowerCase().startsWith(queryStr)) {

                        count++;
                    }
                }

                // Element names carry each prefix's position, so the caller must read the counts
                // back in the order it sent the prefixes.
                sb.append("<record" + i + ">" + count + "</record" + i + ">");
            }

        }

        sb.append("</records>");

        result = sb.toString();

        return result;
    }
}
