/*
 * Each test seeds a WsStubs server, sets a locator's address property to the stub's URL for one
 * service path, and only then builds the no-arg proxy and calls it. The try block closes the
 * server and clearSettings removes both properties, so neither outlives its test.
 */
package org.tempuri;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.bravetor.stubs.ws.TempuriService;
import com.bravetor.stubs.ws.WsStubs;

/** The locker calls of 006's JsonLockerController, through the no-arg proxies and the address settings. */
class LockerServicesTest {

    @AfterEach
    void clearSettings() {
        System.clearProperty(WebServiceSearchLocator.ADDRESS_PROPERTY);
        System.clearProperty(OPMServiceLocator.ADDRESS_PROPERTY);
    }

    @Test
    void searchesTheReadersAccessRecords() throws Exception {
        try (WsStubs stubs = WsStubs.start(0)) {
            stubs.tempuri.addAccessRecord("R0001", "Zhang San", "Room 1", "2026-01-05 09:00:00", "2026-01-05 11:30:00");
            stubs.tempuri.addAccessRecord("R0002", "Li Si", "Room 2", "2026-01-05 10:00:00", "2026-01-05 12:00:00");
            System.setProperty(WebServiceSearchLocator.ADDRESS_PROPERTY, stubs.url(TempuriService.SEARCH_PATH));

            // Only the reader id is given, with empty room and time filters; the single result
            // shows that R0002's record is left out.
            T_LogOut[] records = new WebServiceSearchSoapProxy().searchAccessRecord("R0001", "", "");
            assertEquals(1, records.length);
            assertEquals("Room 1", records[0].getRoomName());
        }
    }

    @Test
    void listsScanJobsAfterSessionAndLogin() throws Exception {
        try (WsStubs stubs = WsStubs.start(0)) {
            stubs.tempuri.addScanJob("R0001", "J1", "page1.pdf", "F-1", "2026-01-05 09:10:00");
            System.setProperty(OPMServiceLocator.ADDRESS_PROPERTY, stubs.url(TempuriService.OPM_PATH));
            OPMServiceSoap service = new OPMServiceSoapProxy();

            String res = service.initSession("");
            assertTrue(res.startsWith("ok,"), res);
            // initSession answers "ok,<id>"; the id taken here must go with sysLogin and
            // getScanJob, and the login comes first.
            String sessionID = res.split(",")[1];
            assertTrue(service.sysLogin(sessionID, "R0001", "uniopminterface"));
            SCANJOB[] jobs = service.getScanJob(sessionID).getResult();
            assertEquals(1, jobs.length);
            assertEquals("F-1", jobs[0].getSzLocation());
        }
    }
}
