/*
 * Stand-in for the map service's place data (the POIs Baidu's servers hold): places of a city, each with its name,
 * category tag (e.g. 公交车站, 地铁站, 公交线路, 地铁线路), address (a station's lines, ";"-separated) and position.
 * The Baidu search stand-ins answer from it: a city search keeps the places of the city whose name or tag holds
 * the keyword, a nearby search those within the radius, nearest first, with their distance; a line's search (by
 * its uid) gives the line's direction (its terminus) and its first and last departures. Tests add the places.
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

    private MapPlaces() {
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
