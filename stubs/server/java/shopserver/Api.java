// Part of the replacement shop server (stubs/server): the app's API calls, answered from the in-memory data.
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import shopserver.Data.Advert;
import shopserver.Data.CartRow;
import shopserver.Data.Collection;
import shopserver.Data.Comment;
import shopserver.Data.Device;
import shopserver.Data.Factory;
import shopserver.Data.Feedback;
import shopserver.Data.Goods;
import shopserver.Data.GoodsClass;
import shopserver.Data.Image;
import shopserver.Data.Message;
import shopserver.Data.Order;
import shopserver.Data.OrderGoods;
import shopserver.Data.Region;
import shopserver.Data.Spec;
import shopserver.Data.Store;
import shopserver.Data.User;
import shopserver.Data.VerifyCode;

/** The app's endpoints. Every method returns the JSON envelope. */
class Api {

    /** Request parameters: missing keys read as "". */
    static class Params extends LinkedHashMap<String, String> {
        String s(String key) {
            String v = get(key);
            return v == null ? "" : v.trim();
        }

        int i(String key) {
            try {
                return Integer.parseInt(s(key));
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    /** One uploaded file part. */
    static class Upload {
        String fileName, contentType;
        byte[] bytes;
    }

    /** One goods line of a settlement or a new order. */
    private static class Line {
        Goods goods;
        Spec spec;
        int num;
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final long CODE_LIFE_MS = 10 * 60 * 1000;
    private final Data d;

    Api(Data d) {
        this.d = d;
    }

    /** Runs the endpoint; null when there is no such endpoint. */
    String call(String name, Params p, List<Upload> files) {
        switch (name) {
            case "verifycodebytel": return verifyCode(p);
            case "userregister": return register(p);
            case "userlogin": return login(p);
            case "userforgetpassword": return forgetPassword(p);
            case "edituserloginpwd": return editPassword(p);
            case "useeditloginname": return editPhone(p);
            case "useedit": return editUser(p);
            case "userpersonaldata": return personalData(p);
            case "explainsettingurl": return explainUrl(p);
            case "homeindex": return home(p);
            case "goodsclass": return goodsClass(p);
            case "goodsdetails": return goodsDetails(p);
            case "goodscollectadd": return collect(p, true);
            case "goodscollectdelete": return collect(p, false);
            case "usershopcartadd": return cartAdd(p);
            case "goodscommentlist": return commentList(p);
            case "goodscollectlist": return collectList(p);
            case "hotsearch": return hotSearch();
            case "useshopcart": return cart(p);
            case "usershopcartedit": return cartEdit(p);
            case "usershopcartdelete": return cartDelete(p);
            case "emptyshopcar": return cartEmpty(p);
            case "userordersettlement": return settlement(p);
            case "usershopcartsettlement": return cartSettlement(p);
            case "goodsfreightbystoreid": return freight(p);
            case "orderadd": return orderAdd(p);
            case "orderaddbyusershop": return orderAddByCart(p);
            case "hybridpaycashier": return payCashier(p);
            case "orderlist": return orderList(p);
            case "orderinfogetmodel": return orderInfo(p);
            case "orderinfoedit": return orderEdit(p);
            case "goodscommentadd": return commentAdd(p);
            case "storelist": return storeList(p);
            case "storealllist": return storeAllList(p);
            case "storejoinintro": return ok("", m("backgroundImg", d.storeJoinIntro.get("backgroundImg"),
                    "franchiseText", d.storeJoinIntro.get("franchiseText")));
            case "storejoininfo": return storeJoinInfo(p);
            case "storejoinadd": return storeJoin(p, false);
            case "storejoinedit": return storeJoin(p, true);
            case "factoryjoininfo": return factoryJoinInfo(p);
            case "factoryjoinadd": return factoryJoin(p, false);
            case "factoryjoinedit": return factoryJoin(p, true);
            case "regionlist": return regionList(p);
            case "getaddressbyname": return addressByName(p);
            case "usercenter": return userCenter(p);
            case "systemlist": return messageList(p);
            case "editsystemread": return messageRead(p);
            case "delsinglesystemusermsg": return messageDelete(p);
            case "emptysystemusermsg": return messagesClear(p);
            case "addfeedbackinfo": return feedback(p);
            case "updatedevicestate": return deviceState(p);
            case "checksoftversion": return version(p);
            case "logoutsetlist": return cancelReasons();
            case "useruploadimgmultiplesheets": return upload(p, files);
            default: return null;
        }
    }

    // ---- envelope ----

    /** A map whose scalars are all strings (numbers turned into text, null into ""); booleans stay. */
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            map.put((String) kv[i], v == null ? "" : v instanceof Number ? v.toString() : v);
        }
        return map;
    }

    private static String env(int code, String msg, Object result) {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("code", code);
        envelope.put("msg", msg);
        envelope.put("result", result);
        return GSON.toJson(envelope);
    }

    private static String ok(String msg, Object result) {
        return env(100, msg, result);
    }

    private static String ok(String msg) {
        return env(100, msg, new LinkedHashMap<>());
    }

    private static String none(String msg) {
        return env(101, msg, new LinkedHashMap<>());
    }

    private static String noneList(String msg) {
        return env(101, msg, new ArrayList<>());
    }

    private static String fail(String msg) {
        return env(102, msg, new LinkedHashMap<>());
    }

    private static <T> List<T> page(List<T> list, Params p, String sizeKey) {
        int page = Math.max(1, p.i("page"));
        int size = p.i(sizeKey) > 0 ? p.i(sizeKey) : 20;
        int from = Math.min(list.size(), (page - 1) * size);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    private static JsonArray array(String json) {
        try {
            JsonElement e = JsonParser.parseString(json);
            return e.isJsonArray() && e.getAsJsonArray().size() > 0 ? e.getAsJsonArray() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    private static int num(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Set<Integer> ids(String commaList) {
        Set<Integer> set = new HashSet<>();
        for (String s : commaList.split(",")) {
            if (num(s) > 0) {
                set.add(num(s));
            }
        }
        return set;
    }

    private static List<Map<String, Object>> imageList(List<Image> images) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Image i : images) {
            list.add(m("thumbImg", i.thumbImg, "bigImg", i.bigImg, "sourceImg", i.sourceImg));
        }
        return list;
    }

    private static boolean allHttp(List<Image> images) {
        for (Image i : images) {
            if (!i.thumbImg.startsWith("http") || !i.bigImg.startsWith("http") || !i.sourceImg.startsWith("http")) {
                return false;
            }
        }
        return true;
    }

    // ---- account ----

    private boolean useCode(String phone, String type, String code) {
        for (VerifyCode c : d.codes) {
            if (c.loginName.equals(phone) && c.type.equals(type) && c.code.equals(code) && !c.used
                    && c.expiresAt > System.currentTimeMillis()) {
                c.used = true;
                return true;
            }
        }
        return false;
    }

    private String verifyCode(Params p) {
        String phone = p.s("loginName"), type = p.s("verifyCodeType");
        if (phone.length() < 11) {
            return fail("Please enter a valid phone number");
        }
        if (!List.of("1", "3", "4", "5").contains(type)) {
            return fail("Unknown verification code type");
        }
        User u = d.userByPhone(phone);
        if (("1".equals(type) || "4".equals(type)) && u != null) {
            return fail("This phone number is already registered");
        }
        if (("3".equals(type) || "5".equals(type)) && u == null) {
            return fail("This phone number is not registered");
        }
        d.codes.removeIf(c -> c.loginName.equals(phone) && c.type.equals(type));
        VerifyCode c = new VerifyCode();
        c.loginName = phone;
        c.type = type;
        c.code = d.digits(6);
        c.expiresAt = System.currentTimeMillis() + CODE_LIFE_MS;
        d.codes.add(c);
        // The code is only printed to the server console and is not sent to the phone by SMS, as a
        // live shop server would do. A tester therefore reads the six digits from the console and
        // passes them back to the register, reset-password, change-password or change-phone call
        // within ten minutes.
        System.out.println("SMS to " + phone + ": " + c.code);
        return ok("The verification code has been sent");
    }

    private void bindDevice(String token, String type, int userID) {
        if (token.isEmpty()) {
            return;
        }
        for (Device dv : d.devices) {
            if (dv.deviceToken.equals(token)) {
                dv.userID = userID;
                dv.deviceType = type;
                return;
            }
        }
        Device dv = new Device();
        dv.deviceToken = token;
        dv.deviceType = type;
        dv.userID = userID;
        d.devices.add(dv);
    }

    private Map<String, Object> registerInfo(User u) {
        return m("userID", u.userID, "loginName", u.loginName, "nickName", u.nickName, "headImg", u.headImg,
                "pickupCode", u.pickupCode, "isJoin", d.isJoin(u), "isStore", d.isStore(u),
                "accessTokenCode", u.accessToken.isEmpty() ? "0" : "1", "accessToken", u.accessToken);
    }

    private String register(Params p) {
        String phone = p.s("loginName"), pwd = p.s("loginPwd");
        if (phone.length() < 11) {
            return fail("Please enter a valid phone number");
        }
        if (pwd.isEmpty()) {
            return fail("Please enter a password");
        }
        if (d.userByPhone(phone) != null) {
            return fail("This phone number is already registered");
        }
        if (!useCode(phone, "1", p.s("verifyCode"))) {
            return fail("The verification code is wrong or has expired");
        }
        User u = new User();
        u.userID = d.next("user");
        u.loginName = phone;
        u.loginPwd = pwd;
        u.nickName = phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
        Set<String> used = new HashSet<>();
        for (User o : d.users) {
            used.add(o.pickupCode);
        }
        do {
            u.pickupCode = d.digits(6);
        } while (used.contains(u.pickupCode));
        u.addTime = Data.now();
        u.accessToken = Data.md5(phone + System.nanoTime() + d.random.nextLong());
        d.users.add(u);
        bindDevice(p.s("deviceToken"), p.s("deviceType"), u.userID);
        return ok("Registered successfully", registerInfo(u));
    }

    private String login(Params p) {
        User u = d.userByPhone(p.s("loginName"));
        if (u == null) {
            return fail("This account does not exist");
        }
        if (!u.loginPwd.equalsIgnoreCase(p.s("loginPwd"))) {
            return fail("Wrong password");
        }
        u.accessToken = Data.md5(u.loginName + System.nanoTime() + d.random.nextLong());
        bindDevice(p.s("deviceToken"), p.s("deviceType"), u.userID);
        return ok("Logged in successfully", registerInfo(u));
    }

    private String forgetPassword(Params p) {
        User u = d.userByPhone(p.s("loginName"));
        if (u == null) {
            return fail("This account does not exist");
        }
        if (p.s("newLoginPwd").isEmpty()) {
            return fail("Please enter a password");
        }
        if (!useCode(u.loginName, "3", p.s("verifyCode"))) {
            return fail("The verification code is wrong or has expired");
        }
        u.loginPwd = p.s("newLoginPwd");
        u.accessToken = "";
        return ok("Password reset, please log in");
    }

    private String editPassword(Params p) {
        User u = d.user(p.i("userID"));
        if (u == null) {
            return fail("Please log in first");
        }
        if (p.s("newLoginPwd").isEmpty()) {
            return fail("Please enter a password");
        }
        if (!useCode(u.loginName, "5", p.s("verifyCode"))) {
            return fail("The verification code is wrong or has expired");
        }
        u.loginPwd = p.s("newLoginPwd");
        u.accessToken = "";
        return ok("Password changed, please log in again");
    }

    private String editPhone(Params p) {
        User u = d.user(p.i("userID"));
        String phone = p.s("newLoginName");
        if (u == null) {
            return fail("Please log in first");
        }
        if (phone.length() < 11) {
            return fail("Please enter a valid phone number");
        }
        if (d.userByPhone(phone) != null) {
            return fail("This phone number is already registered");
        }
        if (!useCode(phone, "4", p.s("verifyCode"))) {
            return fail("The verification code is wrong or has expired");
        }
        u.loginName = phone;
        return ok("Phone number changed");
    }

    private String editUser(Params p) {
        User u = d.user(p.i("userID"));
        String value = p.s("editValue");
        if (u == null) {
            return fail("Please log in first");
        }
        switch (p.s("mark")) {
            case "1":
                if (!value.startsWith("http")) {
                    return fail("Please upload a picture");
                }
                u.headImg = value;
                return ok("Avatar changed", m("headImg", u.headImg));
            case "2":
                if (value.isEmpty()) {
                    return fail("Please enter a nickname");
                }
                u.nickName = value;
                return ok("Nickname changed", m("nickName", u.nickName));
            case "3":
                u.cancelled = true;
                u.accessToken = "";
                d.devices.removeIf(dv -> dv.userID == u.userID);
                return ok("Your account has been cancelled");
            default:
                return fail("Unknown change");
        }
    }

    private Map<String, Object> userInfo(User u) {
        int unpaid = 0, confirmed = 0, consignment = 0, carts = 0, unread = 0;
        for (Order o : d.orders) {
            if (o.userID == u.userID) {
                unpaid += "0".equals(o.orderState) ? 1 : 0;
                confirmed += "1".equals(o.orderState) || "2".equals(o.orderState) ? 1 : 0;
                consignment += "3".equals(o.orderState) ? 1 : 0;
            }
        }
        for (CartRow r : d.cart) {
            carts += r.userID == u.userID ? 1 : 0;
        }
        for (Message msg : d.messages) {
            unread += msg.userID == u.userID && !msg.read && !msg.deleted ? 1 : 0;
        }
        return m("userID", u.userID, "loginName", u.loginName, "nickName", u.nickName, "headImg", u.headImg,
                "pickupCode", u.pickupCode, "isJoin", d.isJoin(u), "isStore", d.isStore(u),
                "unpaidCount", unpaid, "confirmedCount", confirmed, "consignmentCount", consignment,
                "cartCount", carts, "serviceNumber", d.serviceNumber, "systemCount", unread);
    }

    private String personalData(Params p) {
        User u = d.user(p.i("userID"));
        return u == null ? none("User not found") : ok("", userInfo(u));
    }

    private String userCenter(Params p) {
        User u = d.user(p.i("userID"));
        return u == null ? none("Not logged in") : ok("", userInfo(u));
    }

    private String explainUrl(Params p) {
        String url = d.explainPages.get(p.s("explain_id"));
        return ok("", m("linkUrl", url == null ? "" : url));
    }

    // ---- goods ----

    private Map<String, Object> goodsCell(Goods g) {
        return m("goodsID", g.goodsID, "goodsName", g.goodsName, "goodsImg", g.goodsImg,
                "goodsPrice", d.price(g), "goodsScore", d.score(g));
    }

    private String home(Params p) {
        String words = p.s("keyWords").toLowerCase();
        int first = p.i("firstClassID"), second = p.i("secondClassID");
        List<Goods> list = new ArrayList<>();
        for (Goods g : d.goods) {
            if (g.onSale && (words.isEmpty() || g.goodsName.toLowerCase().contains(words))
                    && (first == 0 || g.firstClassID == first) && (second == 0 || g.secondClassID == second)) {
                list.add(g);
            }
        }
        Comparator<Goods> order;
        if ("1".equals(p.s("changeType"))) {
            order = Comparator.comparingInt(g -> g.goodsSaleNum);
        } else if ("2".equals(p.s("changeType"))) {
            order = Comparator.comparing(g -> Data.dec(d.price(g)));
        } else {
            order = null;
        }
        if (order == null) {
            list.sort(Comparator.<Goods>comparingInt(g -> g.sort).thenComparing(g -> g.addTime,
                    Comparator.reverseOrder()));
        } else {
            list.sort("2".equals(p.s("orderType")) ? order : order.reversed());
        }
        List<Map<String, Object>> cells = new ArrayList<>();
        for (Goods g : page(list, p, "pageSize")) {
            cells.add(goodsCell(g));
        }
        if (cells.isEmpty()) {
            return none("No goods found");
        }
        List<Map<String, Object>> adverts = new ArrayList<>();
        List<Advert> sorted = new ArrayList<>(d.adverts);
        sorted.sort(Comparator.comparingInt(a -> a.sort));
        for (Advert a : sorted) {
            adverts.add(m("advertID", a.advertID, "advertType", a.advertType, "linkUrl", a.linkUrl,
                    "keyID", a.keyID, "thumbImg", a.bigImg, "bigImg", a.bigImg, "sourceImg", a.bigImg));
        }
        int onSale = 0;
        for (Goods g : d.goods) {
            onSale += g.onSale ? 1 : 0;
        }
        return ok("", m("goodsCount", onSale, "advertList", adverts, "goodsClassList", classList(0),
                "goodsList", cells));
    }

    private List<Map<String, Object>> classList(int parentID) {
        List<GoodsClass> sorted = new ArrayList<>();
        for (GoodsClass c : d.classes) {
            if (c.parentID == parentID) {
                sorted.add(c);
            }
        }
        sorted.sort(Comparator.comparingInt(c -> c.sort));
        List<Map<String, Object>> list = new ArrayList<>();
        for (GoodsClass c : sorted) {
            list.add(m("goodsClassID", c.goodsClassID, "goodsClassName", c.goodsClassName, "classImg", c.classImg));
        }
        return list;
    }

    private String goodsClass(Params p) {
        List<Map<String, Object>> list = classList(p.i("parentID"));
        return list.isEmpty() ? noneList("No classes") : ok("", list);
    }

    private String goodsDetails(Params p) {
        Goods g = d.goods(p.i("goodsID"));
        if (g == null || !g.onSale) {
            return none("The goods are not on sale");
        }
        int userID = d.user(p.i("userID")) == null ? 0 : p.i("userID");
        boolean collected = false, inCart = false;
        int carts = 0;
        for (Collection c : d.collections) {
            collected |= c.userID == userID && c.goodsID == g.goodsID;
        }
        for (CartRow r : d.cart) {
            if (r.userID == userID) {
                carts++;
                inCart |= r.goodsID == g.goodsID;
            }
        }
        List<Map<String, Object>> gallery = new ArrayList<>();
        for (Image i : g.images) {
            gallery.add(m("galleryID", i.galleryID, "thumbImg", i.thumbImg, "bigImg", i.bigImg, "sourceImg", i.sourceImg));
        }
        List<Map<String, Object>> specs = new ArrayList<>();
        for (Spec sp : g.specs) {
            specs.add(m("specificationID", sp.specificationID, "specificationName", sp.specificationName,
                    "specificationPrice", Data.money(Data.dec(sp.specificationPrice)), "specificationStock", sp.stock,
                    "isSelect", sp.isDefault));
        }
        List<Map<String, Object>> latest = new ArrayList<>();
        List<Comment> all = comments(g);
        for (Comment c : all.subList(0, Math.min(3, all.size()))) {
            User a = author(c);
            latest.add(m("headImg", a.headImg, "nickName", a.nickName, "userGoodsScore", c.goodsScore,
                    "commentContent", c.commentContent, "commentTime", c.addTime));
        }
        return ok("", m("goodsID", g.goodsID, "goodsName", g.goodsName, "goodsImg", g.goodsImg,
                "goodsPrice", d.price(g), "goodsSaleNum", g.goodsSaleNum, "goodsScore", d.score(g),
                "goodsStock", d.stock(g), "addTime", g.addTime, "goodsDetailUrl", g.goodsDetailUrl,
                "freight", g.freight, "isCollect", collected ? "1" : "0", "isShopCart", inCart ? "1" : "0",
                "userShopCartCount", carts, "goodsGalleryList", gallery, "goodsSpecificationList", specs,
                "goodsCommentList", latest));
    }

    /** The goods' comments, newest first. */
    private List<Comment> comments(Goods g) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : d.comments) {
            if (c.goodsID == g.goodsID) {
                list.add(0, c);
            }
        }
        return list;
    }

    /** The comment's author; a cancelled account still shows its name. */
    private User author(Comment c) {
        for (User u : d.users) {
            if (u.userID == c.userID) {
                return u;
            }
        }
        User anonymous = new User();
        anonymous.nickName = "";
        return anonymous;
    }

    private String collect(Params p, boolean add) {
        User u = d.user(p.i("userID"));
        Goods g = d.goods(p.i("goodsID"));
        if (u == null) {
            return fail("Please log in first");
        }
        if (g == null) {
            return fail("The goods do not exist");
        }
        d.collections.removeIf(c -> c.userID == u.userID && c.goodsID == g.goodsID);
        if (!add) {
            return ok("Removed from your collection");
        }
        Collection c = new Collection();
        c.userID = u.userID;
        c.goodsID = g.goodsID;
        c.addTime = Data.now();
        d.collections.add(c);
        return ok("Added to your collection");
    }

    private String cartAdd(Params p) {
        User u = d.user(p.i("userID"));
        JsonArray items = array(p.s("goodsList"));
        if (u == null) {
            return fail("Please log in first");
        }
        if (items == null) {
            return fail("Please choose the goods");
        }
        List<Line> lines = new ArrayList<>();
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject();
            Line l = line(num(str(o, "GoodsID").isEmpty() ? p.s("goodsID") : str(o, "GoodsID")),
                    num(str(o, "SpecificationsID")), num(str(o, "BuyNum")));
            if (l == null) {
                return fail("The goods or specification do not exist");
            }
            if (l.spec.stock < 1) {
                return fail("Insufficient stock");
            }
            lines.add(l);
        }
        for (Line l : lines) {
            CartRow row = null;
            for (CartRow r : d.cart) {
                if (r.userID == u.userID && r.goodsID == l.goods.goodsID && r.specificationID == l.spec.specificationID) {
                    row = r;
                }
            }
            if (row == null) {
                row = new CartRow();
                row.shopCartID = d.next("cart");
                row.userID = u.userID;
                row.goodsID = l.goods.goodsID;
                row.specificationID = l.spec.specificationID;
                d.cart.add(row);
            }
            row.buyNum = Math.min(row.buyNum + l.num, l.spec.stock);
        }
        return ok("Added to the shopping cart");
    }

    private String commentList(Params p) {
        Goods g = d.goods(p.i("goodsID"));
        if (g == null) {
            return none("The goods do not exist");
        }
        List<Comment> all = comments(g), shown = new ArrayList<>();
        int good = 0, middle = 0, bad = 0, pictures = 0;
        String type = p.s("changeType");
        for (Comment c : all) {
            good += c.goodsScore >= 4 ? 1 : 0;
            middle += c.goodsScore == 3 ? 1 : 0;
            bad += c.goodsScore <= 2 ? 1 : 0;
            pictures += c.images.isEmpty() ? 0 : 1;
            boolean match;
            switch (type) {
                case "1": match = c.goodsScore >= 4; break;
                case "2": match = c.goodsScore == 3; break;
                case "3": match = c.goodsScore <= 2; break;
                case "4": match = !c.images.isEmpty(); break;
                default: match = true;
            }
            if (match) {
                shown.add(c);
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Comment c : page(shown, p, "pageSize")) {
            User a = author(c);
            list.add(m("headImg", a.headImg, "nickName", a.nickName, "goodsScore", c.goodsScore,
                    "commentContent", c.commentContent, "addTime", c.addTime,
                    "goodsCommentGalleryList", imageList(c.images)));
        }
        return ok("", m("favorableCount", good, "middleCount", middle, "negativeCount", bad,
                "haveImgCount", pictures, "goodsCommentList", list));
    }

    private String collectList(Params p) {
        List<Goods> list = new ArrayList<>();
        for (Collection c : d.collections) {
            Goods g = d.goods(c.goodsID);
            if (c.userID == p.i("userID") && g != null) {
                list.add(0, g);
            }
        }
        List<Map<String, Object>> cells = new ArrayList<>();
        for (Goods g : page(list, p, "pageSize")) {
            cells.add(goodsCell(g));
        }
        return cells.isEmpty() ? noneList("No collected goods") : ok("", cells);
    }

    private String hotSearch() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String w : d.hotWords) {
            list.add(m("hotName", w));
        }
        return list.isEmpty() ? noneList("No hot words") : ok("", list);
    }

    // ---- cart ----

    private List<CartRow> rows(int userID, Set<Integer> ids) {
        List<CartRow> list = new ArrayList<>();
        for (CartRow r : d.cart) {
            if (r.userID == userID && (ids == null || ids.contains(r.shopCartID))) {
                list.add(r);
            }
        }
        return list;
    }

    private String cart(Params p) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (CartRow r : rows(p.i("userID"), null)) {
            Goods g = d.goods(r.goodsID);
            Spec sp = d.spec(g, r.specificationID);
            list.add(0, m("shopCartID", r.shopCartID, "goodsID", g.goodsID, "goodsName", g.goodsName,
                    "goodsImg", g.goodsImg, "goodsPrice", d.price(g), "buyNum", r.buyNum,
                    "specificationsName", sp.specificationName,
                    "specificationsPrice", Data.money(Data.dec(sp.specificationPrice))));
        }
        return ok("", m("lsShopCart", list));
    }

    private String cartEdit(Params p) {
        List<CartRow> found = rows(p.i("userID"), Set.of(p.i("shopCartID")));
        if (found.isEmpty()) {
            return fail("The goods are not in your shopping cart");
        }
        CartRow r = found.get(0);
        int n = p.i("num");
        if (n < 1) {
            return fail("The quantity must be at least 1");
        }
        if (n > d.spec(d.goods(r.goodsID), r.specificationID).stock) {
            return fail("Insufficient stock");
        }
        r.buyNum = n;
        return ok("Quantity changed");
    }

    private String cartDelete(Params p) {
        List<CartRow> found = rows(p.i("userID"), ids(p.s("shopCartIDStr")));
        if (found.isEmpty()) {
            return fail("Please choose the goods to delete");
        }
        d.cart.removeAll(found);
        return ok("Deleted");
    }

    private String cartEmpty(Params p) {
        d.cart.removeAll(rows(p.i("userID"), null));
        return ok("The shopping cart is empty");
    }

    // ---- checkout and orders ----

    /** A goods line; null when the goods are not on sale or the spec is not theirs. */
    private Line line(int goodsID, int specID, int num) {
        Goods g = d.goods(goodsID);
        Spec sp = g == null || !g.onSale ? null : d.spec(g, specID);
        if (sp == null || num < 1) {
            return null;
        }
        Line l = new Line();
        l.goods = g;
        l.spec = sp;
        l.num = num;
        return l;
    }

    /** Lines from the goods JSON [{"GoodsID","SpecificationsID","BuyNum"}]; null when any is invalid. */
    private List<Line> lines(String json) {
        JsonArray items = array(json);
        if (items == null) {
            return null;
        }
        List<Line> lines = new ArrayList<>();
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject();
            Line l = line(num(str(o, "GoodsID")), num(str(o, "SpecificationsID")), num(str(o, "BuyNum")));
            if (l == null) {
                return null;
            }
            lines.add(l);
        }
        return lines;
    }

    private List<Line> lines(List<CartRow> rows) {
        List<Line> lines = new ArrayList<>();
        for (CartRow r : rows) {
            Line l = line(r.goodsID, r.specificationID, r.buyNum);
            if (l == null) {
                return null;
            }
            lines.add(l);
        }
        return lines;
    }

    private static BigDecimal amount(List<Line> lines) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Line l : lines) {
            sum = sum.add(Data.dec(l.spec.specificationPrice).multiply(BigDecimal.valueOf(l.num)));
        }
        return sum;
    }

    private static List<Integer> goodsIDs(List<Line> lines) {
        List<Integer> list = new ArrayList<>();
        for (Line l : lines) {
            list.add(l.goods.goodsID);
        }
        return list;
    }

    private String preview(List<Line> lines) {
        if (lines == null || lines.isEmpty()) {
            return none("The goods are not available");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        int count = 0;
        for (Line l : lines) {
            count += l.num;
            list.add(m("goodsID", l.goods.goodsID, "goodsName", l.goods.goodsName, "goodsImg", l.goods.goodsImg,
                    "specificationName", l.spec.specificationName,
                    "specificationPrice", Data.money(Data.dec(l.spec.specificationPrice)),
                    "specificationPriceID", l.spec.specificationID, "buyNum", l.num));
        }
        BigDecimal amount = amount(lines), freight = d.freight(goodsIDs(lines), null);
        return ok("", m("goodsList", list, "orderCount", count, "totalAmount", Data.money(amount),
                "totalGoodsFreight", Data.money(freight), "totalOrderFess", Data.money(amount.add(freight))));
    }

    private String settlement(Params p) {
        return preview(lines(p.s("goodsList")));
    }

    private String cartSettlement(Params p) {
        return preview(lines(rows(p.i("userID"), ids(p.s("shopCartIDStr")))));
    }

    private Store approvedStore(int id) {
        Store st = d.store(id);
        return st != null && "2".equals(st.auditState) ? st : null;
    }

    private String freight(Params p) {
        Store st = approvedStore(p.i("storeID"));
        if (st == null) {
            return fail("Please choose a store");
        }
        List<Integer> goodsIDs = new ArrayList<>(ids(p.s("goodsStr")));
        goodsIDs.removeIf(id -> d.goods(id) == null);
        if (goodsIDs.isEmpty()) {
            return fail("The goods do not exist");
        }
        return ok("", m("totalGoodsFreight", Data.money(d.freight(goodsIDs, st))));
    }

    /** The first line whose spec lacks stock for all lines together, or null. */
    private Line shortOfStock(List<Line> lines) {
        Map<Spec, Integer> need = new LinkedHashMap<>();
        for (Line l : lines) {
            need.merge(l.spec, l.num, Integer::sum);
        }
        for (Line l : lines) {
            if (need.get(l.spec) > l.spec.stock) {
                return l;
            }
        }
        return null;
    }

    /** Creates an unpaid order and reserves the stock. */
    private Order createOrder(User u, Store st, List<Line> lines, Params p) {
        Order o = new Order();
        o.orderID = d.next("order");
        o.userID = u.userID;
        o.storeID = st.storeID;
        do {
            o.orderSN = new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()) + d.digits(4);
        } while (orderBySN(o.orderSN) != null);
        o.storeName = st.storeName;
        o.storeAddress = st.storeAddress + " " + st.addressDetail;
        o.contactsName = st.contactsName;
        o.contactsTel = st.contactsTel;
        o.cardMaster = "1".equals(st.isAlipay) ? st.alipayName : st.bankCardMaster;
        o.account = "1".equals(st.isAlipay) ? st.alipayAccount : st.bankCardAccount;
        o.orderState = "0";
        o.paymentType = p.s("paymentType").isEmpty() ? "0" : p.s("paymentType");
        o.orderMemo = p.s("memo");
        o.pickupCode = u.pickupCode;
        BigDecimal amount = amount(lines), freight = d.freight(goodsIDs(lines), st);
        o.totalAmount = Data.money(amount);
        o.freight = Data.money(freight);
        o.totalFess = Data.money(amount.add(freight));
        o.addTime = Data.now();
        for (Line l : lines) {
            OrderGoods og = new OrderGoods();
            og.orderGoodsID = d.next("orderGoods");
            og.orderID = o.orderID;
            og.goodsID = l.goods.goodsID;
            og.specificationID = l.spec.specificationID;
            og.goodsName = l.goods.goodsName;
            og.goodsImg = l.goods.goodsImg;
            og.specificationName = l.spec.specificationName;
            og.specificationPrice = Data.money(Data.dec(l.spec.specificationPrice));
            og.buyNum = l.num;
            l.spec.stock -= l.num;
            o.lines.add(og);
        }
        d.orders.add(o);
        return o;
    }

    private Order orderBySN(String sn) {
        for (Order o : d.orders) {
            if (o.orderSN.equals(sn)) {
                return o;
            }
        }
        return null;
    }

    private Map<String, Object> orderMap(Order o) {
        List<Map<String, Object>> goods = new ArrayList<>();
        for (OrderGoods l : o.lines) {
            goods.add(m("orderID", o.orderID, "goodsID", l.goodsID, "goodsName", l.goodsName, "goodsImg", l.goodsImg,
                    "specificationName", l.specificationName, "specificationPrice", l.specificationPrice,
                    "specificationPriceID", l.specificationID, "buyNum", l.buyNum));
        }
        return m("orderID", o.orderID, "orderSN", o.orderSN, "orderState", o.orderState, "storeID", o.storeID,
                "storeName", o.storeName, "storeAddress", o.storeAddress, "contactsName", o.contactsName,
                "contactsTel", o.contactsTel, "cardMaster", o.cardMaster, "account", o.account,
                "paymentType", o.paymentType, "orderMemo", o.orderMemo, "pickupCode", o.pickupCode,
                "goodsCount", o.count(), "orderCount", o.count(), "totalAmount", o.totalAmount, "freight", o.freight,
                "totalFess", o.totalFess, "addTime", o.addTime, "paymentTime", o.paymentTime,
                "finishTime", o.finishTime, "orderGoodsList", goods);
    }

    private String orderAdd(Params p) {
        User u = d.user(p.i("userID"));
        if (u == null) {
            return fail("Please log in first");
        }
        List<Line> lines = lines(p.s("orderList"));
        if (lines == null) {
            return env(103, "The goods are no longer on sale", new LinkedHashMap<>());
        }
        Store st = approvedStore(p.i("storeID"));
        if (st == null) {
            return env(103, "The store is not available", new LinkedHashMap<>());
        }
        Line shortLine = shortOfStock(lines);
        if (shortLine != null) {
            return env(103, "Insufficient stock: " + shortLine.goods.goodsName, new LinkedHashMap<>());
        }
        return ok("The order has been placed", orderMap(createOrder(u, st, lines, p)));
    }

    private String orderAddByCart(Params p) {
        User u = d.user(p.i("userID"));
        if (u == null) {
            return fail("Please log in first");
        }
        List<CartRow> rows = rows(u.userID, ids(p.s("userShopCartStr")));
        if (rows.isEmpty()) {
            return none("The goods are no longer in your shopping cart");
        }
        List<Line> lines = lines(rows);
        if (lines == null) {
            return fail("The goods are no longer on sale");
        }
        Store st = approvedStore(p.i("storeID"));
        if (st == null) {
            return fail("The store is not available");
        }
        Line shortLine = shortOfStock(lines);
        if (shortLine != null) {
            return fail("Insufficient stock: " + shortLine.goods.goodsName);
        }
        Order o = createOrder(u, st, lines, p);
        d.cart.removeAll(rows);
        return ok("The order has been placed", orderMap(o));
    }

    private static String b64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private String payCashier(Params p) {
        Order o = orderBySN(p.s("order_sn"));
        if (o == null) {
            return fail("The order does not exist");
        }
        if (!"0".equals(o.orderState)) {
            return fail("The order status has changed");
        }
        if ("2".equals(p.s("pay_type"))) {
            // This string holds only the trade number, the amount and the subject. It has no app
            // ID, method or signature, unlike the signed order string that the Alipay SDK expects
            // to receive from a real server.
            return ok("", m("alipay_result", "out_trade_no=" + o.orderSN + "&total_amount=" + o.totalFess
                    + "&subject=Order " + o.orderSN));
        }
        if (!"3".equals(p.s("pay_type"))) {
            return fail("Unsupported payment type");
        }
        String appid = "wxchangdian", partnerid = "18090", prepayid = "wx" + o.orderSN, pkg = "Sign=WXPay";
        String noncestr = Data.md5(o.orderSN + System.nanoTime()).substring(0, 16);
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        // This signature differs from WeChat Pay's APP signing, which covers only the request
        // fields and appends the merchant's API key before the uppercase MD5. Here no key is
        // appended and an extra total field is included, so WeChat Pay itself would not accept
        // these parameters.
        String sign = Data.md5("appid=" + appid + "&noncestr=" + noncestr + "&package=" + pkg + "&partnerid="
                + partnerid + "&prepayid=" + prepayid + "&timestamp=" + timestamp + "&total=" + o.totalFess).toUpperCase();
        return ok("", m("appid", b64(appid), "noncestr", b64(noncestr), "packageValue", b64(pkg),
                "partnerid", b64(partnerid), "prepayid", b64(prepayid), "sign", b64(sign), "timestamp", b64(timestamp)));
    }

    private String orderList(Params p) {
        String state = p.s("orderState");
        List<Order> list = new ArrayList<>();
        for (Order o : d.orders) {
            if (o.userID == p.i("userID") && ("-1".equals(state) || state.isEmpty() || o.orderState.equals(state)
                    || "4".equals(state) && "5".equals(o.orderState))) {
                list.add(0, o);
            }
        }
        List<Map<String, Object>> maps = new ArrayList<>();
        for (Order o : page(list, p, "pageSize")) {
            maps.add(orderMap(o));
        }
        return maps.isEmpty() ? none("No orders") : ok("", m("orderList", maps));
    }

    private String orderInfo(Params p) {
        Order o = d.order(p.i("orderID"));
        return o == null ? none("The order does not exist") : ok("", orderMap(o));
    }

    private String orderEdit(Params p) {
        Order o = d.order(p.i("orderID"));
        if (o == null) {
            return fail("The order does not exist");
        }
        String type = p.s("changeType");
        if ("1".equals(type) && "3".equals(o.orderState)) {
            o.orderState = "4";
            o.finishTime = Data.now();
            d.addMessage(o.userID, 3, o.orderID, "Order completed",
                    "Your order " + o.orderSN + " is complete. Thank you for shopping with us.", "");
            return ok("Receipt confirmed");
        }
        if ("2".equals(type) && "0".equals(o.orderState)) {
            o.orderState = "6";
            for (OrderGoods l : o.lines) {
                Goods g = d.goods(l.goodsID);
                Spec sp = g == null ? null : d.spec(g, l.specificationID);
                if (sp != null) {
                    sp.stock += l.buyNum;
                }
            }
            d.addMessage(o.userID, 3, o.orderID, "Order cancelled", "Your order " + o.orderSN + " has been cancelled.", "");
            return ok("The order has been cancelled");
        }
        return fail("The order status has changed");
    }

    private String commentAdd(Params p) {
        Order o = d.order(p.i("orderID"));
        if (o == null || o.userID != p.i("userID")) {
            return fail("The order does not exist");
        }
        if (!"4".equals(o.orderState)) {
            return fail("The order status has changed");
        }
        JsonArray items = array(p.s("commentList"));
        if (items == null) {
            return fail("Please write a comment");
        }
        List<Comment> added = new ArrayList<>();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            Comment c = new Comment();
            c.goodsID = num(str(item, "GoodsID"));
            c.commentContent = str(item, "CommentContent");
            c.goodsScore = Math.max(1, Math.min(5, num(str(item, "GoodsScore"))));
            c.images = Data.images(str(item, "CommentImgStr"));
            boolean inOrder = false;
            for (OrderGoods l : o.lines) {
                inOrder |= l.goodsID == c.goodsID;
            }
            if (!inOrder) {
                return fail("The goods are not in this order");
            }
            if (c.commentContent.isEmpty()) {
                return fail("Please write a comment");
            }
            c.orderID = o.orderID;
            c.userID = o.userID;
            c.addTime = Data.now();
            added.add(c);
        }
        for (Comment c : added) {
            c.commentID = d.next("comment");
            d.comments.add(c);
        }
        o.orderState = "5";
        return ok("Thank you for your comment");
    }

    // ---- stores, join applications, regions ----

    private Map<String, Object> storeMap(Store st) {
        return m("storeID", st.storeID, "storeName", st.storeName, "storeAddress", st.storeAddress + " " + st.addressDetail,
                "cityName", st.cityName, "contactsName", st.contactsName, "contactsTel", st.contactsTel,
                "isAlipay", st.isAlipay, "isBankCard", st.isBankCard, "latitude", st.latitude, "longitude", st.longitude);
    }

    private List<Store> approvedStores(Params p) {
        double lat = Data.dec(p.s("latitude")).doubleValue(), lng = Data.dec(p.s("longitude")).doubleValue();
        List<Store> list = new ArrayList<>();
        for (Store st : d.stores) {
            if ("2".equals(st.auditState) && (p.s("cityName").isEmpty() || p.s("cityName").equals(st.cityName))) {
                list.add(st);
            }
        }
        if (lat != 0 || lng != 0) {
            list.sort(Comparator.comparingDouble(st -> Math.pow(Data.dec(st.latitude).doubleValue() - lat, 2)
                    + Math.pow(Data.dec(st.longitude).doubleValue() - lng, 2)));
        }
        return list;
    }

    private String storeList(Params p) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store st : page(approvedStores(p), p, "pageSize")) {
            list.add(storeMap(st));
        }
        return list.isEmpty() ? none("No stores") : ok("", m("storeList", list));
    }

    private String storeAllList(Params p) {
        Map<String, List<Map<String, Object>>> cities = new LinkedHashMap<>();
        for (Store st : approvedStores(p)) {
            cities.computeIfAbsent(st.cityName, c -> new ArrayList<>()).add(storeMap(st));
        }
        List<Map<String, Object>> list = new ArrayList<>();
        cities.forEach((city, stores) -> list.add(m("cityName", city, "storeCount", stores.size(), "storeList", stores)));
        return list.isEmpty() ? noneList("No stores") : ok("", list);
    }

    private String storeJoinInfo(Params p) {
        Store st = d.storeOf(p.i("userID"));
        if (st == null) {
            return none("No application yet");
        }
        return ok("", m("storeID", st.storeID, "storeName", st.storeName, "storeAddress", st.storeAddress,
                "addressDetail", st.addressDetail, "contactsName", st.contactsName, "contactsTel", st.contactsTel,
                "auditState", st.auditState, "noPassReason", st.noPassReason, "storeGalleryList", imageList(st.images)));
    }

    private static String checkJoin(String name, String address, String detail, String contact, String tel) {
        if (name.isEmpty()) {
            return "Please enter the name";
        }
        if (address.isEmpty()) {
            return "Please choose the address";
        }
        if (detail.isEmpty()) {
            return "Please enter the detailed address";
        }
        if (contact.isEmpty()) {
            return "Please enter the contact person";
        }
        if (tel.length() != 11) {
            return "Please enter a valid phone number";
        }
        return null;
    }

    private String storeJoin(Params p, boolean edit) {
        User u = d.user(p.i("userID"));
        if (u == null) {
            return fail("Please log in first");
        }
        Store st = d.storeOf(u.userID);
        if (edit && (st == null || st.storeID != p.i("storeID"))) {
            return fail("The application does not exist");
        }
        if (!edit && st != null) {
            return fail("You have already applied");
        }
        String error = checkJoin(p.s("storeName"), p.s("storeAddress"), p.s("addressDetail"),
                p.s("contactsName"), p.s("contactsTel"));
        List<Image> images = Data.images(p.s("storeGalleryStr"));
        if (error == null && (images.isEmpty() || !allHttp(images))) {
            error = "Please upload store pictures";
        }
        if (error != null) {
            return fail(error);
        }
        if (!edit) {
            st = new Store();
            st.storeID = d.next("store");
            st.userID = u.userID;
            d.stores.add(st);
        }
        st.storeName = p.s("storeName");
        st.storeAddress = p.s("storeAddress");
        st.addressDetail = p.s("addressDetail");
        st.cityName = d.cityOf(st.storeAddress);
        st.contactsName = p.s("contactsName");
        st.contactsTel = p.s("contactsTel");
        st.images = images;
        st.auditState = "1";
        st.noPassReason = "";
        return ok("Your application has been submitted for review");
    }

    private String factoryJoinInfo(Params p) {
        Factory f = d.factoryOf(p.i("userID"));
        if (f == null) {
            return none("No application yet");
        }
        return ok("", m("factoryID", f.factoryID, "factoryName", f.factoryName, "factoryAddress", f.factoryAddress,
                "factoryAddressDetail", f.factoryAddressDetail, "contactsName", f.contactsName,
                "contactsTel", f.contactsTel, "auditState", f.auditState, "noPassReason", f.noPassReason));
    }

    private String factoryJoin(Params p, boolean edit) {
        User u = d.user(p.i("userID"));
        if (u == null) {
            return fail("Please log in first");
        }
        Factory f = d.factoryOf(u.userID);
        if (edit && (f == null || f.factoryID != p.i("factoryID"))) {
            return fail("The application does not exist");
        }
        if (!edit && f != null) {
            return fail("You have already applied");
        }
        String error = checkJoin(p.s("factoryName"), p.s("factoryAddress"), p.s("factoryAddressDetail"),
                p.s("contactsName"), p.s("contactsTel"));
        if (error != null) {
            return fail(error);
        }
        if (!edit) {
            f = new Factory();
            f.factoryID = d.next("factory");
            f.userID = u.userID;
            d.factories.add(f);
        }
        f.factoryName = p.s("factoryName");
        f.factoryAddress = p.s("factoryAddress");
        f.factoryAddressDetail = p.s("factoryAddressDetail");
        f.contactsName = p.s("contactsName");
        f.contactsTel = p.s("contactsTel");
        f.auditState = "1";
        f.noPassReason = "";
        return ok("Your application has been submitted for review");
    }

    private Map<String, Object> regionMap(Region r) {
        return m("regionID", r.regionID, "regionName", r.regionName, "childCount", d.children(r.regionID).size());
    }

    private String regionList(Params p) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Region r : d.children(p.i("pid"))) {
            list.add(regionMap(r));
        }
        return list.isEmpty() ? noneList("No regions") : ok("", list);
    }

    /** The region chain (province, city, district, ...) whose names make up the start of addressName. */
    private String addressByName(Params p) {
        String rest = p.s("addressName");
        List<Map<String, Object>> chain = new ArrayList<>();
        int pid = 1;
        boolean found = true;
        while (found && !rest.isEmpty()) {
            found = false;
            for (Region r : d.children(pid)) {
                if (rest.startsWith(r.regionName)) {
                    chain.add(regionMap(r));
                    rest = rest.substring(r.regionName.length());
                    pid = r.regionID;
                    found = true;
                    break;
                }
            }
        }
        return chain.isEmpty() ? noneList("The address was not found") : ok("", chain);
    }

    // ---- messages, feedback, settings ----

    private String messageList(Params p) {
        List<Message> list = new ArrayList<>();
        for (Message msg : d.messages) {
            if (msg.userID == p.i("user_id") && !msg.deleted) {
                list.add(0, msg);
            }
        }
        List<Map<String, Object>> maps = new ArrayList<>();
        for (Message msg : page(list, p, "page_size")) {
            maps.add(m("infoID", msg.infoID, "type", msg.type, "logoID", msg.logoID, "title", msg.title,
                    "content", msg.content, "addTime", msg.addTime, "isRead", msg.read ? "1" : "0", "infoUrl", msg.infoUrl));
        }
        return maps.isEmpty() ? noneList("No messages") : ok("", maps);
    }

    private Message message(Params p) {
        for (Message msg : d.messages) {
            if (msg.infoID == p.i("info_id") && msg.userID == p.i("user_id") && !msg.deleted) {
                return msg;
            }
        }
        return null;
    }

    private String messageRead(Params p) {
        Message msg = message(p);
        if (msg == null) {
            return fail("The message does not exist");
        }
        msg.read = true;
        return ok("Read");
    }

    private String messageDelete(Params p) {
        Message msg = message(p);
        if (msg == null) {
            return fail("The message does not exist");
        }
        msg.deleted = true;
        return ok("Deleted");
    }

    private String messagesClear(Params p) {
        if (d.user(p.i("user_id")) == null) {
            return fail("Please log in first");
        }
        for (Message msg : d.messages) {
            msg.deleted |= msg.userID == p.i("user_id");
        }
        return ok("All messages cleared");
    }

    private String feedback(Params p) {
        User u = d.user(p.i("user_id"));
        if (u == null) {
            return fail("Please log in first");
        }
        if (p.s("feed_back_content").isEmpty()) {
            return fail("Please describe the problem");
        }
        if (p.s("tel_phone").length() < 11) {
            return fail("Please enter a valid phone number");
        }
        Feedback f = new Feedback();
        f.userID = u.userID;
        f.content = p.s("feed_back_content");
        f.type = p.s("feed_back_type").isEmpty() ? "6" : p.s("feed_back_type");
        f.telPhone = p.s("tel_phone");
        f.images = Data.images(p.s("feed_backimg_str"));
        f.addTime = Data.now();
        d.feedback.add(f);
        return ok("Thank you for your feedback");
    }

    private String deviceState(Params p) {
        if (p.s("device_token").isEmpty()) {
            return fail("No device token");
        }
        bindDevice(p.s("device_token"), p.s("device_type"), d.user(p.i("user_id")) == null ? 0 : p.i("user_id"));
        return ok("Updated");
    }

    private String version(Params p) {
        Data.Version v = d.version;
        if (!v.category.equals(p.s("category"))) {
            return none("No version");
        }
        return ok("", m("versionNum", v.versionNum, "versionName", v.versionName, "updateContent", v.updateContent,
                "ismustUpdate", v.ismustUpdate, "itunesUrl", v.itunesUrl, "updateTime", v.updateTime));
    }

    private String cancelReasons() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String r : d.cancelReasons) {
            list.add(m("setContent", r));
        }
        return list.isEmpty() ? noneList("None") : ok("", list);
    }

    private String upload(Params p, List<Upload> files) {
        if (files.isEmpty()) {
            return env(102, "Please choose a picture", new ArrayList<>());
        }
        String type = p.s("source_type").isEmpty() ? "0" : p.s("source_type").replaceAll("[^0-9A-Za-z]", "");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Upload f : files) {
            String ext = f.fileName.matches(".*\\.[A-Za-z0-9]{1,5}") ? f.fileName.substring(f.fileName.lastIndexOf('.'))
                    : ".jpg";
            String path = "upload/" + type + "/" + d.next("upload") + ext.toLowerCase();
            d.uploads.put(path, f.bytes);
            String known = ShopServer.contentType(path);
            d.uploadTypes.put(path, !known.endsWith("octet-stream") || f.contentType.isEmpty() ? known : f.contentType);
            String url = Data.url(path);
            list.add(m("thumbImgUrl", url, "bigImgUrl", url, "sourceImgUrl", url));
        }
        return ok("Uploaded", list);
    }
}
