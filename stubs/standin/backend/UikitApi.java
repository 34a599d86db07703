/*
 * Stand-in for the wallet backend's payment-code endpoint (beside Backend) that the pay code panel shows: each
 * request for a card's code issues a new one-time payment code number for that card.
 */
package standin.backend;

import com.nearme.wallet.bank.payment.net.NewQrcodeRequest;
import com.nearme.wallet.qp.domain.req.QrCodeReqVoV2;
import com.nearme.wallet.qp.domain.rsp.QrCodeRspVo;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class UikitApi {

    /** The codes issued so far, by virtual card: the next code's sequence number. */
    private static final Map<String, AtomicLong> ISSUED = new ConcurrentHashMap<>();

    private UikitApi() {
    }

    static void register(Backend backend) {
        backend.route("*", "/qp/qr/v2/code", UikitApi::newCode);
    }

    /** NewQrcodeRequest: a fresh 19-digit payment code (62 + card, device and sequence digits) for the card. */
    private static Backend.Response newCode(Backend.Request request) throws IOException {
        QrCodeReqVoV2 req = CoreApi.read(request, QrCodeReqVoV2.class);
        if (req.getVirtualCardRefId() == null || req.getVirtualCardRefId().isEmpty()) {
            return CoreApi.error(NewQrcodeRequest.class, "400", "no card");
        }
        long sequence = ISSUED.computeIfAbsent(req.getVirtualCardRefId(), k -> new AtomicLong()).incrementAndGet();
        long digits = Math.floorMod((long) (req.getVirtualCardRefId() + "/" + req.getCplc()).hashCode() * 1000 + sequence,
                100_000_000_000_000_000L);
        QrCodeRspVo rsp = new QrCodeRspVo();
        rsp.setQrCode(String.format("62%017d", digits));
        rsp.setQrFrom(req.getCardType());
        rsp.setQrGetTime(String.valueOf(System.currentTimeMillis()));
        return CoreApi.ok(NewQrcodeRequest.class, rsp);
    }
}
