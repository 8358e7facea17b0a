package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

/*
 * Stand-in for the lender's loan system behind its API servers, which can't be had here: the state read from
 * stubs/apistub/data.json (accounts, banks, postcodes, QR texts, minimum app version, two-factor key) and the
 * answer of every business call of the app's ApiInterface, computed from the request and that state. The HTTP
 * side (envelope, web pages, uploads) is in ApiStubServer; its top comment states the rules.
 */
final class ApiStubBank {

    /** A refused call: the error codes that the app's data/IFErrorMessages maps, and an optional business part. */
    static final class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String web;
        final String eaiResult;
        final String eaiDetail;
        final JsonObject business;

        Refusal(String web, String eaiResult, String eaiDetail, JsonObject business) {
            super(web);
            this.web = web;
            this.eaiResult = eaiResult;
            this.eaiDetail = eaiDetail;
            this.business = business == null ? new JsonObject() : business;
        }
    }

    /** A two-step verification in progress, reached through any of the apiToken values it handed out. */
    private static final class Session {
        final JsonObject account;
        final String device;
        final String usage;
        final List<String> phones;
        String code;
        String used;
        long issuedAt;
        int misses;

        Session(JsonObject account, String device, String usage, List<String> phones) {
            this.account = account;
            this.device = device;
            this.usage = usage;
            this.phones = phones;
        }
    }

    /** A payment entered by P05YE03Y, paid on the bank's page of this stand-in. */
    private record Entry(JsonObject account, JsonObject bank, long amount) {
    }

    static final ZoneId JAPAN = ZoneId.of("Asia/Tokyo");
    private static final Pattern KANA = Pattern.compile("[ァ-ヶー　]+");
    private static final long OTP_LIFETIME = 10 * 60 * 1000L;
    private static final long TRANSFER_VERIFICATION_LIFETIME = 30 * 60 * 1000L;
    private static final String[] ENTRY_REQUIRED = {"ch_name1", "ch_name2", "jp_name1", "jp_name2",
            "birthday1", "birthday2", "birthday3", "sex_kbn", "post_no", "street"};

    private final JsonObject data;
    private final String key;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Entry> entries = new HashMap<>();
    private final Set<String> paid = new HashSet<>();
    private final List<JsonObject> applications = new ArrayList<>();
    private String minVersion;
    private String lastCode;

    ApiStubBank(Path file) throws IOException {
        data = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
        key = s(data, "two_factor_key");
        minVersion = s(data, "min_app_version");
    }

    void setMinimumVersion(String version) {
        minVersion = version;
    }

    String lastCode() {
        return lastCode;
    }

    List<JsonObject> applications() {
        return new ArrayList<>(applications);
    }

    /** The business part of the answer to the call with this interface id, or null for an unknown id. */
    JsonObject call(String id, JsonObject b, String base) {
        return switch (id) {
            case "V05NC03K" -> version(b);
            case "D01VA02H" -> deviceAuth(b);
            case "S01SN04E" -> sendCode(id, b, false);
            case "I01RC02L" -> sendCode(id, b, true);
            case "O01PA02H" -> otp(b);
            case "D02HB03D" -> dashboard(b);
            case "T10ND05Y" -> dispTransfer(b);
            case "T10NE07N" -> transferLoan(b);
            case "A01MQ04E" -> atmQr(b);
            case "D05TI05Y" -> depositInquiry(b);
            case "B05EI05Y" -> put(new JsonObject(), "min_amount",
                    minimum(auth(id, b), date(s(b, "payment_day"), today())));
            case "U02DB02K" -> usedBank(b);
            case "S04HB02K" -> searchBank(b);
            case "P05YE03Y" -> paymentEntry(b, base);
            case "P05TA04T" -> minAmount(b);
            case "B02KS04H" -> searchBranch(b);
            case "T06RA05T" -> registerPayout(b);
            case "A07EI05Y" -> attributes(b);
            case "A07EU04E" -> changeAttributes(b);
            case "Z01PC02E" -> postCode(b);
            case "C10NR05T" -> terminate(b);
            case "E03YC04T" -> entryCredit(b);
            case "S10NN04R" -> entryCreditDate(b);
            case "F03TL03N" -> firstLogin(b);
            case "I05LD02E", "L03NN04R", "I06EU02R" -> memberNote(id, b);
            case "N10ND06Y" -> put(new JsonObject(), "content_id", auth(id, b).get("push_content_ids").deepCopy());
            default -> null;
        };
    }

    // ---- version, login and two-step verification

    private JsonObject version(JsonObject b) {
        return put(new JsonObject(), "check_result", compareVersions(s(b, "app_version"), minVersion) < 0 ? "1" : "0");
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? number(x[i]) : 0, i < y.length ? number(y[i]) : 0);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private JsonObject deviceAuth(JsonObject b) {
        JsonObject a = auth("D01VA02H", b);
        boolean byCard = !s(b, "cardNum").isEmpty();
        String usage = s(b, "usage_type");
        // The app hashes id + password + usage_type + device_info + api_key_datetime (a null part as "null").
        String signed = hash(raw(b, byCard ? "cardNum" : "login_id") + raw(b, byCard ? "passNum" : "login_password")
                + raw(b, "usage_type") + raw(b, "device_info") + raw(b, "api_key_datetime"));
        refuseIf(!signed.equals(s(b, "api_key")) || !(usage.equals("1") || usage.equals("3")), "D01VA02H-901");
        // 0: no two-step (known device, or none needed); 1: verify; 2: verify, last verified on another device.
        String device = raw(b, "device_info"), known = s(a, "_device");
        String tfa = usage.equals("3") ? "1" : !a.get("two_step").getAsBoolean() || known.equals(device) ? "0"
                : known.isEmpty() ? "1" : "2";
        if (usage.equals("1")) {
            a.addProperty("_logins", a.has("_logins") ? a.get("_logins").getAsInt() + 1 : 1);
            a.addProperty("_previous_login", s(a, "_login"));
            a.addProperty("_login", LocalDateTime.now(JAPAN).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
        }
        List<String> phones = phones(a);
        String token = token(new Session(a, device, usage, phones));
        JsonObject r = new JsonObject();
        for (int i = 0; i < 10; i++) {
            r.addProperty(String.format("mb_phone_no_%02d", i + 1), i < phones.size() ? mask(phones.get(i)) : "");
        }
        return put(r, "tfa_check", tfa, "apiToken", token, "check_key", hash(tfa + token));
    }

    private JsonObject sendCode(String id, JsonObject b, boolean voice) {
        Session ses = session(id, b);
        int pos = number(s(b, "mb_phone_pos"));
        String phone = pos >= 1 && pos <= ses.phones.size() ? ses.phones.get(pos - 1) : "";
        refuseIf(phone.isEmpty() || !(voice || phone.matches("0[789]0-.*")), "EG_" + id + "-002");
        ses.code = String.format("%06d", random.nextInt(1_000_000));
        ses.issuedAt = System.currentTimeMillis();
        ses.misses = 0;
        lastCode = ses.code;
        // The stand-in for the phone network: the code is "delivered" on the server's output.
        System.out.println("[apistub] " + (voice ? "voice call to " : "SMS to ") + phone
                + ": your verification code is " + ses.code);
        return put(new JsonObject(), "apiToken", token(ses));
    }

    private JsonObject otp(JsonObject b) {
        Session ses = session("O01PA02H", b);
        String typed = s(b, "otp");
        String ng;
        if (ses.misses >= 5) {
            ng = "2";
        } else if (typed.equals(ses.used)) {
            ng = "4";
        } else if (ses.code == null || System.currentTimeMillis() - ses.issuedAt > OTP_LIFETIME) {
            ng = "3";
        } else if (typed.equals(ses.code)) {
            ng = "";
            ses.used = ses.code;
            ses.code = null;
            if (ses.usage.equals("1")) {
                ses.account.addProperty("_device", ses.device);
            } else {
                ses.account.addProperty("_transfer_verified", System.currentTimeMillis());
            }
        } else {
            ng = ++ses.misses >= 5 ? "2" : "1";
        }
        String result = ng.isEmpty() ? "0" : "1";
        String token = token(ses);
        return put(new JsonObject(), "apiToken", token, "check_key", hash(result + token),
                "otp_auth_result", result, "otp_auth_ng_kbn", ng);
    }

    private Session session(String id, JsonObject b) {
        JsonObject a = auth(id, b);
        Session ses = sessions.get(s(b, "apiToken"));
        refuseIf(ses == null || ses.account != a, id + "-901");
        return ses;
    }

    private String token(Session ses) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, ses);
        return token;
    }

    private List<String> phones(JsonObject a) {
        JsonObject at = a.getAsJsonObject("attributes");
        List<String> list = new ArrayList<>();
        addPhones(list, at.getAsJsonObject("mobile_phone_info").getAsJsonArray("mobile_phone_no_group"), "mobile_phone_no");
        addPhones(list, at.getAsJsonObject("home_info").getAsJsonArray("home_phone_no_group"), "home_phone_no");
        return list;
    }

    private static void addPhones(List<String> list, JsonArray groups, String prefix) {
        for (JsonElement g : groups) {
            JsonObject o = g.getAsJsonObject();
            if (!s(o, prefix + "1").isEmpty()) {
                list.add(s(o, prefix + "1") + "-" + s(o, prefix + "2") + "-" + s(o, prefix + "3"));
            }
        }
    }

    private static String mask(String phone) {
        String[] p = phone.split("-");
        return p.length == 3 ? p[0] + "-" + "*".repeat(p[1].length()) + "-" + p[2] : phone;
    }

    /** The account that the request's card number + PIN or login ID + password open; refused otherwise. */
    JsonObject auth(String id, JsonObject b) {
        if (!s(b, "cardNum").isEmpty()) {
            return login(id, "card_no", s(b, "cardNum"), "pin", s(b, "passNum"));
        }
        if (!s(b, "login_id").isEmpty()) {
            return login(id, "login_id", s(b, "login_id"), "password", s(b, "login_password"));
        }
        throw refuse(id + "-901");
    }

    /** For the web pages and the document server: login ID first (the card number travels beside it), or null. */
    JsonObject webLogin(String card, String pin, String loginId, String password) {
        try {
            if (loginId != null && !loginId.isEmpty()) {
                return login("WEB", "login_id", loginId, "password", password);
            }
            return card == null || card.isEmpty() ? null : login("WEB", "card_no", card, "pin", pin);
        } catch (Refusal r) {
            return null;
        }
    }

    private JsonObject login(String id, String idField, String idValue, String passField, String pass) {
        JsonObject a = find(idField, idValue);
        if (a == null) {
            throw new Refusal(id + "-909", "40", "01FGE0039", null);
        }
        int misses = a.has("_misses") ? a.get("_misses").getAsInt() : 0;
        if (misses >= 5) {
            throw new Refusal(id + "-902", "40", "01FGE0037", null);
        }
        if (!s(a, passField).equals(pass)) {
            a.addProperty("_misses", misses + 1);
            throw new Refusal(id + "-902", "40", "01FGE0039", null);
        }
        a.addProperty("_misses", 0);
        return a;
    }

    private JsonObject find(String field, String value) {
        return first(data.getAsJsonArray("accounts"), field, value);
    }

    private static JsonObject first(JsonArray list, String field, String value) {
        for (JsonElement e : list) {
            if (s(e.getAsJsonObject(), field).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject member(JsonObject b, String error) {
        JsonObject a = find("member_no", s(b, "member_no"));
        refuseIf(a == null, error);
        return a;
    }

    // ---- dashboard and borrowing

    private JsonObject dashboard(JsonObject b) {
        JsonObject a = auth("D02HB03D", b);
        JsonObject r = data.getAsJsonObject("dashboard_defaults").deepCopy();
        a.getAsJsonObject("dashboard").entrySet().forEach(e -> r.add(e.getKey(), e.getValue()));
        LocalDate due = nextDue(a);
        long bal = balance(a);
        put(r, "member_no", s(a, "member_no"), "member_sub_no_1", s(a, "member_sub_no"), "cardNum", s(a, "card_no"),
                "name", name(a, false), "name_kana", name(a, true).replace("　", " "), "email", s(a, "email"),
                "system_date", era(today()), "contract_date_1", era(LocalDate.parse(s(a, "contract_date"))),
                "next_payment_date_1", bal > 0 ? era(due) : "0", "agreement_date", s(a, "agreement_day"),
                "finance_rate_1", String.format("%07d", Math.round(a.get("interest_rate").getAsDouble() * 100000)),
                "app_credit_limit", limit(a), "finance_limit_1", limit(a), "use_balance_1", bal,
                "room_finance_1", usable(a), "repayment_1", minimum(a, due), "interest_price_1", interest(a, due),
                "next_repay_principal", Math.min(bal, installment(a)), "next_repay_interest", interest(a, due),
                "minimum_payment_display_flag", bal > 0 ? "1" : "0",
                "last_loan_date", s(a, "_last_loan_date"), "last_loan_balance", s(a, "_last_loan_amount"),
                "loan_date", s(a, "_last_loan_date"), "loan_price", s(a, "_last_loan_amount"));
        JsonObject p = payout(a);
        JsonObject bank = p == null ? null : bank(s(p, "bank"));
        JsonObject branch = bank == null ? null : branch(bank, s(p, "branch"));
        if (branch == null) {
            put(r, "bank_code", "0", "bank_account_no", "");
        } else {
            put(r, "bank_code", s(bank, "code") + s(branch, "code"), "bank_name", s(bank, "name"),
                    "bank_branch_kana", s(branch, "kana"), "bank_account_no", s(p, "account_no"),
                    "deposit_kbn", s(p, "deposit_kbn"), "bank_account_name", name(a, true),
                    "requester_kbn", s(p, "requester_kbn"));
        }
        // A recorded limit change, with the limit now, when the app asks for it (at login).
        if (a.get("limit_change") instanceof JsonObject c && s(b, "finance_limit_change_modal_info_req_flag").equals("1")) {
            c.entrySet().forEach(e -> r.add(e.getKey(), e.getValue()));
            put(r, "finance_limit_change_modal_disp_flag", "1", "finance_limit_after_change", limit(a));
        }
        return r;
    }

    private JsonObject dispTransfer(JsonObject b) {
        JsonObject a = auth("T10ND05Y", b);
        refuseIf(payout(a) == null, "EG_T10ND05Y-001");
        refuseIf(usable(a) < 1000, "EG_T10ND05Y-002");
        return put(payoutFields(a), "finance_limit", limit(a), "use_balance", balance(a), "room_finance", usable(a));
    }

    private JsonObject transferLoan(JsonObject b) {
        JsonObject a = auth("T10NE07N", b);
        refuseIf(payout(a) == null, "EG_T10NE07N-002");
        long amount = amount(s(b, "lmtFinance"));
        refuseIf(amount <= 0 || amount % 1000 != 0, "T10NE07N-901");
        refuseIf(amount > usable(a), "EG_T10NE07N-001");
        a.addProperty("balance", balance(a) + amount);
        a.addProperty("usable", usable(a) - amount);
        a.addProperty("_last_loan_date", today().format(DateTimeFormatter.BASIC_ISO_DATE));
        a.addProperty("_last_loan_amount", amount);
        JsonObject r = payoutFields(a);
        System.out.println("[apistub] loan of " + amount + " yen to " + s(r, "bank_name") + " " + s(r, "bank_branch_name")
                + " " + s(r, "bank_account_no") + "; balance now " + balance(a));
        return r;
    }

    private JsonObject payoutFields(JsonObject a) {
        JsonObject p = payout(a);
        JsonObject bank = bank(s(p, "bank"));
        return put(new JsonObject(), "requester_kbn", s(p, "requester_kbn"), "deposit_kbn", s(p, "deposit_kbn"),
                "bank_name", s(bank, "name"), "bank_branch_name", s(branch(bank, s(p, "branch")), "name"),
                "bank_account_no", s(p, "account_no"), "bank_account_name", name(a, true));
    }

    private JsonObject atmQr(JsonObject b) {
        JsonObject a = auth("A01MQ04E", b);
        String kbn = s(b, "dealing_kbn");
        String company = s(data.getAsJsonObject("atm_qr").getAsJsonObject(kbn), s(b, "qr_code_info"));
        refuseIf(company.isEmpty(), "A01MQ04E-901");
        if (kbn.equals("13")) {
            addSubmission(a, "70");
        }
        return put(blankDealing(), "cardNum", s(a, "card_no"), "dealing_kbn", kbn, "company_no", company);
    }

    // ---- repayment: amounts, banks, payment entries

    private JsonObject depositInquiry(JsonObject b) {
        JsonObject a = auth("D05TI05Y", b);
        String kbn = s(b, "repayment_kbn");
        refuseIf(!kbn.equals("0") && !kbn.equals("2"), "D05TI05Y-901");
        long amount = amount(s(b, "receipt_amount")), bal = balance(a);
        refuseIf(bal == 0, "EG_D05TI05Y-002");
        long interest = interest(a, today()), left = bal;
        long principal = kbn.equals("2") ? bal : Math.min(bal, installment(a));
        if (amount > 0) {
            // The amount typed (0 asks for the bill or the payoff), as the payment page books it: interest first.
            interest = Math.min(amount, interest);
            principal = Math.min(bal, amount - interest);
            left = bal - principal;
        }
        return put(new JsonObject(), "repay_principal", principal,
                "repay_interest", interest, "damage_price", 0, "accrued_fee_total", 0, "penalty_price", 0,
                "return_interest", 0, "no_interest_balance", 0, "use_balance", left,
                "repay_next_date", nextDue(a).format(DateTimeFormatter.BASIC_ISO_DATE));
    }

    private JsonObject usedBank(JsonObject b) {
        JsonObject a = auth("U02DB02K", b);
        String code = s(b, "set_bank_code");
        if (!code.isEmpty()) {
            refuseIf(bank(code) == null, "U02DB02K-901");
            a.addProperty("used_bank", code);
        }
        JsonObject bank = bank(s(a, "used_bank"));
        return put(new JsonObject(), "bank_code", s(bank, "code"), "bank_name", s(bank, "name"));
    }

    private JsonObject searchBank(JsonObject b) {
        String name = s(b, "search_bank_name");
        refuseIf(!KANA.matcher(name).matches(), "EG_S04HB02K-001");
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("banks")) {
            JsonObject bank = e.getAsJsonObject();
            if (s(bank, "kana").startsWith(name)) {
                list.add(put(new JsonObject(), "bank_code", s(bank, "code"), "bank_name", s(bank, "name")));
            }
        }
        refuseIf(list.isEmpty(), "EG_S04HB02K-002");
        return put(new JsonObject(), "bank_list", list);
    }

    private JsonObject paymentEntry(JsonObject b, String base) {
        JsonObject a = auth("P05YE03Y", b);
        JsonObject bank = bank(s(b, "payment_kikan_no"));
        long amount = amount(s(b, "payment_amount"));
        refuseIf(bank == null || amount <= 0, "P05YE03Y-901");
        refuseIf(balance(a) == 0 || amount > payoff(a, today()), "EG_P05YE03Y-002");
        String id = "PE" + (entries.size() + 1) + "-" + UUID.randomUUID().toString().substring(0, 8);
        entries.put(id, new Entry(a, bank, amount));
        return put(new JsonObject(), "payment_url", base + "web/pay/" + id);
    }

    /** The HTML of the bank's page for a payment entry: shown, or (commit) paid. Null for an unknown entry. */
    String paymentPage(String id, boolean commit) {
        Entry e = entries.get(id);
        if (e == null) {
            return null;
        }
        String head = "<p>" + ApiStubServer.esc(s(e.bank(), "name") + "から " + e.amount() + "円 をお支払い（"
                + name(e.account(), true) + " 様）") + "</p>";
        if (paid.contains(id)) {
            return head + "<p>このお支払いは完了しています。</p>";
        }
        if (!commit) {
            return head + "<form method=\"post\"><button type=\"submit\">支払う</button></form>";
        }
        JsonObject a = e.account();
        long principal = Math.min(balance(a), Math.max(0, e.amount() - interest(a, today())));
        a.addProperty("balance", balance(a) - principal);
        a.addProperty("usable", Math.min(limit(a) - balance(a), usable(a) + principal));
        a.addProperty("_last_paid", today().toString());
        paid.add(id);
        System.out.println("[apistub] payment " + id + " of " + e.amount() + " yen; balance now " + balance(a));
        return head + "<p>お支払いが完了しました。ご利用残高：" + balance(a) + "円</p>";
    }

    private JsonObject minAmount(JsonObject b) {
        JsonObject a = auth("P05TA04T", b);
        LocalDate d = date(s(b, "payment_day"), null);
        refuseIf(d == null, "P05TA04T-901");
        JsonArray list = new JsonArray();
        for (int k = -3; k <= 3; k++) {
            LocalDate day = d.plusDays(k);
            list.add(put(new JsonObject(), "date", day.format(DateTimeFormatter.BASIC_ISO_DATE),
                    "day_of_week", day.getDayOfWeek().getValue() % 7 + 1, "billing_amount", billing(a, day),
                    "minimum_amount", minimum(a, day), "payment_amount", payoff(a, day)));
        }
        return put(new JsonObject(), "display_flag", "1", "detail_list", list);
    }

    // ---- payout account: bank and branch search, registration

    private JsonObject searchBranch(JsonObject b) {
        String byCode = s(b, "search_key"), code = s(b, "jba_bank_code");
        boolean branches = s(b, "branch_flag").equals("1");
        String kana = s(b, branches ? "branch_name_kana" : "bank_name_kana");
        boolean valid = byCode.equals("1") ? code.matches(branches ? "\\d{7}" : "\\d{4}")
                : !kana.isEmpty() && (branches ? code.matches("\\d{4}") : KANA.matcher(kana).matches());
        refuseIf(!valid, "EG_B02KS04H-001");
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("banks")) {
            JsonObject bank = e.getAsJsonObject();
            if (!branches) {
                if (byCode.equals("1") ? s(bank, "code").equals(code) : s(bank, "kana").startsWith(kana)) {
                    list.add(bankRow(bank, null));
                }
                continue;
            }
            for (JsonElement f : bank.getAsJsonArray("branches")) {
                JsonObject br = f.getAsJsonObject();
                boolean hit = byCode.equals("1") ? (s(bank, "code") + s(br, "code")).equals(code)
                        : s(bank, "code").equals(code) && (s(br, "kana").startsWith(kana) || s(br, "name").startsWith(kana));
                if (hit) {
                    list.add(bankRow(bank, br));
                }
            }
        }
        refuseIf(list.isEmpty(), "EG_B02KS04H-002");
        refuseIf(list.size() > 20, "EG_B02KS04H-003");
        return put(new JsonObject(), "bank_list", list);
    }

    private static JsonObject bankRow(JsonObject bank, JsonObject br) {
        return put(new JsonObject(), "jba_bank_code", s(bank, "code") + s(br, "code"), "bank_name", s(bank, "name"),
                "bank_name_kana", s(bank, "kana"), "branch_name", s(br, "name"), "branch_name_kana", s(br, "kana"));
    }

    private JsonObject registerPayout(JsonObject b) {
        JsonObject a = auth("T06RA05T", b);
        String jba = s(b, "jba_bank_code");
        JsonObject bank = jba.length() == 7 ? bank(jba.substring(0, 4)) : null;
        refuseIf(bank == null || branch(bank, jba.substring(4)) == null || !s(b, "bank_account_no").matches("\\d{7}")
                || !s(b, "deposit_kbn").matches("[12]") || !s(b, "request_kbn").matches("[34]"), "T06RA05T-901");
        // The change must follow a two-step verification of this account (usage type 3).
        long verified = a.has("_transfer_verified") ? a.get("_transfer_verified").getAsLong() : 0;
        if (System.currentTimeMillis() - verified > TRANSFER_VERIFICATION_LIFETIME) {
            throw new Refusal("T06RA05T-903", "40", "01FGE0691", null);
        }
        a.remove("_transfer_verified");
        a.add("payout", put(new JsonObject(), "bank", jba.substring(0, 4), "branch", jba.substring(4),
                "account_no", s(b, "bank_account_no"), "deposit_kbn", s(b, "deposit_kbn"),
                "requester_kbn", s(b, "request_kbn")));
        return put(new JsonObject(), "no_loan_kbn", "0");
    }

    // ---- personal details and postcodes

    private JsonObject attributes(JsonObject b) {
        JsonObject r = auth("A07EI05Y", b).getAsJsonObject("attributes").deepCopy();
        padPhones(r.getAsJsonObject("home_info"), "home_phone_no", "home_phone_no_multiple_flg");
        padPhones(r.getAsJsonObject("corporation_info"), "crp_phone_no", "crp_phone_no_multiple_flg");
        padPhones(r.getAsJsonObject("mobile_phone_info"), "mobile_phone_no", "mb_phone_no_multiple_flg");
        return r;
    }

    /** The screens read group 0 always, and group 1 when the multiple flag is "1". */
    private static void padPhones(JsonObject o, String prefix, String flag) {
        JsonArray groups = o.getAsJsonArray(prefix + "_group");
        o.addProperty(flag, groups.size() > 1 ? "1" : "0");
        if (groups.isEmpty()) {
            groups.add(put(new JsonObject(), prefix + "1", "", prefix + "2", "", prefix + "3", ""));
        }
    }

    /**
     * Only the items the app sends non-empty change; phone groups are replaced by the non-empty ones sent. The app's
     * delete marks remove: a number 999-9999-9999 its group, the employer name 勤務先削除 every employer item.
     */
    private JsonObject changeAttributes(JsonObject b) {
        JsonObject at = auth("A07EU04E", b).getAsJsonObject("attributes");
        for (String part : List.of("personal_info", "home_info", "mobile_phone_info", "corporation_info")) {
            if (!(b.get(part) instanceof JsonObject sent)) {
                continue;
            }
            JsonObject current = at.getAsJsonObject(part);
            if (s(sent, "crp_name").equals("勤務先削除")) {
                current.entrySet().forEach(e -> e.setValue(e.getValue().isJsonArray() ? new JsonArray() : new JsonPrimitive("")));
                continue;
            }
            for (Map.Entry<String, JsonElement> e : sent.entrySet()) {
                if (e.getValue().isJsonArray()) {
                    JsonArray groups = new JsonArray();
                    e.getValue().getAsJsonArray().forEach(g -> {
                        if (filled(g)) {
                            groups.add(g);
                        }
                    });
                    if (!groups.isEmpty()) {
                        groups.asList().removeIf(g -> g.getAsJsonObject().entrySet().stream()
                                .map(x -> x.getValue().getAsString()).toList().equals(List.of("999", "9999", "9999")));
                        current.add(e.getKey(), groups);
                    }
                } else if (filled(e.getValue())) {
                    current.add(e.getKey(), e.getValue());
                }
            }
        }
        // The screens show a married member's (3, 4) household less the spouse, and send the number chosen.
        JsonObject p = at.getAsJsonObject("personal_info");
        String family = b.get("personal_info") instanceof JsonObject sent ? s(sent, "family_no") : "";
        if (!family.isEmpty() && s(p, "sex_marriage_kbn").matches("[34]")) {
            p.addProperty("family_no", String.valueOf(number(family) + 1));
        }
        relocate(at.getAsJsonObject("home_info"), "post_no", "city_cd", "address");
        relocate(at.getAsJsonObject("corporation_info"), "crp_post_no", "crp_city_cd", "crp_address");
        return new JsonObject();
    }

    private static boolean filled(JsonElement v) {
        return v.isJsonPrimitive() ? !v.getAsString().isEmpty()
                : v.isJsonObject() && v.getAsJsonObject().entrySet().stream().anyMatch(e -> filled(e.getValue()));
    }

    /** The address (prefecture, city, town) follows the postcode and town code. */
    private void relocate(JsonObject o, String post, String city, String address) {
        JsonArray towns = data.getAsJsonObject("postcodes").getAsJsonArray(s(o, post).replaceAll("\\D", ""));
        if (towns == null) {
            return;
        }
        JsonObject town = towns.get(0).getAsJsonObject();
        for (JsonElement t : towns) {
            if (s(t.getAsJsonObject(), "code").equals(s(o, city))) {
                town = t.getAsJsonObject();
            }
        }
        o.addProperty(address, s(town, "address"));
    }

    private JsonObject postCode(JsonObject b) {
        String p1 = s(b, "post_no_1"), p2 = s(b, "post_no_2");
        refuseIf(!p1.matches("\\d{3}") || !p2.matches("\\d{4}"), "EG_Z01PC02E-001");
        JsonArray towns = data.getAsJsonObject("postcodes").getAsJsonArray(p1 + p2);
        refuseIf(towns == null, "EG_Z01PC02E-002");
        JsonArray list = new JsonArray();
        for (JsonElement t : towns) {
            JsonObject town = t.getAsJsonObject();
            list.add(put(new JsonObject(), "post_no_1", p1, "post_no_2", p2, "jis_address_code", s(town, "jis"),
                    "address_code", s(town, "code"), "address_kana", s(town, "kana"), "address", s(town, "address")));
        }
        return put(new JsonObject(), "address_list", list);
    }

    // ---- cancellation, new applications and the member notes of the dashboard

    private JsonObject terminate(JsonObject b) {
        JsonObject a = find("member_no", s(b, "member_no"));
        refuseIf(a == null || balance(a) > 0, "ES_C10NR05T-201");
        refuseIf(a.has("_terminated"), "EG_C10NR05T-503");
        a.addProperty("_terminated", today().toString());
        System.out.println("[apistub] cancellation of member " + s(a, "member_no") + " accepted");
        return new JsonObject();
    }

    private JsonObject entryCredit(JsonObject b) {
        String missing = null;
        for (String field : ENTRY_REQUIRED) {
            if (missing == null && s(b, field).isEmpty()) {
                missing = field;
            }
        }
        if (missing == null && s(b, "mb_phone_no1").isEmpty() && s(b, "home_phone_no1").isEmpty()) {
            missing = "mb_phone_no1";
        }
        if (missing != null) {
            throw new Refusal("EG_E03YC04T-002", "00", "         ",
                    put(new JsonObject(), "receive_no", "", "err_id", "E03YC04T-REQUIRED", "err_item", missing));
        }
        String receiveNo = today().format(DateTimeFormatter.ofPattern("yyMMdd")) + String.format("%07d", applications.size() + 1);
        JsonObject application = b.deepCopy();
        application.addProperty("receive_no", receiveNo);
        applications.add(application);
        System.out.println("[apistub] application " + receiveNo + " received from " + s(b, "ch_name1") + " " + s(b, "ch_name2"));
        return put(new JsonObject(), "receive_no", receiveNo, "err_id", "", "err_item", "");
    }

    private JsonObject entryCreditDate(JsonObject b) {
        for (JsonObject application : applications) {
            if (s(application, "receive_no").equals(s(b, "receive_no"))) {
                application.addProperty("process_date", s(b, "process_date"));
                return blankDealing();
            }
        }
        throw refuse("EG_S10NN04R-501");
    }

    private JsonObject firstLogin(JsonObject b) {
        JsonObject a = member(b, "ES_F03TL03N-400");
        return put(new JsonObject(), "login_count", a.has("_logins") ? a.get("_logins").getAsInt() : 0,
                "last_login_date", s(a, "_previous_login"));
    }

    /** Install date (I05LD02E), last login (L03NN04R), limit increase / campaign entry (I06EU02R): stored with the member. */
    private JsonObject memberNote(String id, JsonObject b) {
        JsonObject a = member(b, "ES_" + id + "-201");
        JsonObject note = b.deepCopy();
        note.addProperty("at", LocalDateTime.now(JAPAN).toString());
        a.add("_" + id, note);
        return id.equals("L03NN04R") ? new JsonObject() : blankDealing();
    }

    private static JsonObject blankDealing() {
        JsonObject r = put(new JsonObject(), "company_no", "", "cardNum", "", "dealing_kbn", "");
        for (int i = 1; i <= 10; i++) {
            r.addProperty("message_area_" + i + "_flg", "0");
        }
        return r;
    }

    // ---- document submissions (the shuusyou server)

    String accountNo(JsonObject a) {
        return s(a, "member_no") + String.format("%3s", s(a, "member_sub_no")).replace(" ", "0");
    }

    /** A new upload of a document type re-submits an open submission of that type, or starts a new one. */
    void addSubmission(JsonObject a, String type) {
        JsonArray subs = a.getAsJsonArray("submissions");
        JsonObject last = subs.isEmpty() ? null : subs.get(subs.size() - 1).getAsJsonObject();
        if (last != null && s(last, "documentType").equals(type) && !s(last, "documentStatus").matches("30|51")) {
            put(last, "documentStatus", "10", "reSubmissionDate", today().toString());
        } else {
            subs.add(put(new JsonObject(), "documentType", type, "documentStatus", "10",
                    "firstSubmissionDate", today().toString(), "reSubmissionDate", ""));
        }
    }

    JsonObject submissionStatus(JsonObject a) {
        JsonArray subs = a.getAsJsonArray("submissions");
        JsonObject r = put(new JsonObject(), "code", "200", "message", "", "defectReason", "", "defectReason2", "",
                "defectReason3", "", "documentType", "", "documentStatus", "99", "firstSubmissionDate", "",
                "reSubmissionDate", "");
        JsonArray completed = new JsonArray();
        for (int i = 0; i < subs.size(); i++) {
            JsonObject sub = subs.get(i).getAsJsonObject();
            if (i == subs.size() - 1) {
                sub.entrySet().forEach(e -> r.add(e.getKey(), e.getValue()));
            } else if (s(sub, "documentStatus").matches("30|51")) {
                completed.add(put(new JsonObject(), "documentType", s(sub, "documentType"),
                        "firstSubmissionDate", s(sub, "firstSubmissionDate")));
            }
        }
        r.add("completedDocumentList", completed);
        return r;
    }

    JsonObject defect(JsonObject a) {
        JsonArray subs = a.getAsJsonArray("submissions");
        boolean defect = !subs.isEmpty() && s(subs.get(subs.size() - 1).getAsJsonObject(), "documentStatus").equals("40");
        JsonObject r = put(new JsonObject(), "code", "200", "message", "", "modalType", defect ? "03" : "00");
        r.addProperty("defectBadgeFlag", defect);
        return r;
    }

    // ---- the loan figures

    private static long balance(JsonObject a) {
        return a.get("balance").getAsLong();
    }

    private static long usable(JsonObject a) {
        return a.get("usable").getAsLong();
    }

    private static long limit(JsonObject a) {
        return a.get("limit").getAsLong();
    }

    static LocalDate today() {
        return LocalDate.now(JAPAN);
    }

    private static LocalDate due(YearMonth month, int day) {
        return month.atDay(Math.min(day, month.lengthOfMonth()));
    }

    private static LocalDate nextDue(JsonObject a) {
        int day = a.get("agreement_day").getAsInt();
        LocalDate due = due(YearMonth.from(today()), day);
        return due.isBefore(today()) ? due(YearMonth.from(today()).plusMonths(1), day) : due;
    }

    /** Interest to day d: balance × rate % ÷ 365 per day since the last due date or payment, whichever is later. */
    private static long interest(JsonObject a, LocalDate d) {
        LocalDate from = due(YearMonth.from(nextDue(a)).minusMonths(1), a.get("agreement_day").getAsInt());
        if (a.has("_last_paid") && LocalDate.parse(s(a, "_last_paid")).isAfter(from)) {
            from = LocalDate.parse(s(a, "_last_paid"));
        }
        long days = Math.max(0, ChronoUnit.DAYS.between(from, d));
        return (long) Math.floor(balance(a) * a.get("interest_rate").getAsDouble() / 100 / 365 * days);
    }

    /** 3 % of the balance rounded up to 1,000 yen, at least 4,000 yen; 0 with no balance. */
    private static long installment(JsonObject a) {
        long bal = balance(a);
        return bal == 0 ? 0 : Math.max(4000, (bal * 3 + 99_999) / 100_000 * 1000);
    }

    private static long payoff(JsonObject a, LocalDate d) {
        return balance(a) + interest(a, d);
    }

    private static long billing(JsonObject a, LocalDate d) {
        return balance(a) == 0 ? 0 : Math.min(balance(a), installment(a)) + interest(a, d);
    }

    private static long minimum(JsonObject a, LocalDate d) {
        return balance(a) == 0 ? 0 : Math.min(payoff(a, d), Math.max(installment(a), interest(a, d)));
    }

    /** A date in the app's era form: era digit (4 Heisei, 5 Reiwa) + two-digit year + MMdd, e.g. 5070627. */
    static String era(LocalDate d) {
        boolean reiwa = !d.isBefore(LocalDate.of(2019, 5, 1));
        return (reiwa ? "5" : "4") + String.format("%02d", d.getYear() - (reiwa ? 2018 : 1988))
                + d.format(DateTimeFormatter.ofPattern("MMdd"));
    }

    private static LocalDate date(String yyyymmdd, LocalDate fallback) {
        try {
            return LocalDate.parse(yyyymmdd, DateTimeFormatter.BASIC_ISO_DATE);
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    // ---- small helpers

    private JsonObject payout(JsonObject a) {
        return a.get("payout") instanceof JsonObject p ? p : null;
    }

    private JsonObject bank(String code) {
        return first(data.getAsJsonArray("banks"), "code", code);
    }

    private static JsonObject branch(JsonObject bank, String code) {
        return first(bank.getAsJsonArray("branches"), "code", code);
    }

    /** The member's name: kanji (ch_name) or full-width kana (jp_name), family and given name. */
    static String name(JsonObject a, boolean kana) {
        JsonObject p = a.getAsJsonObject("attributes").getAsJsonObject("personal_info");
        String k = kana ? "jp_name_" : "ch_name_";
        return s(p, k + "sei") + "　" + s(p, k + "mei");
    }

    private String hash(String text) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256")
                    .digest((text + key).getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Refusal refuse(String webErrorCode) {
        return new Refusal(webErrorCode, "00", "         ", null);
    }

    private static void refuseIf(boolean refused, String webErrorCode) {
        if (refused) {
            throw refuse(webErrorCode);
        }
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    /** A request value as the app's Java code joins it into a hash: a missing one (Gson drops nulls) as "null". */
    private static String raw(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "null" : e.getAsString();
    }

    private static int number(String text) {
        return text.matches("\\d{1,9}") ? Integer.parseInt(text) : 0;
    }

    private static long amount(String text) {
        return text.matches("\\d{1,12}") ? Long.parseLong(text) : -1;
    }

    /** Adds key/value pairs: strings and numbers as JSON strings (as the app's response classes declare), JSON as is. */
    static JsonObject put(JsonObject o, Object... pairs) {
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] instanceof JsonElement e) {
                o.add((String) pairs[i], e);
            } else {
                o.addProperty((String) pairs[i], String.valueOf(pairs[i + 1]));
            }
        }
        return o;
    }
}
