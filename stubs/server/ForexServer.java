/*
 * Stand-in for the app's web service (sign-in, registration, advert and market data), which can't
 * be reached from here. Run it from the project root: java stubs/server/ForexServer.java
 * It answers http://host:port/service/<method> (settings.properties) in the shapes the app reads,
 * keeps the users it registers in memory beside the demo user of its settings, prints the OTPs and
 * mails it "sends" on its console, and computes the market tables from rates.properties, with the
 * forward rows dated from today.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;

public class ForexServer {
    static final String DIR = "stubs/server/";
    static final String[] CROSSES = {"EUR", "GBP", "JPY", "CAD", "CHF", "AUD"};
    static final Properties settings = new Properties(), rates = new Properties();
    static final List<User> users = new ArrayList<>();
    static final Map<String, String> otps = new HashMap<>();
    static final Random random = new Random();

    static class User {
        String id, name, password, email, mobile;
        boolean active;
        final Set<String> verified = new HashSet<>();
    }

    public static void main(String[] args) throws IOException {
        settings.load(new FileInputStream(DIR + "settings.properties"));
        rates.load(new FileInputStream(DIR + "rates.properties"));
        addUser(setting("demo.name"), setting("demo.password"), setting("demo.email"), setting("demo.mobile")).active = true;
        HttpServer server = HttpServer.create(new InetSocketAddress(setting("host"), Integer.parseInt(setting("port"))), 0);
        server.createContext("/service/", ForexServer::service);
        server.createContext("/advert.png", exchange -> send(exchange, "image/png", Files.readAllBytes(Paths.get(DIR + "advert.png"))));
        server.start();
        System.out.println("Forex stand-in listening on " + base() + "service/");
    }

    static String setting(String name) {
        return System.getProperty(name, settings.getProperty(name));
    }

    static String base() {
        return "http://" + setting("host") + ":" + setting("port") + "/";
    }

    static void service(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestURI().getPath().substring("/service/".length());
        Map<String, String> p = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] nameValue = pair.split("=", 2);
            p.put(nameValue[0], URLDecoder.decode(nameValue.length > 1 ? nameValue[1] : "", StandardCharsets.UTF_8));
        }
        System.out.println("Call " + method);
        String reply;
        if (!setting("key").equals(p.get("key"))) {
            reply = reply("Error", quote("INVALID KEY"));
        } else {
            switch (method) {
                case "CheckLogin": reply = checkLogin(p.get("p1"), p.get("p2")); break;
                case "Registration": reply = register(p.get("p1"), p.get("p2"), p.get("p3"), p.get("p4")); break;
                case "GetData": reply = getData(p.get("p5").split("~", -1)); break;
                case "SetData": reply = setData(p.get("p5").split("~", -1)); break;
                case "GetDataOHLC": reply = ohlc(); break;
                case "GetUsdInrData": reply = usdInr(); break;
                case "GetUsdInrMonthEndData": reply = usdForward(true); break;
                case "GetUsdInrExactMonthData": reply = usdForward(false); break;
                case "GetExactMonthINRCrossesData": reply = crosses(false); break;
                case "GetExactMonthUSDCrossesData": reply = crosses(true); break;
                default: reply = reply("Error", quote("UNKNOWN METHOD"));
            }
        }
        send(exchange, "application/json", reply.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    // ---- users ----

    static User addUser(String name, String password, String email, String mobile) {
        User user = new User();
        user.id = String.valueOf(1001 + users.size());
        user.name = name;
        user.password = password;
        user.email = email;
        user.mobile = mobile;
        users.add(user);
        return user;
    }

    /** The user with this email, mobile number or id. */
    static User find(String key) {
        for (User user : users) {
            if (user.email.equalsIgnoreCase(key) || user.mobile.equals(key) || user.id.equals(key)) return user;
        }
        return null;
    }

    static String checkLogin(String name, String password) {
        User user = find(name);
        if (user == null || !user.active || !user.password.equals(password)) return record("Ok", "Result", "false");
        return record("Ok", "Result", "true", "Userid", user.id, "FullName", user.name, "EmailId", user.email,
                "AgentID", setting("agent"), "RoleID", setting("role"), "Roledetail", setting("roledetail"),
                "days", "0", "LastChangeUserid", user.id, "ChangePassword", "N");
    }

    static String register(String name, String password, String email, String mobile) {
        if (find(email) != null || find(mobile) != null) return record("Ok", "ReturnVal", "Exists");
        User user = addUser(name, password, email, mobile);
        System.out.println("Registered user " + user.id + ": " + name + ", " + email + ", " + mobile);
        return record("Ok", "ReturnVal", user.id);
    }

    /** 1~M~mobile~~app, 1~E~~email~app: send an OTP; 2~M~mobile~~otp~app, 2~E~~email~otp~app: check it;
     *  3~email: mail the password; 5: the advert. */
    static String getData(String[] a) {
        switch (a[0]) {
            case "1": {
                boolean mobile = a[1].equals("M");
                String to = mobile ? a[2] : a[3];
                User user = find(to);
                if (user == null) return record("Ok", "returnval", mobile ? "INVALID MOBILE NO" : "INVALID EMAIL ID");
                String otp = String.format("%06d", random.nextInt(1000000));
                otps.put(a[1] + "~" + to, otp);
                System.out.println((mobile ? "SMS to " : "Mail to ") + to + ": your OTP is " + otp);
                return record("Ok", "returnval", mobile ? user.mobile : user.email);
            }
            case "2": {
                String to = a[1].equals("M") ? a[2] : a[3];
                if (!a[4].equals(otps.get(a[1] + "~" + to))) return record("Ok", "RETURNVAL", "INVALID OTP");
                otps.remove(a[1] + "~" + to);
                find(to).verified.add(a[1]);
                return record("Ok", "RETURNVAL", "OTP SUCCESS");
            }
            case "3": {
                User user = find(a[1]);
                if (user == null || !user.email.equalsIgnoreCase(a[1])) return record("Ok", "RETURNVAL", "EMAIL ID IS NOT REGISTERED");
                System.out.println("Mail to " + user.email + ": your password is " + user.password);
                return record("Ok", "RETURNVAL", "PASSWORD IS SENT TO YOUR EMAILID");
            }
            case "5":
                return record("Ok", "ImagePath", base() + "advert.png", "ImageUrl", setting("advert.link"),
                        "ExpiryDate", setting("advert.expiry"), "IsActive", setting("advert.active"));
            default:
                return record("Error", "RETURNVAL", "INVALID REQUEST");
        }
    }

    /** 4~id: activate a user whose mobile and email are both verified. */
    static String setData(String[] a) {
        User user = a[0].equals("4") ? find(a[1]) : null;
        if (user == null || !user.verified.containsAll(Arrays.asList("M", "E"))) return record("Error", "RETURNVAL", "INVALID USER");
        user.active = true;
        System.out.println("Activated user " + user.id);
        return record("Ok", "RETURNVAL", "USER ACTIVATED");
    }

    // ---- market data ----

    static double rate(String currency, int index) {
        return Double.parseDouble(rates.getProperty(currency).trim().split("\\s+")[index]);
    }

    static double spread() {
        return Double.parseDouble(rates.getProperty("spread"));
    }

    static LocalDate spot() {
        return LocalDate.now().plusDays(2);
    }

    /** The currency's outright forward rate in INR for this value date. */
    static double forward(String currency, LocalDate date) {
        return rate(currency, 3) * (1 + rate(currency, 4) / 100 * ChronoUnit.DAYS.between(spot(), date) / 365);
    }

    static String ohlc() {
        List<String> items = new ArrayList<>();
        items.add(json("SubHead1", "Open", "SubHead2", "High", "SubHead3", "Low", "SubHead4", "Close"));
        for (String c : new String[] {"USD", "EUR", "GBP", "JPY"}) {
            items.add(json("Heading", c + "/INR", "Open", f(rate(c, 0)), "High", f(rate(c, 1)), "Low", f(rate(c, 2)), "Close", f(rate(c, 3))));
        }
        return reply("Ok", items.toString());
    }

    static String usdInr() {
        String date = ZonedDateTime.now(ZoneId.of("Asia/Kolkata")).format(DateTimeFormatter.ofPattern("EEE MMM dd yyyy HH:mm:ss", Locale.ENGLISH));
        return reply("Ok", Arrays.asList(
                json("SubHead1", "Spot", "SubHead2", "Cash", "SubHead3", "Cash Rate", "SubHead4", "Tom", "SubHead5", "Tom Rate"),
                usdInrSide("1", "Bid", rate("USD", 3) * (1 - spread())),
                usdInrSide("2", "Ask", rate("USD", 3) * (1 + spread())),
                json("modifiedDate", date + " GMT+0530 (India Standard Time)")).toString());
    }

    /** Spot, and the cash (today) and tom (tomorrow) rates, their premiums in paise. */
    static String usdInrSide(String n, String head, double spot) {
        double cash = -spot * rate("USD", 4) / 100 * 2 / 365, tom = cash / 2;
        String cell = "R" + n + "CellValue";
        return json("RowHead" + n, head, cell + 1, f(spot), cell + 2, f2(cash * 100), cell + 3, f(spot + cash),
                cell + 4, f2(tom * 100), cell + 5, f(spot + tom));
    }

    /** Twelve month rows: bid and ask premium in paise, annual premium % and outright rate. */
    static String usdForward(boolean monthEnd) {
        double premium = rate("USD", 4), bid = rate("USD", 3) * (1 - spread()), ask = rate("USD", 3) * (1 + spread());
        List<String> heads = new ArrayList<>(), cells = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            LocalDate date = monthEnd ? spot().plusMonths(i).with(TemporalAdjusters.lastDayOfMonth()) : spot().plusMonths(i + 1);
            heads.add(head(date));
            double share = forward("USD", date) / rate("USD", 3) - 1;
            cells.add(json("CellValue0", f2(bid * share * 100), "CellValue1", f2(premium), "CellValue2", f(bid * (1 + share)),
                    "CellValue3", f2(ask * share * 100), "CellValue4", f2(premium), "CellValue5", f(ask * (1 + share))));
        }
        return table(new String[] {"Bid Prem", "Bid Ann%", "Bid Rate", "Ask Prem", "Ask Ann%", "Ask Rate"},
                monthEnd ? "USD/INR Month End" : "USD/INR Exact Month", heads, cells);
    }

    /** Spot bid and ask rows, then twelve month rows of outright rates, of each cross. */
    static String crosses(boolean usd) {
        String[] columns = new String[CROSSES.length];
        List<String> heads = new ArrayList<>(Arrays.asList("Spot Bid", "Spot Ask")), cells = new ArrayList<>();
        List<Object> bid = new ArrayList<>(), ask = new ArrayList<>();
        for (int k = 0; k < CROSSES.length; k++) {
            columns[k] = CROSSES[k] + (usd ? "/USD" : "/INR");
            bid.add("CellValue" + k);
            bid.add(f(cross(CROSSES[k], spot(), usd) * (1 - spread())));
            ask.add("CellValue" + k);
            ask.add(f(cross(CROSSES[k], spot(), usd) * (1 + spread())));
        }
        cells.add(json(bid.toArray()));
        cells.add(json(ask.toArray()));
        for (int i = 1; i <= 12; i++) {
            LocalDate date = spot().plusMonths(i);
            heads.add(head(date));
            List<Object> row = new ArrayList<>();
            for (int k = 0; k < CROSSES.length; k++) {
                row.add("CellValue" + k);
                row.add(f(cross(CROSSES[k], date, usd)));
            }
            cells.add(json(row.toArray()));
        }
        return table(columns, usd ? "USD Crosses Exact Month" : "INR Crosses Exact Month", heads, cells);
    }

    static double cross(String currency, LocalDate date, boolean usd) {
        return forward(currency, date) / (usd ? forward("USD", date) : 1);
    }

    static String head(LocalDate date) {
        return date.format(DateTimeFormatter.ofPattern("dd-MMM", Locale.ENGLISH));
    }

    /** [{SubHead0.., Heading}, {RowHead0..}, [{CellValue0..5}..]] */
    static String table(String[] columns, String heading, List<String> heads, List<String> cells) {
        List<Object> columnHeads = new ArrayList<>(), rowHeads = new ArrayList<>();
        for (int i = 0; i < columns.length; i++) columnHeads.addAll(Arrays.asList("SubHead" + i, columns[i]));
        columnHeads.addAll(Arrays.asList("Heading", heading));
        for (int i = 0; i < heads.size(); i++) rowHeads.addAll(Arrays.asList("RowHead" + i, heads.get(i)));
        return reply("Ok", Arrays.asList(json(columnHeads.toArray()), json(rowHeads.toArray()), cells.toString()).toString());
    }

    // ---- JSON ----

    static String f(double value) {
        return String.format(Locale.ROOT, "%.4f", value);
    }

    static String f2(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    static String quote(Object value) {
        return "\"" + String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** An object of the given names and values. */
    static String json(Object... namesAndValues) {
        StringBuilder b = new StringBuilder("{");
        for (int i = 0; i < namesAndValues.length; i += 2) {
            b.append(i > 0 ? "," : "").append(quote(namesAndValues[i])).append(':').append(quote(namesAndValues[i + 1]));
        }
        return b.append('}').toString();
    }

    static String reply(String stat, String msg) {
        return "{\"stat\":" + quote(stat) + ",\"msg\":" + msg + "}";
    }

    /** The reply of one record: {"stat": .., "msg": [[{..}]]}. */
    static String record(String stat, Object... namesAndValues) {
        return reply(stat, "[[" + json(namesAndValues) + "]]");
    }
}
