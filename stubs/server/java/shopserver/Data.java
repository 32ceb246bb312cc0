// Part of the replacement shop server (stubs/server): its in-memory data, loaded from seed.json.
package shopserver;

import com.google.gson.Gson;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;

/**
 * The shop's data, kept in memory and seeded from seed.json. Entity fields are public so tests can
 * read what the server stored; they are changed only under the server's lock.
 */
public class Data {

    public static class User {
        public int userID;
        public String loginName, loginPwd, nickName, headImg = "", pickupCode, accessToken = "", addTime;
        public boolean cancelled;
        String password; // seed only: plain password, hashed at load
    }

    public static class Device {
        public String deviceToken, deviceType;
        public int userID;
    }

    public static class VerifyCode {
        public String loginName, type, code;
        public long expiresAt;
        public boolean used;
    }

    public static class GoodsClass {
        public int goodsClassID, parentID, sort;
        public String goodsClassName, classImg;
    }

    public static class Image {
        public int galleryID;
        public String thumbImg, bigImg, sourceImg;

        Image(int galleryID, String thumbImg, String bigImg, String sourceImg) {
            this.galleryID = galleryID;
            this.thumbImg = thumbImg;
            this.bigImg = bigImg;
            this.sourceImg = sourceImg;
        }
    }

    public static class Spec {
        public int specificationID, goodsID, stock;
        public String specificationName, specificationPrice;
        public boolean isDefault;
    }

    public static class Goods {
        public int goodsID, firstClassID, secondClassID, goodsSaleNum, sort;
        public String goodsName, goodsImg, goodsDetailUrl = "", freight = "0.00", addTime;
        public boolean onSale = true;
        public List<Spec> specs = new ArrayList<>();
        public List<Image> images = new ArrayList<>();
        List<String> gallery; // seed only
    }

    public static class Advert {
        public int advertID, sort;
        public String advertType, linkUrl = "", keyID = "0", bigImg;
    }

    public static class Store {
        public int storeID, userID;
        public String storeName, storeAddress, addressDetail = "", cityName = "", contactsName, contactsTel,
                auditState = "2", noPassReason = "", isAlipay = "0", alipayName = "", alipayAccount = "",
                isBankCard = "0", bankCardMaster = "", bankCardAccount = "", freight = "0.00",
                latitude = "0", longitude = "0";
        public List<Image> images = new ArrayList<>();
        List<String> gallery; // seed only
    }

    public static class Factory {
        public int factoryID, userID;
        public String factoryName, factoryAddress, factoryAddressDetail, contactsName, contactsTel,
                auditState = "1", noPassReason = "";
    }

    public static class CartRow {
        public int shopCartID, userID, goodsID, specificationID, buyNum;
    }

    public static class OrderGoods {
        public int orderGoodsID, orderID, goodsID, specificationID, buyNum;
        public String goodsName, goodsImg, specificationName, specificationPrice;
    }

    public static class Order {
        public int orderID, userID, storeID;
        public String orderSN, storeName, storeAddress, contactsName, contactsTel, cardMaster, account,
                orderState, paymentType, orderMemo, pickupCode, totalAmount, freight, totalFess, addTime,
                paymentTime = "", finishTime = "";
        public List<OrderGoods> lines = new ArrayList<>();

        public int count() {
            int n = 0;
            for (OrderGoods l : lines) {
                n += l.buyNum;
            }
            return n;
        }
    }

    public static class Comment {
        public int commentID, orderID, goodsID, userID, goodsScore;
        public String commentContent, addTime;
        public List<Image> images = new ArrayList<>();
        List<String> gallery; // seed only
    }

    public static class Collection {
        public int userID, goodsID;
        public String addTime;
    }

    public static class Message {
        public int infoID, userID, type, logoID;
        public String title, content, infoUrl = "", addTime;
        public boolean read, deleted;
    }

    public static class Feedback {
        public int userID;
        public String content, type, telPhone, addTime;
        public List<Image> images = new ArrayList<>();
    }

    public static class Region {
        public int regionID, pid, layerID;
        public String regionName;
    }

    public static class Version {
        public String category, versionNum, versionName, updateContent, ismustUpdate, itunesUrl, updateTime;
    }

    /** The layout of seed.json. */
    static class Seed {
        String serviceNumber;
        Version version;
        Map<String, String> explainPages, storeJoinIntro;
        List<String> cancelReasons, hotWords;
        List<GoodsClass> classes;
        List<Goods> goods;
        List<Advert> adverts;
        List<User> users;
        List<Comment> comments;
        List<Store> stores;
        List<Region> regions;
    }

    final Random random = new SecureRandom();
    String serviceNumber;
    Version version;
    Map<String, String> explainPages, storeJoinIntro;
    List<String> cancelReasons, hotWords;
    List<GoodsClass> classes;
    List<Goods> goods;
    List<Advert> adverts;
    List<User> users;
    List<Comment> comments;
    List<Store> stores;
    List<Region> regions;
    List<Device> devices;
    List<VerifyCode> codes;
    List<Factory> factories;
    List<CartRow> cart;
    List<Order> orders;
    List<Collection> collections;
    List<Message> messages;
    List<Feedback> feedback;
    /** Uploaded files by path ("upload/5/1.jpg"), with their content type. */
    Map<String, byte[]> uploads;
    Map<String, String> uploadTypes;
    private Map<String, Integer> lastIds;

    /** (Re)loads everything from the seed file's JSON text; all earlier changes are dropped. */
    void load(String seedJson) {
        Seed s = new Gson().fromJson(seedJson, Seed.class);
        serviceNumber = s.serviceNumber;
        version = s.version;
        version.itunesUrl = url(version.itunesUrl);
        explainPages = new HashMap<>();
        s.explainPages.forEach((id, page) -> explainPages.put(id, url(page)));
        storeJoinIntro = s.storeJoinIntro;
        storeJoinIntro.put("backgroundImg", url(storeJoinIntro.get("backgroundImg")));
        cancelReasons = s.cancelReasons;
        hotWords = s.hotWords;
        classes = s.classes;
        goods = s.goods;
        adverts = s.adverts;
        users = s.users;
        comments = s.comments;
        stores = s.stores;
        regions = s.regions;
        devices = new ArrayList<>();
        codes = new ArrayList<>();
        factories = new ArrayList<>();
        cart = new ArrayList<>();
        orders = new ArrayList<>();
        collections = new ArrayList<>();
        messages = new ArrayList<>();
        feedback = new ArrayList<>();
        uploads = new HashMap<>();
        uploadTypes = new HashMap<>();
        lastIds = new HashMap<>();
        for (GoodsClass c : classes) {
            c.classImg = url(c.classImg);
        }
        for (Goods g : goods) {
            seen("goods", g.goodsID);
            g.goodsImg = url(g.goodsImg);
            g.goodsDetailUrl = g.goodsDetailUrl.isEmpty() ? "" : url(g.goodsDetailUrl);
            for (String img : g.gallery) {
                g.images.add(new Image(next("gallery"), url(img), url(img), url(img)));
            }
            for (Spec sp : g.specs) {
                sp.specificationID = next("spec");
                sp.goodsID = g.goodsID;
            }
        }
        for (Advert a : adverts) {
            a.bigImg = url(a.bigImg);
            a.linkUrl = a.linkUrl.isEmpty() ? "" : url(a.linkUrl);
        }
        for (User u : users) {
            seen("user", u.userID);
            u.loginPwd = md5(md5(u.password));
        }
        for (Comment c : comments) {
            seen("comment", c.commentID);
            if (c.gallery != null) {
                for (String img : c.gallery) {
                    c.images.add(new Image(0, url(img), url(img), url(img)));
                }
            }
        }
        for (Store st : stores) {
            seen("store", st.storeID);
            for (String img : st.gallery) {
                st.images.add(new Image(0, url(img), url(img), url(img)));
            }
        }
    }

    // ---- ids, time, money ----

    private void seen(String kind, int id) {
        lastIds.merge(kind, id, Math::max);
    }

    int next(String kind) {
        return lastIds.merge(kind, 1, Integer::sum);
    }

    static String url(String path) {
        return path.startsWith("http") ? path : ShopServer.BASE + path;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static BigDecimal dec(String money) {
        try {
            return new BigDecimal(money.trim());
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }

    static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    // ---- lookups ----

    static <T> T first(List<T> list, Predicate<T> test) {
        for (T t : list) {
            if (test.test(t)) {
                return t;
            }
        }
        return null;
    }

    User user(int id) {
        return first(users, u -> u.userID == id && !u.cancelled);
    }

    /** The active (not cancelled) user with this login name. */
    User userByPhone(String phone) {
        return first(users, u -> u.loginName.equals(phone) && !u.cancelled);
    }

    Goods goods(int id) {
        return first(goods, g -> g.goodsID == id);
    }

    Spec spec(Goods g, int specID) {
        return first(g.specs, sp -> sp.specificationID == specID);
    }

    Store store(int id) {
        return first(stores, st -> st.storeID == id);
    }

    Store storeOf(int userID) {
        return first(stores, st -> userID > 0 && st.userID == userID);
    }

    Factory factoryOf(int userID) {
        return first(factories, f -> userID > 0 && f.userID == userID);
    }

    Order order(int id) {
        return first(orders, o -> o.orderID == id);
    }

    Region region(int id) {
        return first(regions, r -> r.regionID == id);
    }

    List<Region> children(int pid) {
        List<Region> list = new ArrayList<>();
        for (Region r : regions) {
            if (r.pid == pid && r.regionID != pid) {
                list.add(r);
            }
        }
        return list;
    }

    // ---- derived values ----

    /** Display price: the lowest specification price. */
    String price(Goods g) {
        BigDecimal min = null;
        for (Spec sp : g.specs) {
            BigDecimal p = dec(sp.specificationPrice);
            if (min == null || p.compareTo(min) < 0) {
                min = p;
            }
        }
        return money(min == null ? BigDecimal.ZERO : min);
    }

    int stock(Goods g) {
        int n = 0;
        for (Spec sp : g.specs) {
            n += sp.stock;
        }
        return n;
    }

    /** Average comment score with one decimal, "5.0" without comments. */
    String score(Goods g) {
        int n = 0, sum = 0;
        for (Comment c : comments) {
            if (c.goodsID == g.goodsID) {
                n++;
                sum += c.goodsScore;
            }
        }
        return n == 0 ? "5.0" : String.format(java.util.Locale.US, "%.1f", (double) sum / n);
    }

    String isStore(User u) {
        Store st = storeOf(u.userID);
        return st != null && "2".equals(st.auditState) ? "1" : "0";
    }

    String isJoin(User u) {
        Factory f = factoryOf(u.userID);
        return f != null && "2".equals(f.auditState) ? "1" : "0";
    }

    /** Freight of an order: each distinct goods' freight once, plus the store's extra (store may be null). */
    BigDecimal freight(java.util.Collection<Integer> goodsIDs, Store store) {
        BigDecimal sum = store == null ? BigDecimal.ZERO : dec(store.freight);
        for (int id : new java.util.LinkedHashSet<>(goodsIDs)) {
            Goods g = goods(id);
            if (g != null) {
                sum = sum.add(dec(g.freight));
            }
        }
        return sum;
    }

    /** The city of a "province+city+district" address, found among the region names. */
    String cityOf(String address) {
        for (Region r : regions) {
            if (r.layerID == 2 && address.contains(r.regionName)) {
                return r.regionName;
            }
        }
        return "";
    }

    /** Parses an image string: images joined by "|", each "thumbUrl,bigUrl,sourceUrl" (or one URL). */
    static List<Image> images(String text) {
        List<Image> list = new ArrayList<>();
        for (String item : text.split("\\|")) {
            String[] p = item.trim().split(",");
            if (p.length == 0 || p[0].trim().isEmpty()) {
                continue;
            }
            String thumb = p[0].trim();
            String big = p.length > 1 ? p[1].trim() : thumb;
            String source = p.length > 2 ? p[2].trim() : big;
            list.add(new Image(0, thumb, big, source));
        }
        return list;
    }

    Message addMessage(int userID, int type, int logoID, String title, String content, String infoUrl) {
        Message m = new Message();
        m.infoID = next("message");
        m.userID = userID;
        m.type = type;
        m.logoID = logoID;
        m.title = title;
        m.content = content;
        m.infoUrl = infoUrl;
        m.addTime = now();
        messages.add(m);
        return m;
    }
}
