/*
 * Stand-in for the app's backend server (which can't be had): the in-memory state of the
 * stand-in. Catalogue data (categories, products with specs, periods, partner shops, schools,
 * help questions, loan products, couriers, the latest app version, ready-made accounts) is read
 * from seed.json beside the sources; accounts, sessions, SMS codes, addresses, orders, shipment
 * messages, contacts, identity photos, suggestions and uploaded files live here while it runs.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Store {
    /** The user fields that a profile reply carries (the password stays here). */
    static final String[] PROFILE = {"ID", "MOBILE", "REAL_NAME", "IDENT_ID", "SHOOLE_CODE", "SHOOLE_NAME",
            "GRADE", "DORM_ADDRESS", "EMAIL", "QQ", "WEIXIN", "HOME_ADDRESS", "MOBILE_SER_PWD", "XUEXIN_ACCOUNT",
            "XUEXIN_PWD", "XUEXIN_CHECKCODE", "USER_INFO_FLAG", "XUEXIN_FLAG", "PIC_FLAG", "CONTRACT_FLAG",
            "SERPWD_FLAG", "ICON_PATH", "CURR_SCORE", "IS_SIGN", "CRT_DATETIME"};

    final List<JSONObject> categories, products, periods, shops, schools, help, loans, couriers;
    final JSONObject version;

    final Map<String, Map<String, String>> users = new LinkedHashMap<>(); // by ID
    final Map<String, String> tokens = new HashMap<>();                   // TOKEN_CODE -> user ID
    final Map<String, String> smsCodes = new HashMap<>();                 // mobile -> last code sent
    final List<Map<String, String>> addresses = new ArrayList<>();        // rows carry USER_ID
    final List<Map<String, String>> orders = new ArrayList<>();           // rows carry USER_ID
    final Map<String, List<Map<String, String>>> tracks = new HashMap<>(); // ORDERS_NO -> newest first
    final Map<String, List<Map<String, String>>> contacts = new HashMap<>(); // user ID -> contacts
    final List<Map<String, String>> authPics = new ArrayList<>();         // USER_ID, BIZ_TYPE, FILE_PATH
    final List<Map<String, String>> suggestions = new ArrayList<>();
    final Map<String, byte[]> uploads = new HashMap<>();                  // "upload/x.jpg" -> bytes
    private final SecureRandom random = new SecureRandom();
    private int seq = 10000;

    Store(String seedText) {
        JSONObject seed = JSON.parseObject(seedText, Feature.OrderedField);
        categories = rows(seed, "categories");
        products = rows(seed, "products");
        periods = rows(seed, "periods");
        shops = rows(seed, "shops");
        schools = rows(seed, "schools");
        help = rows(seed, "help");
        loans = rows(seed, "loans");
        couriers = rows(seed, "couriers");
        version = seed.getJSONObject("version");
        for (JSONObject account : rows(seed, "accounts")) {
            Map<String, String> u = newUser(account.getString("MOBILE"), account.getString("PASSWORD"));
            for (String k : account.keySet()) {
                u.put(k, account.getString(k));
            }
        }
    }

    private static List<JSONObject> rows(JSONObject seed, String key) {
        List<JSONObject> list = new ArrayList<>();
        JSONArray a = seed.getJSONArray(key);
        for (int i = 0; a != null && i < a.size(); i++) {
            list.add(a.getJSONObject(i));
        }
        return list;
    }

    synchronized String nextId() {
        return String.valueOf(++seq);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    String newCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        return code;
    }

    String newToken(String userId) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(token, userId);
        return token;
    }

    Map<String, String> newUser(String mobile, String password) {
        Map<String, String> u = new LinkedHashMap<>();
        for (String k : PROFILE) {
            u.put(k, "");
        }
        for (String k : new String[]{"USER_INFO_FLAG", "XUEXIN_FLAG", "PIC_FLAG", "CONTRACT_FLAG", "SERPWD_FLAG",
                "CURR_SCORE", "IS_SIGN"}) {
            u.put(k, "0");
        }
        u.put("ID", nextId());
        u.put("MOBILE", mobile);
        u.put("PASSWORD", password);
        u.put("CRT_DATETIME", now());
        users.put(u.get("ID"), u);
        return u;
    }

    Map<String, String> userByMobile(String mobile) {
        for (Map<String, String> u : users.values()) {
            if (u.get("MOBILE").equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    /** The profile row of u as replies carry it. */
    static Map<String, String> profile(Map<String, String> u) {
        Map<String, String> row = new LinkedHashMap<>();
        for (String k : PROFILE) {
            row.put(k, u.get(k));
        }
        return row;
    }

    static JSONObject find(List<JSONObject> rows, String key, String value) {
        for (JSONObject r : rows) {
            if (value.equals(r.getString(key))) {
                return r;
            }
        }
        return null;
    }

    /** The product whose own ID or one of whose specs' IDs is id, or null. */
    JSONObject productOf(String id) {
        for (JSONObject p : products) {
            if (id.equals(p.getString("ID")) || specOf(p, id) != null) {
                return p;
            }
        }
        return null;
    }

    static JSONObject specOf(JSONObject product, String specId) {
        JSONArray specs = product.getJSONArray("SPECS");
        for (int i = 0; specs != null && i < specs.size(); i++) {
            if (specId.equals(specs.getJSONObject(i).getString("ID"))) {
                return specs.getJSONObject(i);
            }
        }
        return null;
    }

    /** The variant rows of a product: its own fields overlaid with each spec's (ID is the spec's). */
    static List<JSONObject> variants(JSONObject product) {
        List<JSONObject> list = new ArrayList<>();
        JSONArray specs = product.getJSONArray("SPECS");
        if (specs == null || specs.isEmpty()) {
            specs = new JSONArray();
            specs.add(new JSONObject().fluentPut("ID", product.getString("ID")).fluentPut("ATTRIBUTE", new JSONArray()));
        }
        for (int i = 0; i < specs.size(); i++) {
            JSONObject v = new JSONObject(true);
            v.putAll(product);
            v.remove("SPECS");
            v.put("PRODUCT_ID", product.getString("ID"));
            v.putAll(specs.getJSONObject(i));
            list.add(v);
        }
        return list;
    }

    /** The variant row whose ID is id; a product's ID gives its first variant. Null if none. */
    JSONObject variant(String id) {
        JSONObject p = productOf(id);
        if (p == null) {
            return null;
        }
        for (JSONObject v : variants(p)) {
            if (id.equals(v.getString("ID"))) {
                return v;
            }
        }
        return variants(p).get(0);
    }

    Map<String, String> order(String ordersNo) {
        for (Map<String, String> o : orders) {
            if (o.get("ORDERS_NO").equals(ordersNo)) {
                return o;
            }
        }
        return null;
    }

    List<Map<String, String>> ofUser(List<Map<String, String>> rows, String userId) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> r : rows) {
            if (userId.equals(r.get("USER_ID"))) {
                list.add(r);
            }
        }
        return list;
    }
}
