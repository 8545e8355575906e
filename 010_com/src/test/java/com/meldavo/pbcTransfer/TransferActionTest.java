package com.meldavo.pbcTransfer;

import com.bravetor.stubs.pay.TransferGatewayStandIn;
import com.meldavo.pbcTransfer.request.QueryTransferResultRequest;
import com.meldavo.pbcTransfer.request.ServiceTransferAccountsRequest;
import com.meldavo.pbcTransfer.response.TransferBaseResponse;
import org.junit.jupiter.api.Test;

import java.util.Locale;

import static org.junit.jupiter.api.Assertions.assertEquals;

class TransferActionTest {

    @Test
    void transferIsAcceptedAsPendingAndWrongKeyIsRefused() throws Exception {
        try (TransferGatewayStandIn gateway = new TransferGatewayStandIn("agentkey")) {
            System.setProperty("pbc.transfer.url", gateway.url("/QS_wallet/index.php"));
            TransferAction action = new TransferAction();
            ServiceTransferAccountsRequest req = new ServiceTransferAccountsRequest();
            req.setVersion("1.0");
            req.setMerchant_id("M001");
            req.setTrade_type("1");
            req.setSerialNum("SN20261217001");
            req.setCardholder("张三");
            req.setBankaccount("6222000011112222");
            req.setPayprice(12.5f);
            req.setPassword("123456");
            req.setReceive_cardholder("李四");
            req.setReceive_bankaccount("6222000033334444");
            TransferBaseResponse res = action.serviceTransferAccount(req, "agentkey");
            assertEquals("00", res.getStatus());
            assertEquals("12.50", gateway.transfers.get("SN20261217001"));

            // an amount below one unit, formatted where the decimal separator is a comma
            Locale locale = Locale.getDefault(Locale.Category.FORMAT);
            Locale.setDefault(Locale.Category.FORMAT, Locale.GERMANY);
            try {
                req.setSerialNum("SN20261217002");
                req.setPayprice(0.5f);
                req.setPassword("123456");
                assertEquals("00", action.serviceTransferAccount(req, "agentkey").getStatus());
                assertEquals("0.50", gateway.transfers.get("SN20261217002"));
            } finally {
                Locale.setDefault(Locale.Category.FORMAT, locale);
            }

            QueryTransferResultRequest query = new QueryTransferResultRequest();
            query.setVersion("1.0");
            query.setMerchant_id("M001");
            query.setQuery_transferNo("SN20261217001");
            assertEquals("处理中", action.queryTransferResult(query, "agentkey").getResult());

            assertEquals("签名错误", action.queryTransferResult(query, "otherkey").getResult());
        } finally {
            System.clearProperty("pbc.transfer.url");
        }
    }
}
