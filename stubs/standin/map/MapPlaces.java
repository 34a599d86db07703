/*
 * Stand-in for the map service's place data (the POIs Baidu's servers hold): places of a city, each with its name,
 * category tag (e.g. 公交车站, 地铁站, 公交线路, 地铁线路), address (a station's lines, ";"-separated) and position.
 * The Baidu search stand-ins answer from it: a city search keeps the places of the city whose name or tag holds
 * the keyword, a nearby search those within the radius, nearest first, with their distance; a line's search (by
 * its uid) gives the line's direction (its terminus) and its first and last departures. It holds a few places in
 * Hangzhou from the start (the static block); tests add others.
 * The cities of the trip planner's list stand by their centres' positions: the location stand-in's reverse
 * geocoding gives a fix the province and city of the nearest centre within 100 km.
 */
package standin.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiDetailInfo;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MapPlaces {
    private static final List<PoiInfo> PLACES = new CopyOnWriteArrayList<>();
    /** A line's direction and its first and last departures ("HH:mm"), by the line's uid. */
    private static final Map<String, String[]> TIMETABLES = new ConcurrentHashMap<>();

    /** {province, city, latitude, longitude of the centre}. */
    private static final String[][] CITIES = {
            {"北京市", "北京市", "39.9042", "116.4074"}, {"湖南省", "长沙市", "28.2282", "112.9388"},
            {"四川省", "成都市", "30.5728", "104.0668"}, {"重庆市", "重庆市", "29.5630", "106.5516"},
            {"辽宁省", "大连市", "38.9140", "121.6147"}, {"广东省", "广州市", "23.1291", "113.2644"},
            {"贵州省", "贵阳市", "26.6470", "106.6302"}, {"浙江省", "杭州市", "30.2741", "120.1551"},
            {"安徽省", "合肥市", "31.8206", "117.2272"}, {"山东省", "济南市", "36.6512", "117.1201"},
            {"云南省", "昆明市", "25.0389", "102.7183"}, {"江西省", "南昌市", "28.6820", "115.8579"},
            {"江苏省", "南京市", "32.0603", "118.7969"}, {"浙江省", "宁波市", "29.8683", "121.5440"},
            {"山东省", "青岛市", "36.0671", "120.3826"}, {"上海市", "上海市", "31.2304", "121.4737"},
            {"广东省", "深圳市", "22.5431", "114.0579"}, {"辽宁省", "沈阳市", "41.8057", "123.4315"},
            {"江苏省", "苏州市", "31.2990", "120.5853"}, {"天津市", "天津市", "39.3434", "117.3616"},
            {"湖北省", "武汉市", "30.5928", "114.3055"}, {"江苏省", "无锡市", "31.4912", "120.3119"},
            {"陕西省", "西安市", "34.3416", "108.9398"}, {"福建省", "厦门市", "24.4798", "118.0894"},
            {"河南省", "郑州市", "34.7466", "113.6254"}};

    /* Known from the start: a few places near Hangzhou's centre (30.2741, 120.1551), two bus stops and a metro
     * station with their lines, each line both ways with its first and last departures. */
    static {
        add("杭州市", "武林广场", "地铁站", "地铁1号线", 30.2737, 120.1563);
        add("杭州市", "武林广场", "公交车站", "7路;56路", 30.2745, 120.1558);
        add("杭州市", "体育场路", "公交车站", "7路", 30.2772, 120.1549);
        timetable(add("杭州市", "7路", "公交线路", "城站-灵隐", 30.2460, 120.1830), "灵隐", "05:30", "22:30");
        timetable(add("杭州市", "7路", "公交线路", "灵隐-城站", 30.2420, 120.1010), "城站", "06:00", "23:00");
        timetable(add("杭州市", "56路", "公交线路", "火车东站-武林广场", 30.2910, 120.2130), "武林广场", "06:00", "21:00");
        timetable(add("杭州市", "56路", "公交线路", "武林广场-火车东站", 30.2741, 120.1558), "火车东站", "06:30", "21:30");
        timetable(add("杭州市", "地铁1号线", "地铁线路", "湘湖-临平", 30.1540, 120.2400), "临平", "06:00", "23:00");
        timetable(add("杭州市", "地铁1号线", "地铁线路", "临平-湘湖", 30.4200, 120.3000), "湘湖", "06:05", "23:10");
    }

    private MapPlaces() {
    }

    /** The province and city of the position (the nearest city centre within 100 km), or null. */
    public static String[] cityAt(double latitude, double longitude) {
        String[] found = null;
        double nearest = 100_000;
        for (String[] city : CITIES) {
            double distance = metres(new LatLng(latitude, longitude), new LatLng(Double.parseDouble(city[2]), Double.parseDouble(city[3])));
            if (distance < nearest) {
                nearest = distance;
                found = new String[] {city[0], city[1]};
            }
        }
        return found;
    }

    /** Adds a place; its uid is made from its city, tag and name. */
    public static String add(String city, String name, String tag, String address, double latitude, double longitude) {
        PoiInfo place = new PoiInfo();
        place.city = city;
        place.name = name;
        place.address = address;
        place.location = new LatLng(latitude, longitude);
        place.uid = Integer.toHexString((city + "|" + tag + "|" + name).hashCode()) + PLACES.size();
        place.poiDetailInfo = new PoiDetailInfo();
        place.poiDetailInfo.setTag(tag);
        PLACES.add(place);
        return place.uid;
    }

    /** The line (a place added with its line tag) runs towards the terminus between its first and last departures. */
    public static void timetable(String uid, String terminus, String first, String last) {
        TIMETABLES.put(uid, new String[] {terminus, first, last});
    }

    /** The line's terminus, first and last departures, or null for a uid no line has. */
    public static String[] timetable(String uid) {
        return uid == null ? null : TIMETABLES.get(uid);
    }

    public static void clear() {
        PLACES.clear();
        TIMETABLES.clear();
    }

    /** The places of the city (either name may carry a suffix such as 市) matching the keyword, one page of them. */
    public static List<PoiInfo> inCity(String city, String keyword, boolean detailed, int pageNum, int pageCapacity) {
        List<PoiInfo> found = new ArrayList<>();
        for (PoiInfo place : PLACES) {
            if (city != null && (place.city.startsWith(city) || city.startsWith(place.city)) && matches(place, keyword)) {
                found.add(copy(place, detailed, 0));
            }
        }
        return page(found, pageNum, pageCapacity);
    }

    /** The places within the radius (metres) of the centre matching the keyword, nearest first, one page of them. */
    public static List<PoiInfo> nearby(LatLng centre, int radius, String keyword, boolean detailed, int pageNum, int pageCapacity) {
        List<PoiInfo> found = new ArrayList<>();
        for (PoiInfo place : PLACES) {
            int distance = (int) Math.round(metres(centre, place.location));
            if (distance <= radius && matches(place, keyword)) {
                found.add(copy(place, detailed, distance));
            }
        }
        found.sort(Comparator.comparingInt(p -> p.poiDetailInfo == null ? 0 : p.poiDetailInfo.getDistance()));
        return page(found, pageNum, pageCapacity);
    }

    private static boolean matches(PoiInfo place, String keyword) {
        return keyword == null || keyword.isEmpty() || place.name.contains(keyword)
                || place.poiDetailInfo.getTag().contains(keyword);
    }

    /** A copy for the answer: details (tag, distance) only when the search asked for them (scope 2). */
    private static PoiInfo copy(PoiInfo place, boolean detailed, int distance) {
        PoiInfo answer = new PoiInfo();
        answer.city = place.city;
        answer.name = place.name;
        answer.uid = place.uid;
        answer.address = place.address;
        answer.location = place.location;
        if (detailed) {
            answer.poiDetailInfo = new PoiDetailInfo();
            answer.poiDetailInfo.setTag(place.poiDetailInfo.getTag());
            answer.poiDetailInfo.setDistance(distance);
        }
        return answer;
    }

    private static List<PoiInfo> page(List<PoiInfo> found, int pageNum, int pageCapacity) {
        int from = Math.min(found.size(), pageNum * pageCapacity);
        return new ArrayList<>(found.subList(from, Math.min(found.size(), from + pageCapacity)));
    }

    /** Great-circle distance in metres. */
    private static double metres(LatLng a, LatLng b) {
        double lat1 = Math.toRadians(a.latitude);
        double lat2 = Math.toRadians(b.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
