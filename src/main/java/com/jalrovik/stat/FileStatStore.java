/*
 * Persists StatEvent objects as a JSON array in one file, so events survive until their upload is
 * confirmed. StatStore's timer passes its in-memory map to flushEntries, which merges those events
 * into whatever the file already holds and rewrites the file; each stored object carries its map
 * key under "key_stat_traceId". discard removes an event from memory if it has not been flushed
 * yet, and otherwise from the file. drainEntries reads every stored object back through reflection
 * and then deletes the file. Conversion in both directions covers only int, boolean, String, long
 * and Map fields.
 */
package com.jalrovik.stat;

import android.text.TextUtils;

import com.nearme.common.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FileStatStore extends StatStore<StatEvent>{
    /**
     * Cached full path of the JSON file; statFilePath fills it, together with statDir, on first
     * use.
     */
    private static String statFile;
    private static String statDir;

    /**
     * Builds the key from category, event name and timestamp joined by hyphens, so two events with
     * the same three values share a key and the later one replaces the earlier in the store's map.
     * For example, category "page", name "open" and timestamp 0 give "page-open-0". A null entry
     * yields null, which addEntry treats as empty and does not store.
     */
    @Override
    protected String keyOf(StatEvent entry) {
        if (entry != null) {
            final StatEvent statEvent = entry;
            final String category = statEvent.eventCategory;
            final String event = statEvent.eventName;
            final String timestamp = String.valueOf(statEvent.timestamp);
            return category + "-" + event + "-" + timestamp;
        } else {
            return null;
        }
    }

    /**
     * The path is computed once from the NEARME_STAT_PATH_ANDROID system property and then reused.
     * With the property set to "/data/stat" it becomes "/data/stat/s_data_intime.stat.json". If
     * the property is missing, the directory part is empty and the path begins at the separator.
     */
    private static String statFilePath() {
        if (TextUtils.isEmpty(statFile)) {
            statDir = System.getProperty("NEARME_STAT_PATH_ANDROID", "");
            statFile = statDir + File.separator + "s_data_intime.stat.json";
        }
        return statFile;
    }

    /**
     * Returns null when the file does not exist, its content cannot be read, or it does not parse
     * as a JSON array; callers treat null as no stored events.
     */
    private static JSONArray readStatArray() {
        final String path = statFilePath();
        JSONArray array = null;
        if (FileUtil.isFileExists(path)) {
            final StringBuffer buffer = FileUtil.getFileContent(path);
            if (buffer != null) {
                try {
                    array = new JSONArray(buffer.toString());
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
            }
        }
        return array;
    }

    /**
     * Appends the snapshot to the events already on disk rather than replacing them, so events
     * written by earlier timer runs are kept until they are drained or discarded.
     */
    @Override
    protected void flushEntries(Map snapshot) {
        JSONArray content = readStatArray();
        if (content == null) {
            content = new JSONArray();
        }
        if (snapshot != null) {
            for (String key : (Set<String>)snapshot.keySet()) {
                // Null entries are skipped. Each converted object is tagged with its map key, the
                // same id addEntry returned, so discard can find it in the file later.
                final StatEvent entry = (StatEvent) snapshot.get(key);
                JSONObject ev = null;
                if (entry != null) {
                    ev = objectToJson(entry);
                }
                if (ev != null) {
                    try {
                        ev.put("key_stat_traceId", key);
                    } catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                    }
                    content.put(ev);
                }
            }
            // The file is written only when the merged array holds at least one object, so an
            // empty snapshot over a missing file creates no file; each write replaces the whole
            // file.
            if (content != null && content.length() > 0) {
                try {
                    FileUtil.writeFileNoAppend(statFilePath(), content.toString());
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                }
            }
        }

    }

    /**
     * Rebuilds every stored object into a fresh StatEvent and then deletes the file whether or not
     * each object could be read, so an object that fails to parse is dropped. Events still waiting
     * in the store's in-memory map are not read here. The list is empty, not null, when nothing
     * was stored.
     */
    @Override
    protected List<StatEvent> drainEntries() {
        List<StatEvent> realList = new ArrayList<>();
        JSONArray content = readStatArray();
        if (content != null) {
            for (int i = 0; i < content.length(); i++) {
                StatEvent statEvent = null;
                try {
                    final JSONObject object = content.getJSONObject(i);
                    if (object != null) {
                        statEvent = new StatEvent();
                        fillObject(object, statEvent);
                    }
                    if (statEvent != null) {
                        realList.add(statEvent);
                    }
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
            }
        }
        FileUtil.deleteFile(statFilePath());
        return realList;
    }

    /**
     * 删除对应id
     */
    @Override
    public void discard(String traceId) {
        if (TextUtils.isEmpty(traceId)) {
            return;
        }
        // An id still held in memory is removed there and the file is left alone, because that
        // event has not been flushed yet; only otherwise is the file searched.
        if (removeEntry(traceId)) {
            return;
        }
        JSONArray content = readStatArray();
        if (content == null || content.length() <= 0) {
            return;
        }
        // The scan runs over the whole array and keeps the last index whose trace id matches, so
        // at most one object is removed per call. Objects that fail to read are skipped.
        int foundIndex = -1;
        for (int i = 0; i < content.length(); i++) {
            try {
                final JSONObject object = content.getJSONObject(i);
                if (object != null && object.has("key_stat_traceId")
                        && traceId.equals(object.getString("key_stat_traceId"))) {
                    foundIndex = i;
                }
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
        }
        if (foundIndex != -1) {
            content.remove(foundIndex);
        }
        // After a removal the file is rewritten, even when the array is now empty.
        if (foundIndex != -1) {
            try {
                FileUtil.writeFileNoAppend(statFilePath(), content.toString());
            } catch (IOException ioException) {
                ioException.printStackTrace();
            }
        }
    }

    /**
     * Copies values into the object's own declared fields, matching each JSON key to a field name;
     * superclass fields are not visited. Only int, boolean, String, long and Map fields are set,
     * compared by identity with their Class objects, so a field declared as HashMap is not filled.
     * A failure on one field is printed, that field keeps its value, and the loop goes on with the
     * next field.
     */
    private static void fillObject(JSONObject data, Object object) {
        if (data == null) {
            return;
        }
        try {
            final List<Field> fieldArray = new ArrayList<>();
            fieldArray.addAll(Arrays.asList(object.getClass().getDeclaredFields()));
            for (Field field : fieldArray) {
                try {
                    field.setAccessible(true);
                    final String name = field.getName();
                    if (data.has(name)) {
                        final Class<?> fieldType = field.getType();
                        if (fieldType == Integer.class || fieldType == int.class) {
                            setField(object, field, data.getInt(name));
                        } else if (fieldType == Boolean.class || fieldType == boolean.class) {
                            setField(object, field, data.getBoolean(name));
                        } else if (fieldType == String.class) {
                            setField(object, field, data.getString(name));
                        } else if (fieldType == Long.class || fieldType == long.class) {
                            setField(object, field, data.getLong(name));
                        } else if (fieldType == Map.class) {
                            try {
                                setField(object, field, jsonToMap(data.getJSONObject(name)));
                            } catch (JSONException jsonException) {
                                jsonException.printStackTrace();
                            }
                        }
                    }
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Null values are ignored, so the field keeps the value it was constructed with. Field.set
     * unwraps boxed values for primitive fields.
     */
    private static void setField(Object object, Field field, Object value) {
        if (object != null && field != null && value != null) {
            field.setAccessible(true);
            try {
                field.set(object, value);
            } catch (IllegalAccessException illegalAccessException) {
                illegalAccessException.printStackTrace();
            }
        }
    }

    /**
     * Every non-null JSON value is stored through getString, so numbers and booleans come back as
     * strings. For example, {"a":1,"b":null} yields a map holding only a = "1".
     */
    private static Map<String, String> jsonToMap(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        } else {
            Iterator<String> iterator = jsonObject.keys();
            if (iterator == null) {
                return null;
            } else {
                final Map<String, String> map = new HashMap<>();
                while (iterator.hasNext()) {
                    final String key = iterator.next();
                    if (jsonObject.has(key) && !jsonObject.isNull(key)) {
                        try {
                            map.put(key, jsonObject.getString(key));
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                        }
                    }
                }
                return map;
            }
        }
    }

    /**
     * Returns null both for a null map and when the JSONObject constructor throws; objectToJson
     * then omits that field.
     */
    public static JSONObject mapToJson(Map map) {
        if (map == null) {
            return null;
        } else {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(map);
            } catch (Exception exc) {

            }
            return jsonObject;
        }
    }

    /**
     * Mirrors fillObject. Each declared field of an accepted type with a non-null value becomes a
     * property named after the field, with numbers and booleans re-parsed from their string form.
     * A field whose read or conversion throws is printed and left out. For a non-null object the
     * result is never null, though it may be empty.
     */
    private static JSONObject objectToJson(Object object) {
        if (object == null) {
            return null;
        }
        final JSONObject json = new JSONObject();
        final Field[] filed = object.getClass().getDeclaredFields();
        for (Field field : filed) {
            field.setAccessible(true);
            final Class<?> cls = field.getType();
            final String fieldName = field.getName();
            try {
                Object obj = field.get(object);
                if (obj != null) {
                    if (cls == Integer.class || cls == int.class) {
                        json.put(fieldName, Integer.parseInt(obj.toString()));
                    } else if (cls == Boolean.class || cls == boolean.class) {
                        json.put(fieldName, Boolean.parseBoolean(obj.toString()));
                    } else if (cls == String.class) {
                        json.put(fieldName, obj.toString());
                    } else if (cls == Long.class || cls == long.class) {
                        json.put(fieldName, Long.parseLong(obj.toString()));
                    } else if (cls == Map.class) {
                        JSONObject jsonObject = mapToJson((Map)obj);
                        if (jsonObject != null) {
                            json.put(fieldName, jsonObject);
                        }
                    }
                }
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }
        return json;
    }
}
