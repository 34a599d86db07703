/*
 * Stand-in for the wallet backend's door-card (entrance) endpoints (beside Backend): the door cards the server has
 * installed on each phone, by the phone's CPLC, and the kinds of door card the server offers, in groups.
 */
package standin.backend;

import com.nearme.nfc.domain.door.req.GetCategoryListReq;
import com.nearme.nfc.domain.door.req.InstallCardReq;
import com.nearme.nfc.domain.door.request.CardCategoryRequest;
import com.nearme.nfc.domain.door.request.ReqGetInstallCardRequest;
import com.nearme.nfc.domain.door.rsp.CardDisplayEntity;
import com.nearme.nfc.domain.door.rsp.CardDisplayListRsp;
import com.nearme.nfc.domain.door.rsp.CardDisplayRsp;
import com.nearme.nfc.domain.door.rsp.ListInstalledCardRsp;
import com.nearme.wallet.db.EntranceCard;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class EntranceApi {

    /** The door cards installed on each phone: CPLC to (AID to card). */
    private static final Map<String, Map<String, EntranceCard>> INSTALLED = new ConcurrentHashMap<>();

    /** The kinds of door card offered to phones, by group name (in the order they were offered). */
    private static final Map<String, List<CardDisplayEntity>> OFFERED = new LinkedHashMap<>();

    private EntranceApi() {
    }

    /** The server offers a kind of door card under the group name. */
    public static synchronized void offer(String group, CardDisplayEntity kind) {
        OFFERED.computeIfAbsent(group, g -> new ArrayList<>()).add(kind);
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
        backend.route("*", "/nfc/door/v1/list_door_display", request -> {
            CoreApi.read(request, GetCategoryListReq.class);
            List<CardDisplayRsp> groups = new ArrayList<>();
            synchronized (EntranceApi.class) {
                for (Map.Entry<String, List<CardDisplayEntity>> group : OFFERED.entrySet()) {
                    CardDisplayRsp display = new CardDisplayRsp();
                    display.setDisplayTypeName(group.getKey());
                    display.setKeyTypeDisplays(new ArrayList<>(group.getValue()));
                    groups.add(display);
                }
            }
            CardDisplayListRsp rsp = new CardDisplayListRsp();
            rsp.setCardDisplayRsps(groups);
            return CoreApi.ok(CardCategoryRequest.class, rsp);
        });
    }
}
