// Stand-in for the shop vendor's licence server that 013_alipay's PayParser reports to: it always refuses.
package com.bravetor.stubs.pay;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LicenceServerStandIn extends LoopbackServer {

    /** Reports received (form fields "domain=..&url=.."). */
    public final List<String> reports = Collections.synchronizedList(new ArrayList<>());

    public LicenceServerStandIn() throws IOException {
        handle("/licence", r -> {
            reports.add(r.body);
            return "refused";
        });
    }
}
