/*
 * Stand-in for the wallet backend's transit-card (bus) endpoints, beside Backend: the city catalogue of transit
 * cards and the state the bus jobs read and change. Answers are computed from the request and this state, in the
 * app's own request/answer classes (CoreApi's envelope).
 */
package standin.backend;

import com.nearme.nfc.domain.transit.req.ListCityReq;
import com.nearme.nfc.domain.transit.rsp.CityCardDTO;
import com.nearme.nfc.domain.transit.rsp.CityList;
import com.nearme.wallet.bus.net.SearchCityRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class BusApi {

    private BusApi() {
    }

    /** The cities that issue transit cards: city code to {name, app codes of its cards (comma separated)}. */
    private static final Map<String, String[]> CITIES = new ConcurrentHashMap<>();
    /** Bumped on each catalogue change; the app sends the version it holds and gets the list only when it differs. */
    private static volatile long cityVersion = 1;

    static void register(Backend backend) {
        backend.route("*", "/nfc/transit/v1/city-list", BusApi::cityList);
    }

    /** The operator publishes a city and the cards (app codes) it issues. */
    public static void publishCity(String cityCode, String cityName, String appCodes) {
        CITIES.put(cityCode, new String[]{cityName, appCodes});
        cityVersion++;
    }

    private static Backend.Response cityList(Backend.Request request) throws Exception {
        ListCityReq req = CoreApi.read(request, ListCityReq.class);
        CityList rsp = new CityList();
        rsp.setVersion(cityVersion);
        List<CityCardDTO> list = new ArrayList<>();
        if (req.getVersion() != cityVersion) {
            for (Map.Entry<String, String[]> city : CITIES.entrySet()) {
                CityCardDTO dto = new CityCardDTO();
                dto.setCityCode(city.getKey());
                dto.setCityName(city.getValue()[0]);
                dto.setRecommendAppCode(city.getValue()[1]);
                list.add(dto);
            }
        }
        rsp.setList(list);
        return CoreApi.ok(SearchCityRequest.class, rsp);
    }
}
