/*
 * Stand-in for the app's backend server (which can't be had): the 35 endpoints under api/ that
 * the app calls, each computed from the request's params and the state in Store.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Api {
    static final String OK = "00000000", MISSING = "1001", WRONG_PASSWORD = "1002", WRONG_CODE = "1003",
            NO_USER = "1004", NOT_FOUND = "1005", MISMATCH = "1006", MOBILE_TAKEN = "1014", MOBILE_UNKNOWN = "1015";
    static final String[] ADDRESS_KEYS = {"ADDR_TYPE", "PROVICE", "CITY", "COUNTY", "ADDR_DESC", "ADDR_DETAIL",
            "MOBILE_PHONE", "FIX_PHONE", "EMAIL", "IS_DEFAULT", "RECIPIENTS", "POST_CODE"};
    static final String[] ORDER_KEYS = {"IS_PROD_URL", "PRODUCT", "MOBILE", "DORMITORY", "SCHOOLE_CODE",
            "RECIPIENTS", "ADDRESS", "APLIPAY", "REFERRAL_PHONE"};
    static final String[] PROFILE_EDITABLE = {"MOBILE", "REAL_NAME", "IDENT_ID", "SHOOLE_CODE", "GRADE",
            "DORM_ADDRESS", "EMAIL", "QQ", "WEIXIN", "HOME_ADDRESS", "MOBILE_SER_PWD", "XUEXIN_ACCOUNT",
            "XUEXIN_PWD", "XUEXIN_CHECKCODE"};
    static final List<String> BIZ_TYPES = Arrays.asList("hold", "front", "back", "stucard");
    static final List<String> DEAD_STATES = Arrays.asList("cancel", "uneff", "canceld", "denied");

    /** A refusal: the reply carries this status and message. */
    static final class Fail extends RuntimeException {
        final String status;

        Fail(String status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One call: its path, its params, its uploaded file, the session token it carried. */
    static final class Req {
        String path, token;
        Map<String, String> p = new LinkedHashMap<>();
        Multipart.Part file;
        JSONObject data; // response.data, when an endpoint names one

        String get(String key) {
            String v = p.get(key);
            return v == null ? "" : v.trim();
        }

        String need(String key) {
            String v = get(key);
            if (v.isEmpty()) {
                throw new Fail(MISSING, "缺少必填参数：" + key);
            }
            return v;
        }

        String mobile(String key) {
            String v = need(key);
            if (!v.matches("1\\d{10}")) {
                throw new Fail(MISSING, "手机号码格式不正确");
            }
            return v;
        }
    }

    private final Store s;
    private final Backend server;

    Api(Store store, Backend server) {
        this.s = store;
        this.server = server;
    }

    /** The result map of a call to r.path; throws Fail for a refusal. */
    JSONObject call(Req r) {
        switch (r.path) {
            case "api/login/stuUserLogin.do": return login(r);
            case "api/stuUser/queryByMobile.do": return queryByMobile(r);
            case "api/verify/getMobileVeriCode.do": return sendCode(r);
            case "api/stuUser/addStuUser.do": return register(r);
            case "api/stuUser/findPassword.do": return findPassword(r);
            case "api/stuUser/updatePassword.do": return updatePassword(r);
            case "api/stuUser/getStuUser.do": return getUser(r);
            case "api/stuUser/updateStuUser.do": return updateUser(r);
            case "api/stuUser/headerPicUpload.do": return uploadHead(r);
            case "api/perfectInfo/uploadAuthPic.do": return uploadAuthPic(r);
            case "api/perfectInfo/queryAuthPics.do": return queryAuthPics(r);
            case "api/perfectInfo/addContacts.do": return addContacts(r);
            case "api/perfectInfo/queryContacts.do": return queryContacts(r);
            case "api/address/queryUserAddress.do": return queryAddresses(r);
            case "api/address/addUserAddress.do": return addAddress(r);
            case "api/address/updateUserAddress.do": return updateAddress(r);
            case "api/address/delUserAddress.do": return deleteAddress(r);
            case "api/product/queryProductType.do": return queryProductType(r);
            case "api/product/queryProductList.do": return queryProductList(r);
            case "api/product/getProductInfomation.do": return productInfo(r);
            case "api/product/queryProductById.do": return productById(r);
            case "api/partnerShip/queryPartnerShip.do": return list(absolute(s.shops, "SHOP_URL"));
            case "api/fqbt/queryBtList.do": return list(filter(s.loans, "CATE_CODE", r.get("CATE_CODE")));
            case "api/period/queryPeriods.do": return list(filter(s.periods, "PERIOD", r.get("PERIOD")));
            case "api/shoole/queryShooles.do": return querySchools(r);
            case "api/help/queryHelpQaList.do": return list(s.help);
            case "api/softUpdate/android/getLatestVersion.do": return latestVersion(r);
            case "api/suggest/addSuggestion.do": return addSuggestion(r);
            case "api/order/addOrder.do": return addOrder(r);
            case "api/order/queryOrders.do": return queryOrders(r);
            case "api/order/finishOrders.do": return finishOrder(r);
            case "api/order/delOrders.do": return deleteOrder(r);
            case "api/logistics/queryLogisticsMsg.do": return logistics(r);
            case "api/bill/queryBillListById.do": return bills(r);
            case "api/bill/queryBillListInfo.do": return repayPlan(r);
            default: throw new Fail("404", "接口不存在：" + r.path);
        }
    }

    // ---- reply shapes ----

    /** {"main_data": {"data": rows, "page_count": "1"}}, or "0" for no rows. */
    static JSONObject list(List<? extends Map<String, ?>> rows) {
        return result(mainData(rows, rows.isEmpty() ? 0 : 1));
    }

    static JSONObject mainData(List<? extends Map<String, ?>> rows, int pageCount) {
        JSONObject m = new JSONObject(true);
        m.put("data", new ArrayList<Object>(rows));
        m.put("page_count", String.valueOf(pageCount));
        return m;
    }

    static JSONObject result(Object mainData) {
        JSONObject r = new JSONObject(true);
        r.put("main_data", mainData);
        return r;
    }

    /** One page of rows as CURR_PAGE_NUM / PER_PAGE_SIZE ask (defaults 1 and 10). */
    static JSONObject page(Req r, List<? extends Map<String, ?>> rows) {
        int page, size;
        try {
            page = r.get("CURR_PAGE_NUM").isEmpty() ? 1 : Integer.parseInt(r.get("CURR_PAGE_NUM"));
            size = r.get("PER_PAGE_SIZE").isEmpty() ? 10 : Integer.parseInt(r.get("PER_PAGE_SIZE"));
        } catch (NumberFormatException e) {
            throw new Fail(MISSING, "分页参数不正确");
        }
        if (page < 1 || size < 1) {
            throw new Fail(MISSING, "分页参数不正确");
        }
        int from = Math.min(rows.size(), (page - 1) * size), to = Math.min(rows.size(), from + size);
        return result(mainData(rows.subList(from, to), (rows.size() + size - 1) / size));
    }

    static List<JSONObject> filter(List<JSONObject> rows, String key, String value) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject row : rows) {
            if (value.isEmpty() || value.equals(row.getString(key))) {
                list.add(row);
            }
        }
        return list;
    }

    private List<JSONObject> absolute(List<JSONObject> rows, String key) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject row : rows) {
            JSONObject copy = new JSONObject(true);
            copy.putAll(row);
            if (!copy.getString(key).startsWith("http")) {
                copy.put(key, server.baseUrl() + copy.getString(key));
            }
            list.add(copy);
        }
        return list;
    }

    // ---- accounts ----

    private Map<String, String> user(Req r) {
        Map<String, String> u = s.users.get(r.need("USER_ID"));
        if (u == null) {
            throw new Fail(NO_USER, "用户不存在");
        }
        return u;
    }

    private void checkCode(String mobile, String code) {
        if (!code.equals(s.smsCodes.get(mobile))) {
            throw new Fail(WRONG_CODE, "验证码错误");
        }
    }

    private static String newPassword(Req r) {
        String pwd = r.need("PASSWORD");
        if (!pwd.equals(r.need("REPASSWORD"))) {
            throw new Fail(MISMATCH, "两次输入的密码不一致");
        }
        return pwd;
    }

    private JSONObject login(Req r) {
        String mobile = r.need("LOGIN_CODE"), pwd = r.need("PASSWORD");
        Map<String, String> u = s.userByMobile(mobile);
        if (u == null) {
            throw new Fail(MOBILE_UNKNOWN, "该手机号未注册");
        }
        if (!pwd.equals(u.get("PASSWORD"))) {
            throw new Fail(WRONG_PASSWORD, "密码错误");
        }
        Map<String, String> row = Store.profile(u);
        row.put("TOKEN_CODE", s.newToken(u.get("ID")));
        JSONObject res = result(mainData(Collections.singletonList(row), 1));
        res.put("user_address_data", mainData(s.ofUser(s.addresses, u.get("ID")), 1));
        JSONObject sign = new JSONObject(true).fluentPut("IS_SIGN", u.get("IS_SIGN"));
        res.put("clockin_data", mainData(Collections.singletonList(sign), 1));
        JSONObject common = new JSONObject(true);
        common.put("CURR_SCORE", u.get("CURR_SCORE"));
        common.put("CURR_YEAR", String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
        common.put("CURR_VERSION", s.version.getString("UPVERSION"));
        res.put("common_data", mainData(Collections.singletonList(common), 1));
        return res;
    }

    private JSONObject queryByMobile(Req r) {
        if (s.userByMobile(r.mobile("MOBILE")) != null) {
            throw new Fail(MOBILE_TAKEN, "该手机号已注册");
        }
        throw new Fail(MOBILE_UNKNOWN, "该手机号未注册");
    }

    private JSONObject sendCode(Req r) {
        String mobile = r.mobile("MOBILE");
        String code = s.newCode(mobile);
        System.out.println("[backend] SMS to " + mobile + ": verification code " + code);
        return new JSONObject();
    }

    private JSONObject register(Req r) {
        String mobile = r.mobile("MOBILE"), code = r.need("MOBILE_VERI_CODE");
        if (s.userByMobile(mobile) != null) {
            throw new Fail(MOBILE_TAKEN, "该手机号已注册");
        }
        checkCode(mobile, code);
        Map<String, String> u = s.newUser(mobile, newPassword(r));
        s.smsCodes.remove(mobile);
        return list(Collections.singletonList(Store.profile(u)));
    }

    private JSONObject findPassword(Req r) {
        String mobile = r.mobile("MOBILE"), code = r.need("MOBILE_VERI_CODE");
        Map<String, String> u = s.userByMobile(mobile);
        if (u == null) {
            throw new Fail(MOBILE_UNKNOWN, "该手机号未注册");
        }
        checkCode(mobile, code);
        u.put("PASSWORD", newPassword(r));
        s.smsCodes.remove(mobile);
        return new JSONObject();
    }

    private JSONObject updatePassword(Req r) {
        String userId = r.token == null ? null : s.tokens.get(r.token);
        Map<String, String> u = userId == null ? null : s.users.get(userId);
        if (u == null) {
            throw new Fail(NO_USER, "请先登录");
        }
        if (!r.need("OLDPASSWORD").equals(u.get("PASSWORD"))) {
            throw new Fail(WRONG_PASSWORD, "原密码错误");
        }
        u.put("PASSWORD", newPassword(r));
        return new JSONObject();
    }

    private JSONObject getUser(Req r) {
        Map<String, String> u = s.users.get(r.need("USER_ID"));
        if (u == null) {
            throw new Fail(NO_USER, "用户不存在");
        }
        return list(Collections.singletonList(Store.profile(u)));
    }

    private JSONObject updateUser(Req r) {
        Map<String, String> u = user(r);
        Map<String, String> changes = new LinkedHashMap<>();
        for (String k : PROFILE_EDITABLE) {
            if (r.p.get(k) != null) {
                changes.put(k, r.get(k));
            }
        }
        if (changes.isEmpty()) {
            throw new Fail(MISSING, "没有要修改的资料");
        }
        String mobile = changes.get("MOBILE");
        if (mobile != null) {
            Map<String, String> other = s.userByMobile(mobile);
            if (!mobile.matches("1\\d{10}")) {
                throw new Fail(MISSING, "手机号码格式不正确");
            } else if (other != null && other != u) {
                throw new Fail(MOBILE_TAKEN, "该手机号已注册");
            }
        }
        String school = changes.get("SHOOLE_CODE");
        JSONObject sc = school == null || school.isEmpty() ? null : Store.find(s.schools, "CODE", school);
        if (school != null && !school.isEmpty() && sc == null) {
            throw new Fail(NOT_FOUND, "学校不存在");
        }
        u.putAll(changes);
        if (school != null) {
            u.put("SHOOLE_NAME", sc == null ? "" : sc.getString("NAME"));
        }
        if (changes.containsKey("QQ") || changes.containsKey("WEIXIN") || changes.containsKey("HOME_ADDRESS")) {
            u.put("USER_INFO_FLAG", "1");
        }
        if (changes.containsKey("XUEXIN_ACCOUNT")) {
            u.put("XUEXIN_FLAG", changes.get("XUEXIN_ACCOUNT").isEmpty() ? "0" : "1");
        }
        if (changes.containsKey("MOBILE_SER_PWD")) {
            u.put("SERPWD_FLAG", changes.get("MOBILE_SER_PWD").isEmpty() ? "0" : "1");
        }
        return list(Collections.singletonList(Store.profile(u)));
    }

    private String saveUpload(Req r, String name) {
        if (r.file == null || r.file.data.length == 0) {
            throw new Fail(MISSING, "请选择要上传的图片");
        }
        String ext = r.file.filename != null && r.file.filename.contains(".")
                ? r.file.filename.substring(r.file.filename.lastIndexOf('.')).toLowerCase() : ".jpg";
        String path = "upload/" + name + "_" + s.nextId() + ext;
        s.uploads.put(path, r.file.data);
        return path;
    }

    private JSONObject uploadHead(Req r) {
        Map<String, String> u = user(r);
        String path = saveUpload(r, "head_" + u.get("ID"));
        u.put("ICON_PATH", path);
        r.data = new JSONObject(true).fluentPut("ICON_URL", path);
        return list(Collections.singletonList(r.data));
    }

    private JSONObject uploadAuthPic(Req r) {
        Map<String, String> u = user(r);
        String type = r.need("BIZ_TYPE");
        if (!BIZ_TYPES.contains(type)) {
            throw new Fail(MISSING, "证件照类型不正确：" + type);
        }
        String path = saveUpload(r, type + "_" + u.get("ID"));
        s.authPics.removeIf(p -> p.get("USER_ID").equals(u.get("ID")) && p.get("BIZ_TYPE").equals(type));
        Map<String, String> pic = new LinkedHashMap<>();
        pic.put("USER_ID", u.get("ID"));
        pic.put("BIZ_TYPE", type);
        pic.put("FILE_PATH", path);
        s.authPics.add(pic);
        if (s.ofUser(s.authPics, u.get("ID")).size() == BIZ_TYPES.size()) {
            u.put("PIC_FLAG", "1");
        }
        r.data = new JSONObject(true).fluentPut("AUTH_URL", path).fluentPut("BIZ_TYPE", type);
        return list(Collections.singletonList(r.data));
    }

    private JSONObject queryAuthPics(Req r) {
        return list(s.ofUser(s.authPics, user(r).get("ID")));
    }

    private JSONObject addContacts(Req r) {
        Map<String, String> u = user(r);
        JSONArray given;
        try {
            given = JSON.parseArray(r.need("CONTACT"));
        } catch (RuntimeException e) {
            if (e instanceof Fail) {
                throw e;
            }
            throw new Fail(MISSING, "联系人格式不正确");
        }
        List<Map<String, String>> list = new ArrayList<>();
        for (int i = 0; given != null && i < given.size(); i++) {
            JSONObject c = given.getJSONObject(i);
            Map<String, String> row = new LinkedHashMap<>();
            for (String k : new String[]{"REL_TYPE", "REL_NAME", "REL_PHONE"}) {
                String v = c.getString(k);
                if (v == null || v.trim().isEmpty()) {
                    throw new Fail(MISSING, "联系人缺少：" + k);
                }
                row.put(k, v.trim());
            }
            list.add(row);
        }
        if (list.isEmpty()) {
            throw new Fail(MISSING, "请填写联系人");
        }
        s.contacts.put(u.get("ID"), list);
        u.put("CONTRACT_FLAG", "1");
        return new JSONObject();
    }

    private JSONObject queryContacts(Req r) {
        List<Map<String, String>> list = s.contacts.get(user(r).get("ID"));
        return list(list == null ? new ArrayList<Map<String, String>>() : list);
    }

    // ---- addresses ----

    private Map<String, String> address(Req r) {
        String id = r.need("ID");
        for (Map<String, String> a : s.addresses) {
            if (a.get("ID").equals(id)) {
                return a;
            }
        }
        throw new Fail(NOT_FOUND, "地址不存在");
    }

    private void makeDefault(Map<String, String> a) {
        for (Map<String, String> other : s.ofUser(s.addresses, a.get("USER_ID"))) {
            other.put("IS_DEFAULT", other == a ? "1" : "0");
        }
    }

    private static void checkAddress(Map<String, String> a) {
        for (String k : new String[]{"RECIPIENTS", "MOBILE_PHONE", "PROVICE", "CITY", "ADDR_DETAIL"}) {
            if (a.get(k).isEmpty()) {
                throw new Fail(MISSING, "缺少必填参数：" + k);
            }
        }
    }

    private JSONObject queryAddresses(Req r) {
        return list(s.ofUser(s.addresses, user(r).get("ID")));
    }

    private JSONObject addAddress(Req r) {
        Map<String, String> u = user(r);
        Map<String, String> a = new LinkedHashMap<>();
        a.put("ID", s.nextId());
        a.put("USER_ID", u.get("ID"));
        for (String k : ADDRESS_KEYS) {
            a.put(k, r.get(k));
        }
        if (a.get("ADDR_TYPE").isEmpty()) {
            a.put("ADDR_TYPE", "04");
        }
        checkAddress(a);
        boolean hasDefault = false;
        for (Map<String, String> other : s.ofUser(s.addresses, u.get("ID"))) {
            hasDefault |= "1".equals(other.get("IS_DEFAULT"));
        }
        s.addresses.add(a);
        if ("1".equals(a.get("IS_DEFAULT")) || !hasDefault) {
            makeDefault(a); // one default per user; the first address is it
        } else {
            a.put("IS_DEFAULT", "0");
        }
        return list(Collections.singletonList(a));
    }

    private JSONObject updateAddress(Req r) {
        Map<String, String> a = address(r);
        Map<String, String> changed = new LinkedHashMap<>(a);
        for (String k : ADDRESS_KEYS) {
            if (r.p.get(k) != null) {
                changed.put(k, r.get(k));
            }
        }
        checkAddress(changed);
        a.putAll(changed);
        if ("1".equals(a.get("IS_DEFAULT"))) {
            makeDefault(a);
        } else {
            a.put("IS_DEFAULT", "0");
        }
        return list(Collections.singletonList(a));
    }

    private JSONObject deleteAddress(Req r) {
        Map<String, String> a = address(r);
        s.addresses.remove(a);
        List<Map<String, String>> rest = s.ofUser(s.addresses, a.get("USER_ID"));
        if ("1".equals(a.get("IS_DEFAULT")) && !rest.isEmpty()) {
            makeDefault(rest.get(0));
        }
        return new JSONObject();
    }

    // ---- catalogue ----

    private JSONObject queryProductType(Req r) {
        return list(filter(s.categories, "CATE_LEVEL", r.get("CATE_LEVEL")));
    }

    private JSONObject queryProductList(Req r) {
        List<JSONObject> rows = filter(filter(s.products, "CATE_CODE", r.get("CATE_CODE")),
                "PROMOTION", r.get("PROMOTION"));
        String sortKey = null, order = null;
        if (!r.get("POP_NUM_ORDER").isEmpty()) {
            sortKey = "POP_NUM";
            order = r.get("POP_NUM_ORDER");
        } else if (!r.get("JINDOU_PRICE").isEmpty()) {
            sortKey = "SPECIALPRICE";
            order = r.get("JINDOU_PRICE");
        }
        if (sortKey != null) {
            final String key = sortKey;
            Comparator<JSONObject> byKey = Comparator.comparing(p -> new BigDecimal(p.getString(key)));
            rows.sort("DESC".equalsIgnoreCase(order) ? byKey.reversed() : byKey);
        }
        List<Map<String, String>> out = new ArrayList<>();
        for (JSONObject p : rows) {
            Map<String, String> row = new LinkedHashMap<>();
            for (String k : new String[]{"ID", "NAME", "CATE_CODE", "PRICE", "SPECIALPRICE", "MONTHPAY", "LOGO",
                    "POP_NUM"}) {
                row.put(k, p.getString(k));
            }
            out.add(row);
        }
        return page(r, out);
    }

    private JSONObject productInfo(Req r) {
        JSONObject p = s.productOf(r.need("PRODUCTID"));
        if (p == null) {
            throw new Fail(NOT_FOUND, "商品不存在");
        }
        return list(Store.variants(p));
    }

    private JSONObject productById(Req r) {
        JSONObject v = s.variant(r.need("PRODUCTID"));
        if (v == null) {
            throw new Fail(NOT_FOUND, "商品不存在");
        }
        List<Map<String, String>> rows = new ArrayList<>();
        JSONArray attrs = v.getJSONArray("ATTRIBUTE");
        for (int i = 0; i < Math.max(1, attrs == null ? 0 : attrs.size()); i++) {
            JSONObject a = attrs == null || attrs.isEmpty() ? new JSONObject() : attrs.getJSONObject(i);
            Map<String, String> row = new LinkedHashMap<>();
            row.put("ID", v.getString("ID"));
            row.put("NAME", v.getString("NAME"));
            row.put("TYPENAME", a.getString("TYPENAME") == null ? "" : a.getString("TYPENAME"));
            row.put("ATTR_VALUE", a.getString("VALUE") == null ? "" : a.getString("VALUE"));
            row.put("SPECIAL_PRICE", v.getString("SPECIALPRICE"));
            rows.add(row);
        }
        List<Map<String, String>> files = new ArrayList<>();
        List<String> paths = new ArrayList<>(Arrays.asList(v.getString("LOGO").split(",")));
        if (v.getString("IMAGES") != null) {
            paths.addAll(Arrays.asList(v.getString("IMAGES").split(",")));
        }
        for (String path : paths) {
            Map<String, String> f = new LinkedHashMap<>();
            f.put("FILE_PATH", path.trim());
            files.add(f);
        }
        JSONObject res = page(r, rows);
        res.put("main_datafile", mainData(files, 1)); // beside main_data, as the app reads its replies
        return res;
    }

    private JSONObject querySchools(Req r) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject sc : filter(s.schools, "CODE", r.get("ID"))) {
            if (sameRegion(r.get("PROVICE"), sc.getString("PROVICE")) && sameRegion(r.get("CITY"), sc.getString("CITY"))) {
                rows.add(sc);
            }
        }
        return list(rows);
    }

    /** Region names match as spelt; "" matches all. */
    private static boolean sameRegion(String asked, String value) {
        return asked.isEmpty() || asked.equals(value);
    }

    private JSONObject latestVersion(Req r) {
        JSONObject v = new JSONObject(true);
        String current = r.get("CURRENTVERSION");
        v.put("UPVERSION", s.version.getString("UPVERSION"));
        v.put("UPITEMS", s.version.getString("UPITEMS"));
        v.put("UPHTTPURL", server.baseUrl() + "download/app.apk");
        v.put("ISMUST", String.valueOf(compareVersions(current, s.version.getString("MIN_VERSION")) < 0));
        return list(Collections.singletonList(v));
    }

    /** Compares dotted numeric versions ("1.10" > "1.9"); a blank or odd part counts as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(num(x, i), num(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int num(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private JSONObject addSuggestion(Req r) {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("ID", s.nextId());
        String userId = r.token == null ? null : s.tokens.get(r.token);
        row.put("USER_ID", userId == null ? "" : userId);
        row.put("TYPE", r.get("TYPE"));
        row.put("TITLE", r.get("TITLE"));
        row.put("CONTENT", r.need("CONTENT"));
        row.put("CONTACT", r.get("CONTACT"));
        row.put("CRT_DATETIME", Store.now());
        s.suggestions.add(row);
        return new JSONObject();
    }

    // ---- orders, shipments, bills ----

    private static BigDecimal money(Req r, String key) {
        try {
            return new BigDecimal(r.get(key).isEmpty() ? "0" : r.get(key));
        } catch (NumberFormatException e) {
            throw new Fail(MISSING, "金额格式不正确：" + key);
        }
    }

    private static String cents(BigDecimal v) {
        return v.setScale(2, RoundingMode.FLOOR).toPlainString();
    }

    private JSONObject addOrder(Req r) {
        Map<String, String> u = user(r);
        String kind = r.need("IS_PROD_URL"), product = r.need("PRODUCT"), name;
        r.need("ADDRESS");
        BigDecimal price, down = money(r, "DOWN_PAYMENT");
        String logo = "";
        if ("0".equals(kind)) {
            JSONObject v = s.variant(product);
            if (v == null) {
                throw new Fail(NOT_FOUND, "商品不存在");
            }
            price = new BigDecimal(v.getString("SPECIALPRICE"));
            name = v.getString("NAME");
            logo = v.getString("LOGO").split(",")[0];
        } else if ("2".equals(kind)) {
            JSONObject loan = Store.find(s.loans, "ID", product);
            if (loan == null) {
                throw new Fail(NOT_FOUND, "借款产品不存在");
            }
            price = new BigDecimal(loan.getString("MONEY"));
            name = loan.getString("NAME");
            logo = loan.getString("LOGO_PATH");
            down = BigDecimal.ZERO;
        } else if ("1".equals(kind)) {
            price = money(r, "PRICE");
            name = product;
        } else {
            throw new Fail(MISSING, "订单类型不正确");
        }
        if (price.signum() <= 0) {
            throw new Fail(MISSING, "商品价格不正确");
        }
        if (down.signum() < 0 || down.compareTo(price) >= 0) {
            throw new Fail(MISSING, "首付金额不正确");
        }
        JSONObject period = Store.find(s.periods, "PERIOD", r.need("PERIOD"));
        if (period == null) {
            throw new Fail(NOT_FOUND, "分期期数不存在");
        }
        // Instalments: the financed part plus period x yearly rate / 12 of it, in equal terms.
        BigDecimal n = new BigDecimal(period.getString("PERIOD")), rate = new BigDecimal(period.getString("RATE"));
        BigDecimal financed = price.subtract(down);
        BigDecimal charge = n.multiply(rate).divide(new BigDecimal(12), 10, RoundingMode.HALF_UP);
        BigDecimal monthly = financed.multiply(charge).add(financed).divide(n, 10, RoundingMode.HALF_UP)
                .setScale(2, RoundingMode.FLOOR);
        BigDecimal principal = financed.divide(n, 10, RoundingMode.HALF_UP).setScale(2, RoundingMode.FLOOR);
        BigDecimal fee = monthly.subtract(principal);
        BigDecimal pltFee = fee.multiply(new BigDecimal("0.02")).setScale(2, RoundingMode.FLOOR);
        Map<String, String> o = new LinkedHashMap<>();
        o.put("ORDERS_NO", new SimpleDateFormat("yyyyMMdd").format(new java.util.Date()) + s.nextId());
        o.put("USER_ID", u.get("ID"));
        for (String k : ORDER_KEYS) {
            o.put(k, r.get(k));
        }
        o.put("PRODUCT_NAME", name);
        o.put("LOGO", logo);
        o.put("PRICE", cents(price));
        o.put("DOWN_PAYMENT", cents(down));
        o.put("PERIOD", period.getString("PERIOD"));
        o.put("PERIOD_RATE", period.getString("RATE"));
        o.put("MONTH_PAYMENT", cents(monthly));
        o.put("MONTH_AMT", cents(principal));
        o.put("SERFEE", cents(fee));
        o.put("PLT_SERFEE", cents(pltFee));
        o.put("INVE_AMT", cents(fee.subtract(pltFee)));
        o.put("TOTAL_PRICE", cents(down.add(monthly.multiply(n))));
        o.put("ORDER_STATES", "new");
        o.put("CRT_DATETIME", Store.now());
        for (String k : new String[]{"LOGISTICS_CODE", "LOGISTICS_NUM", "WLNAME", "WLPATH"}) {
            o.put(k, "");
        }
        s.orders.add(o);
        s.tracks.put(o.get("ORDERS_NO"), new ArrayList<>());
        track(o, "订单已提交，等待审核");
        return list(Collections.singletonList(o));
    }

    void track(Map<String, String> o, String text) {
        Map<String, String> t = new LinkedHashMap<>();
        t.put("time", Store.now());
        t.put("context", text);
        s.tracks.get(o.get("ORDERS_NO")).add(0, t);
    }

    /** Moves an order to state; "send" gives it a courier and a waybill number. */
    void setState(Map<String, String> o, String state) {
        o.put("ORDER_STATES", state);
        if ("send".equals(state) && o.get("LOGISTICS_NUM").isEmpty() && !s.couriers.isEmpty()) {
            JSONObject c = s.couriers.get(Math.floorMod(o.get("ORDERS_NO").hashCode(), s.couriers.size()));
            o.put("LOGISTICS_CODE", c.getString("CODE"));
            o.put("LOGISTICS_NUM", "9" + o.get("ORDERS_NO"));
            o.put("WLNAME", c.getString("NAME"));
            o.put("WLPATH", c.getString("LOGO"));
            track(o, "商品已发货，" + c.getString("NAME") + "运单号 " + o.get("LOGISTICS_NUM"));
        } else {
            track(o, "finished".equals(state) ? "已签收，订单完成" : "订单状态更新：" + state);
        }
    }

    private Map<String, String> order(Req r) {
        Map<String, String> o = s.order(r.need("ORDERS_NO"));
        if (o == null || !o.get("USER_ID").equals(user(r).get("ID"))) {
            throw new Fail(NOT_FOUND, "订单不存在");
        }
        return o;
    }

    private List<Map<String, String>> newestFirst(List<Map<String, String>> rows) {
        List<Map<String, String>> list = new ArrayList<>(rows);
        Collections.reverse(list);
        return list;
    }

    private JSONObject queryOrders(Req r) {
        String states = r.get("ORDER_STATES"), no = r.get("ORDER_NO");
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> o : newestFirst(s.ofUser(s.orders, user(r).get("ID")))) {
            boolean finished = "finished".equals(o.get("ORDER_STATES"));
            boolean wanted = states.isEmpty() || ("FINISHED".equals(states) && finished)
                    || ("UNFINISHED".equals(states) && !finished) || states.equals(o.get("ORDER_STATES"));
            if (wanted && (no.isEmpty() || no.equals(o.get("ORDERS_NO")))) {
                rows.add(o);
            }
        }
        return page(r, rows);
    }

    private JSONObject finishOrder(Req r) {
        Map<String, String> o = order(r);
        if ("finished".equals(o.get("ORDER_STATES"))) {
            throw new Fail(MISMATCH, "订单已完成");
        }
        if (DEAD_STATES.contains(o.get("ORDER_STATES"))) {
            throw new Fail(MISMATCH, "订单已失效，不能完成");
        }
        setState(o, "finished");
        return list(Collections.singletonList(o));
    }

    private JSONObject deleteOrder(Req r) {
        Map<String, String> o = order(r);
        s.orders.remove(o);
        s.tracks.remove(o.get("ORDERS_NO"));
        return new JSONObject();
    }

    private JSONObject logistics(Req r) {
        String code = r.need("LOGIS_CODE"), num = r.need("LOGISORDER_NO");
        for (Map<String, String> o : s.orders) {
            if (code.equals(o.get("LOGISTICS_CODE")) && num.equals(o.get("LOGISTICS_NUM"))) {
                JSONObject msg = new JSONObject(true);
                msg.put("state", "finished".equals(o.get("ORDER_STATES")) ? "3" : "0");
                msg.put("data", s.tracks.get(o.get("ORDERS_NO")));
                return result(msg.toJSONString());
            }
        }
        throw new Fail(NOT_FOUND, "暂无物流信息");
    }

    private boolean billed(Map<String, String> o) {
        return !DEAD_STATES.contains(o.get("ORDER_STATES"));
    }

    private List<Map<String, String>> plan(Map<String, String> o) {
        List<Map<String, String>> rows = new ArrayList<>();
        Calendar due = Calendar.getInstance();
        try {
            due.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(o.get("CRT_DATETIME")));
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
        for (int term = 1; term <= Integer.parseInt(o.get("PERIOD")); term++) {
            due.add(Calendar.MONTH, 1);
            Map<String, String> row = new LinkedHashMap<>();
            row.put("ORDERS_NO", o.get("ORDERS_NO"));
            row.put("REPAY_TERM", String.valueOf(term));
            row.put("PLN_REPAY_DATE", new SimpleDateFormat("yyyy-MM-dd").format(due.getTime()));
            row.put("MONTH_PAYMENT", o.get("MONTH_PAYMENT"));
            row.put("MONTH_AMT", o.get("MONTH_AMT"));
            row.put("SERFEE", o.get("SERFEE"));
            row.put("IS_PAY", "0");
            rows.add(row);
        }
        return rows;
    }

    private JSONObject bills(Req r) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> o : newestFirst(s.ofUser(s.orders, user(r).get("ID")))) {
            if (billed(o)) {
                Map<String, String> b = new LinkedHashMap<>();
                for (String k : new String[]{"ORDERS_NO", "CRT_DATETIME", "IS_PROD_URL", "PRODUCT", "PRODUCT_NAME",
                        "PRICE", "DOWN_PAYMENT", "MONTH_PAYMENT", "TOTAL_PRICE", "PERIOD"}) {
                    b.put(k, o.get(k));
                }
                b.put("DUEBILL_NO", "JJ" + o.get("ORDERS_NO"));
                b.put("PAY_FINISH", "0"); // no repayment is taken by this stand-in
                rows.add(b);
            }
        }
        return page(r, rows);
    }

    private JSONObject repayPlan(Req r) {
        Map<String, String> o = order(r);
        if (!billed(o)) {
            throw new Fail(NOT_FOUND, "该订单没有账单");
        }
        return list(plan(o));
    }

}
