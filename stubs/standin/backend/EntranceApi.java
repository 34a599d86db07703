/*
 * Stand-in for the wallet backend's door-card (entrance) endpoints (beside Backend): the door cards the server has
 * installed on each phone, by the phone's CPLC.
 */
package standin.backend;

import com.nearme.nfc.domain.door.req.InstallCardReq;
import com.nearme.nfc.domain.door.request.ReqGetInstallCardRequest;
import com.nearme.nfc.domain.door.rsp.ListInstalledCardRsp;
import com.nearme.wallet.db.EntranceCard;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class EntranceApi {

    /** The door cards installed on each phone: CPLC to (AID to card). */
    private static final Map<String, Map<String, EntranceCard>> INSTALLED = new ConcurrentHashMap<>();

    private EntranceApi() {
    }

    /** The server records a door card installed on the phone with this CPLC. */
    public static void installed(String cplc, EntranceCard card) {
        INSTALLED.computeIfAbsent(cplc, c -> new ConcurrentHashMap<>()).put(card.getAid(), card);
    }

    static void register(Backend backend) {
        backend.route("*", "/nfc/door/v1/list-installed-card", request -> {
            String cplc = CoreApi.read(request, InstallCardReq.class).getCplc();
            ListInstalledCardRsp rsp = new ListInstalledCardRsp();
            Map<String, EntranceCard> cards = cplc == null ? null : INSTALLED.get(cplc);
            rsp.setInstalledCardList(cards == null ? new ArrayList<>() : new ArrayList<>(cards.values()));
            return CoreApi.ok(ReqGetInstallCardRequest.class, rsp);
        });
    }
}
