package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * Stand-in for the lender's API servers, which can't be had here: one HTTP server on 127.0.0.1 that plays the four
 * servers the app's RestController calls (string resources apiserver, versionserver, awsserver, shuusyouserver, all
 * http://127.0.0.1:18765/) and the web pages behind the app's url_* strings. Its state is read from
 * stubs/apistub/data.json at start (system property apistub.data) and kept in memory; uploads go to
 * target/apistub-uploads (apistub.uploads). ApiStubBank holds the loan system's state and rules.
 *
 * Start: javac -d target/apistub -cp gson-2.10.1.jar stubs/apistub/ApiStub*.java
 *        java -cp target/apistub:gson-2.10.1.jar apistub.ApiStubServer     (port 18765, or -Dapistub.port=...)
 * In-process: start(port) / stop(), or startIfAbsent(port), which leaves a server already on the port alone;
 * setMinimumVersion("2.8.0") brings up the app's update dialog; lastCode() is the last verification code sent.
 *
 * POST /FwAPI/SA/<id> and /PR01/<id> take the app's JSON {common, business} and answer {common, business}, HTTP 200:
 * common echoes sys_date, sys_time and unique_id, ifid_res is RES_<id>, result_code "0", or "1" with the codes that
 * data/IFErrorMessages maps (<id>-909 unknown user, <id>-902 + 01FGE0039 wrong password, + 01FGE0037 locked after
 * five, <id>-901 bad input, EG_<id>-00n the call's own). Two-step verification: D01VA02H checks api_key =
 * SHA-256(id + password + usage_type + device_info + api_key_datetime + two_factor_key) and answers tfa_check 0
 * (known device, or account without two_step), 1, or 2 (last verified on another device; usage 3, the payout
 * account change, always 1), the phones (mobile, then home) and check_key = SHA-256(tfa_check + apiToken + key).
 * S01SN04E (070/080/090 only) and I01RC02L print a fresh 6-digit code on System.out, the stand-in for the phone
 * network. O01PA02H: ng_kbn 1 wrong code, 2 after five misses, 3 expired (10 min) or none sent, 4 already used.
 * QR texts of A01MQ04E (data.json atm_qr), answering company_no: dealing_kbn 11 ATM borrowing CTV-ATM-OUT-7001 /
 * CTV-ATM-OUT-7002, 12 ATM repayment CTV-ATM-IN-7001 / CTV-ATM-IN-7002, 13 My-Number card CTV-MYNA-0001.
 * Loans (T10NE07N, whole thousands of yen) up to the usable amount raise the balance; beyond it EG_T10NE07N-001.
 * P05YE03Y answers payment_url http://<host>/web/pay/<id>; that page's button (POST) pays: interest first, the
 * rest lowers the balance. D05TI05Y answers the bill (repayment_kbn 0) or the payoff (2) for receipt_amount 0, and
 * breaks any other amount down as that page books it, with the balance it leaves.
 * Minimum payment rule (P05TA04T for payment_day -3 .. +3 days; yen, rounded down):
 *   interest(d) = balance x interest_rate % / 365 x days to d from the last due date (agreement_day) or payment;
 *   I = 3 % of the balance rounded up to 1,000 yen, at least 4,000 (0 with no balance);
 *   payment_amount = balance + interest(d); billing_amount = min(balance, I) + interest(d);
 *   minimum_amount = min(payment_amount, max(I, interest(d))); the dashboard's repayment_1 is that on the next due date.
 * C10NR05T accepts a cancellation only with a zero balance. /sp/v1.x/defectInformation, submissionStatus and
 * uploadMultipart sign in by the headers cardNum + passNum or loginId + loginPassword (else HTTP 401).
 * GET of any other path: a plain page named after it; a POST of the app's direct login (url, cardNum, passNum,
 * login_id, login_password) to any other path: a page naming the page asked for and the member.
 *
 * Test accounts: card 1234567890 / PIN 1234 or taro.test@example.com / TaroPass2024: mobile 090 and a landline,
 * two-step, balance 120,000 of 500,000, payout account set. Card 2345678901 / 5678 or hanako0101 / HanaPass0101:
 * landline only (voice call), two-step, balance 0, no payout account. Card 3456789012 / 9012 or jiro.sample /
 * JiroPass3456: no phone, no two-step at login, balance 480,000 with 20,000 usable. Card 4567890123 / 3456 or
 * saburo.nophone / SaburoPass78: no phone but two-step (the app's no-phone-number screen), balance 50,000 of 200,000.
 * taro's limit was raised from 300,000 (data.json limit_change): D02HB03D answers that change, for the dashboard's
 * limit-change modal, when finance_limit_change_modal_info_req_flag is 1 (at login).
 */
public final class ApiStubServer {

    public static final int DEFAULT_PORT = 18765;
    private static final Map<Integer, ApiStubServer> RUNNING = new HashMap<>();

    private final int port;
    private final HttpServer http;
    private final ApiStubBank bank;
    private final Path uploads;

    private ApiStubServer(int port, Path data, Path uploads) throws IOException {
        this.port = port;
        this.bank = new ApiStubBank(data);
        this.uploads = uploads;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
        http.start();
        System.out.println("[apistub] API stand-in on http://127.0.0.1:" + port + "/ (data " + data + ")");
    }

    public static void main(String[] args) throws IOException {
        start(Integer.getInteger("apistub.port", DEFAULT_PORT));
    }

    public static synchronized ApiStubServer start(int port) throws IOException {
        ApiStubServer server = new ApiStubServer(port,
                Paths.get(System.getProperty("apistub.data", "stubs/apistub/data.json")),
                Paths.get(System.getProperty("apistub.uploads", "target/apistub-uploads")));
        RUNNING.put(port, server);
        return server;
    }

    /** This JVM's server on the port, started if none runs there; null when another process already serves it. */
    public static synchronized ApiStubServer startIfAbsent(int port) throws IOException {
        ApiStubServer server = RUNNING.get(port);
        if (server != null) {
            return server;
        }
        try {
            return start(port);
        } catch (BindException e) {
            System.out.println("[apistub] port " + port + " is already served; using that server");
            return null;
        }
    }

    public synchronized void stop() {
        http.stop(0);
        synchronized (ApiStubServer.class) {
            RUNNING.remove(port);
        }
    }

    public void setMinimumVersion(String version) {
        synchronized (bank) {
            bank.setMinimumVersion(version);
        }
    }

    public String lastCode() {
        synchronized (bank) {
            return bank.lastCode();
        }
    }

    /** The new applications (E03YC04T) received so far, oldest first, each as its request with its receive_no. */
    public List<JsonObject> applications() {
        synchronized (bank) {
            return bank.applications();
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            // "//web/x" (a server string ending in "/" joined to a path starting with "/") parses as authority "web".
            URI uri = ex.getRequestURI();
            String path = ((uri.getScheme() == null && uri.getAuthority() != null ? "/" + uri.getAuthority() : "")
                    + uri.getPath()).replaceAll("/{2,}", "/");
            boolean post = ex.getRequestMethod().equalsIgnoreCase("POST");
            byte[] body = ex.getRequestBody().readAllBytes();
            if (post && path.matches("/(FwAPI/SA|PR01)/\\w+")) {
                api(ex, path.substring(path.lastIndexOf('/') + 1), new String(body, StandardCharsets.UTF_8));
            } else if (path.startsWith("/sp/")) {
                documents(ex, path, body);
            } else if (path.startsWith("/web/pay/")) {
                String html;
                synchronized (bank) {
                    html = bank.paymentPage(path.substring("/web/pay/".length()), post);
                }
                send(ex, html == null ? 404 : 200, "text/html", page("お支払い", html == null ? "<p>このお支払いはありません。</p>" : html));
            } else if (post) {
                directLogin(ex, path, new String(body, StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "text/html", page(path, "<p>このページ（" + esc(path) + "）は API スタブの代わりのページです。</p>"));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", "apistub: " + e);
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String id, String body) throws IOException {
        JsonObject request;
        try {
            request = JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            send(ex, 400, "text/plain", "apistub: not a JSON object");
            return;
        }
        JsonObject common = request.get("common") instanceof JsonObject c ? c : new JsonObject();
        JsonObject business = request.get("business") instanceof JsonObject b ? b : new JsonObject();
        String host = ex.getRequestHeaders().getFirst("Host");
        JsonObject answer;
        ApiStubBank.Refusal refusal = null;
        synchronized (bank) {
            try {
                answer = bank.call(id, business, "http://" + (host == null ? "127.0.0.1:" + port : host) + "/");
            } catch (ApiStubBank.Refusal r) {
                refusal = r;
                answer = r.business;
            }
        }
        if (answer == null) {
            send(ex, 404, "text/plain", "apistub: no interface " + id);
            return;
        }
        LocalDateTime now = LocalDateTime.now(ApiStubBank.JAPAN);
        String date = now.format(DateTimeFormatter.BASIC_ISO_DATE), time = now.format(DateTimeFormatter.ofPattern("HHmmssSSS"));
        JsonObject head = ApiStubBank.put(new JsonObject(), "ifid_res", "RES_" + id,
                "sys_date", common.has("sys_date") ? ApiStubBank.s(common, "sys_date") : date,
                "sys_time", common.has("sys_time") ? ApiStubBank.s(common, "sys_time") : time,
                "unique_id", ApiStubBank.s(common, "unique_id"), "eai_date", date, "eai_time", time,
                "connect_from", "WB", "connect_to", "SA", "result_code", refusal == null ? "0" : "1",
                "caused_by", refusal == null ? "00" : "40", "web_error_code", refusal == null ? "" : refusal.web,
                "eai_result_code", refusal == null ? "00" : refusal.eaiResult,
                "eai_detail_code", refusal == null ? "         " : refusal.eaiDetail, "sorry_msg", "");
        JsonObject out = new JsonObject();
        out.add("common", head);
        out.add("business", answer);
        send(ex, 200, "application/json", out.toString());
    }

    /** The document server: defect information, submission status and the multipart upload. */
    private void documents(HttpExchange ex, String path, byte[] body) throws IOException {
        var h = ex.getRequestHeaders();
        JsonObject a;
        synchronized (bank) {
            a = bank.webLogin(h.getFirst("cardNum"), h.getFirst("passNum"), h.getFirst("loginId"), h.getFirst("loginPassword"));
        }
        if (a == null) {
            send(ex, 401, "application/json", "{\"code\":\"401\",\"message\":\"認証できませんでした\",\"result\":false}");
            return;
        }
        if (path.endsWith("/uploadMultipart")) {
            upload(ex, a, body);
            return;
        }
        JsonObject answer;
        synchronized (bank) {
            if (!sameAccount(a, new String(body, StandardCharsets.UTF_8))) {
                answer = null;
            } else if (path.endsWith("/defectInformation")) {
                answer = bank.defect(a);
            } else if (path.endsWith("/submissionStatus")) {
                answer = bank.submissionStatus(a);
            } else {
                send(ex, 404, "text/plain", "apistub: no such call");
                return;
            }
        }
        if (answer == null) {
            send(ex, 400, "application/json", "{\"code\":\"400\",\"message\":\"口座番号が違います\",\"result\":false}");
        } else {
            send(ex, 200, "application/json", answer.toString());
        }
    }

    /** The body's accountNo, when it names one, must be the signed-in member's. */
    private boolean sameAccount(JsonObject a, String json) {
        try {
            String accountNo = ApiStubBank.s(JsonParser.parseString(json).getAsJsonObject(), "accountNo");
            return accountNo.isEmpty() || accountNo.equals(bank.accountNo(a));
        } catch (RuntimeException e) {
            return json.isBlank();
        }
    }

    private record Part(String name, String filename, String type, byte[] content) {
    }

    private void upload(HttpExchange ex, JsonObject a, byte[] body) throws IOException {
        String data = null;
        JsonArray infos = new JsonArray();
        Path dir;
        synchronized (bank) {
            dir = uploads.resolve(bank.accountNo(a));
        }
        for (Part p : multipart(ex.getRequestHeaders().getFirst("Content-Type"), body)) {
            if (p.filename() == null) {
                if ("data".equals(p.name())) {
                    data = new String(p.content(), StandardCharsets.UTF_8);
                }
                continue;
            }
            String fileId = UUID.randomUUID().toString();
            Files.createDirectories(dir);
            Files.write(dir.resolve(fileId + "_" + p.filename().replaceAll("[^\\w.-]", "_")), p.content());
            JsonObject info = ApiStubBank.put(new JsonObject(), "fileId", fileId, "originalFileName", p.filename(),
                    "originalFileContentType", p.type() == null ? "" : p.type());
            info.addProperty("originalFileSize", p.content().length);
            infos.add(info);
        }
        String type = "00";
        synchronized (bank) {
            if (infos.isEmpty() || data == null || !sameAccount(a, data)) {
                send(ex, 400, "application/json", "{\"code\":\"400\",\"message\":\"提出できませんでした\",\"result\":false}");
                return;
            }
            JsonObject json = JsonParser.parseString(data).getAsJsonObject();
            if (json.get("documentInfomation") instanceof JsonArray docs && !docs.isEmpty()
                    && !ApiStubBank.s(docs.get(0).getAsJsonObject(), "documentType").isEmpty()) {
                type = ApiStubBank.s(docs.get(0).getAsJsonObject(), "documentType");
            }
            bank.addSubmission(a, type);
        }
        System.out.println("[apistub] " + infos.size() + " file(s) of document type " + type + " stored under " + dir);
        JsonObject out = ApiStubBank.put(new JsonObject(), "code", "201", "fileUploadInfos", infos, "message", "");
        out.addProperty("result", true);
        send(ex, 201, "application/json", out.toString());
    }

    private static List<Part> multipart(String contentType, byte[] body) {
        List<Part> parts = new ArrayList<>();
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType == null ? "" : contentType);
        if (!m.find()) {
            return parts;
        }
        byte[] delimiter = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0 && at + delimiter.length + 2 <= body.length && body[at + delimiter.length] != '-') {
            int start = at + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            parts.add(new Part(find(head, "\\bname=\"([^\"]*)\""), find(head, "\\bfilename=\"([^\"]*)\""),
                    find(head, "(?im)^Content-Type:\\s*(\\S+)"), Arrays.copyOfRange(body, headEnd + 4, next - 2)));
            at = next;
        }
        return parts;
    }

    private static String find(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** WebViewActivity POSTs the stored login (form fields) to the direct-login URL; url names the page wanted. */
    private void directLogin(HttpExchange ex, String path, String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String value = pair.substring(eq + 1);
                try {
                    value = URLDecoder.decode(value, StandardCharsets.UTF_8);
                } catch (IllegalArgumentException e) {
                    // an undecodable value is kept as sent
                }
                form.put(pair.substring(0, eq), value);
            }
        }
        String name = form.getOrDefault("url", "").isEmpty() ? path : form.get("url");
        JsonObject a;
        synchronized (bank) {
            a = bank.webLogin(form.get("cardNum"), form.get("passNum"), form.get("login_id"), form.get("login_password"));
        }
        if (a == null) {
            send(ex, 401, "text/html", page(name, "<p>ログインできませんでした。</p>"));
        } else {
            send(ex, 200, "text/html", page(name, "<p>" + esc(ApiStubBank.name(a, false)) + " 様（会員番号 "
                    + esc(ApiStubBank.s(a, "member_no")) + "）でログインしています。</p>"));
        }
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html lang=\"ja\"><head><meta charset=\"UTF-8\"><title>" + esc(title)
                + "</title></head><body><h1>" + esc(title) + "</h1>" + body
                + "<p><small>caltavik API stand-in</small></p></body></html>";
    }

    static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
