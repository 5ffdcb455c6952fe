// Stand-in for the library's catalogue API server (https://catalog.example), which can't be had here:
// state loaded from stubs/catalog/data.txt, every reply computed from it and the request (README.md beside it).
package catalog;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Catalog {
    static final class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    private static final String BASE = "https://catalog.example";
    private static final String MAX_RENEWALS =
            "Maximum number of renewals has been exceeded.  Please contact your branch for further assistance.";
    private static final String[] DAYS = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
    private final File file;
    private final Map<String, List<String[]>> rows = new HashMap<>();
    private final Map<String, String[]> bibs = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();

    Catalog(File file) throws IOException {
        this.file = file;
        load();
    }

    /** Reads the data file; a field +N or -N is a date N days from today. Sessions are dropped. */
    synchronized void load() throws IOException {
        rows.clear();
        bibs.clear();
        sessions.clear();
        for (String line : Files.readAllLines(file.toPath(), UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            for (int i = 1; i < f.length; i++) {
                if (f[i].matches("[+-]\\d+")) f[i] = LocalDate.now().plusDays(Long.parseLong(f[i])).toString();
            }
            rows(f[0]).add(f);
        }
        for (String[] b : rows("bib")) bibs.put(b[1], b);
    }

    synchronized Reply handle(String rawPath) throws IOException {
        List<String> p = new ArrayList<>();
        for (String s : rawPath.split("/")) p.add(URLDecoder.decode(s.replace("+", "%2B"), UTF_8));
        if (!p.isEmpty()) p.remove(0);
        if (p.size() == 2 && p.get(0).equals("images") && p.get(1).endsWith(".png")) {
            String[] b = bibs.get(p.get(1).substring(0, p.get(1).length() - 4));
            return new Reply(200, "image/png", png(100, 150, color(b == null ? "" : b[2])));
        }
        if (m(p, "branches.xml")) return xml(branches(false));
        if (p.isEmpty() || !p.remove(0).equals("api")) return new Reply(404, "text/plain", new byte[0]);
        int size = -1, page = -1;
        Map<String, String> filters = new HashMap<>();
        for (int i = 0; i + 1 < p.size(); ) {
            String k = p.get(i);
            if (k.equals("SetPageSize") || k.equals("SetPage")) {
                int v = Integer.parseInt(p.get(i + 1));
                if (k.equals("SetPage")) page = v;
                else size = v;
                p.subList(i, i + 2).clear();
            } else if (k.equals("ApplyFilter") && i + 2 < p.size()) {
                filters.put(p.get(i + 1), p.get(i + 2));
                p.subList(i, i + 3).clear();
            } else {
                i++;
            }
        }
        if (page < 0) size = -1;
        String r = route(p, size, page, filters);
        return r == null ? new Reply(404, "text/plain", new byte[0]) : xml(r);
    }

    private String route(List<String> p, int n, int pg, Map<String, String> filters) {
        int lib = p.isEmpty() ? -1 : p.get(0).equalsIgnoreCase("Library") ? 1 : p.get(0).equals("UGCActivity") ? 2 : -1;
        if (lib > 0 && lib < p.size() && !p.get(lib).equals(rows("library").get(0)[1])) return null;
        if (m(p, "Library/*")) return library();
        String[] library = rows("library").get(0);
        if (m(p, "library/*/settings")) return "<Settings>" + t("AnalyticsId", library[3]) + "</Settings>";
        if (m(p, "clientinfo/*/ANDROID")) {
            return "<ClientInfo>" + t("LatestVersion", library[4]) + t("UpdateRequired", "" + older(p.get(1), library[5])) + "</ClientInfo>";
        }
        if (m(p, "Library/*/ForgotPassword/*")) {
            String[] a = account(p.get(3));
            if (a == null) return error("INVALID_FORGOT_PASSWORD");
            return a[6].isEmpty() ? error("EMAIL_REQUIRED_FOR_PASSWORD_RESET") : library();
        }
        if (m(p, "Library/*/logIn/*/*")) {
            String[] a = account(p.get(3));
            if (a == null || !a[2].equals(p.get(4))) return error("INVALID_USERNAME_OR_PASSWORD");
            String sid = UUID.randomUUID().toString();
            sessions.put(sid, a[1]);
            return "<Login>" + t("SessionId", sid) + t("Barcode", a[3]) + t("WebRegistrationPending", a[7])
                    + "<User>" + t("DisplayName", a[4] + " " + a[5]) + "</User></Login>";
        }
        if (m(p, "ContentService/DefaultImageUrl/*")) return t("DefaultImageUrl", image(p.get(2)));
        if (m(p, "Library/*/ContentService/ImageUrl/*/*/*")) return t("ImageUrl", image(p.get(4)));
        if (m(p, "Library/*/Branches")) return branches(true);
        if (m(p, "Library/*/currentItems/*")) {
            int holds = where("hold", 2, p.get(3)).size();
            StringBuilder x = new StringBuilder("<Items>");
            int i = 0;
            for (String[] c : where("copy", 1, p.get(3))) {
                x.append("<Item>").append(t("BcId", c[1] + "-" + ++i)).append(t("BranchId", c[2]))
                        .append(t("BranchName", branch(c[2])[2])).append(t("Collection", c[4])).append(t("CallNumber", c[3]))
                        .append(t("Status", c[5])).append(t("HoldsCount", "" + holds)).append("</Item>");
            }
            return x.append("</Items>").toString();
        }
        if (m(p, "Library/*/RollupStatus/*")) {
            List<String[]> copies = where("copy", 1, p.get(3));
            String s = copies.stream().anyMatch(c -> c[5].equals("AVAILABLE")) ? "AVAILABLE"
                    : !where("hold", 2, p.get(3)).isEmpty() ? "ON_HOLD" : copies.isEmpty() ? "ON_ORDER" : copies.get(0)[5];
            return t("RollupStatus", s);
        }
        if (m(p, "ugc/getAverageRating/*")) {
            double avg = where("rating", 2, p.get(2)).stream().mapToInt(r -> Integer.parseInt(r[3])).filter(v -> v > 0).average().orElse(0);
            return t("AverageRating", avg == 0 ? "0" : String.format(Locale.US, "%.1f", avg));
        }
        if (m(p, "UGCActivity/RecentlyReviewedBibs/*/*")) {
            Map<String, String> latest = new HashMap<>();
            for (String[] u : rows("ugc")) latest.merge(u[1], u[4], (a, b) -> a.compareTo(b) > 0 ? a : b);
            List<String[]> l = bibs(filters, p.get(3)).stream().filter(b -> latest.containsKey(b[1]))
                    .sorted(Comparator.comparing((String[] b) -> latest.get(b[1])).reversed()).collect(Collectors.toList());
            return bibList(l, n, pg);
        }
        if (m(p, "Library/*/RecentlyAddedBibsWithFilters/*")) {
            List<String[]> l = bibs(filters, p.get(3));
            l.sort(Comparator.comparing((String[] b) -> b[17]).reversed());
            return bibList(l, n, pg);
        }
        if (p.size() >= 2 && p.get(0).equals("ExploreService") && p.get(p.size() - 1).equals("BestSellers")) {
            List<String[]> l = bibs(filters, "ANY");
            l.removeIf(b -> b[19].equals("0"));
            l.sort(Comparator.comparing((String[] b) -> Integer.parseInt(b[19])));
            return bibList(l, n, pg);
        }
        if (m(p, "Library/*/SearchCatalog/*/*") || m(p, "Library/*/SearchCatalog/*")) {
            String q = p.size() > 4 ? p.get(4) : "", fmt = "ANY";
            Matcher fc = Pattern.compile("fc:\\(([^)]*)\\)").matcher(q);
            if (p.get(3).equals("BL") && fc.find()) {
                fmt = fc.group(1);
                q = fc.replaceAll(" ");
            }
            List<String> codes = Arrays.asList(fmt.split("\\s+OR\\s+"));
            List<String[]> l = bibs(filters, "ANY");
            l.removeIf(b -> !codes.contains("ANY") && !codes.contains(b[2]));
            for (String w : q.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
                l.removeIf(b -> !(b[3] + " " + b[4] + " " + b[5] + " " + b[6]).toLowerCase(Locale.ROOT).contains(w));
            }
            return bibList(l, n, pg);
        }
        if (m(p, "ugc/usercontents/*") || m(p, "ugc/getPaginatedContents/*/*")) {
            List<String[]> l = where("ugc", 1, p.get(2));
            if (p.size() == 4) l.removeIf(u -> !u[2].equals(p.get(3)));
            l.sort(Comparator.comparing((String[] u) -> u[4]).reversed());
            return list("UserContents", "UserContent", l, n, pg, this::userContent);
        }
        if (p.size() >= 3 && p.get(0).equals("LoggedInAccount")) {
            String user = sessions.get(p.get(1));
            if (user == null) return error("SESSION_TIMED_OUT");
            return m(p, "*/*/SessionId") ? t("SessionId", p.get(1)) : account(user, p.subList(2, p.size()), n, pg, filters);
        }
        return null;
    }

    private String account(String user, List<String> q, int n, int pg, Map<String, String> filters) {
        String[] a = account(user);
        List<String[]> loans = where("loan", 1, user), holds = where("hold", 1, user);
        if (m(q, "Barcode")) return t("Barcode", a[3]);
        if (m(q, "CheckedOutCount/*")) {
            String today = LocalDate.now().toString(), soon = LocalDate.now().plusDays(3).toString();
            loans.removeIf(l -> q.get(1).equals("OVERDUE") ? l[5].compareTo(today) >= 0
                    : q.get(1).equals("COMING_DUE") && (l[5].compareTo(today) < 0 || l[5].compareTo(soon) > 0));
            return t("CheckedOutCount", "" + loans.size());
        }
        if (m(q, "FinesTotalAmount")) {
            double sum = where("fine", 2, user).stream().mapToDouble(f -> Double.parseDouble(f[3])).sum();
            return t("FinesTotalAmount", String.format(Locale.US, "%.2f", sum));
        }
        if (m(q, "Fines")) {
            return list("Fines", "Fine", where("fine", 2, user), n, pg,
                    (x, f) -> x.append(t("BcId", f[1])).append(t("Description", f[4])).append(t("Amount", f[3])));
        }
        if (m(q, "CheckedOutItems")) {
            loans.sort(Comparator.comparing((String[] l) -> l[5]));
            return list("CheckedOutItems", "CheckedOutItem", loans, n, pg, (x, l) -> bib(x, bibs.get(l[2]))
                    .append(t("ItemId", l[3])).append(t("Barcode", l[3])).append(t("DueDate", l[5])).append(t("TimesRenewed", l[6])));
        }
        if (m(q, "CheckedOutItems/ById/*/renew")) {
            String[] l = loans.stream().filter(r -> r[3].equals(q.get(2))).findFirst().orElse(null);
            if (l == null || downloadable(bibs.get(l[2])[2])) return error("RENEW_NOT_ALLOWED");
            if (Integer.parseInt(l[6]) >= Integer.parseInt(l[7])) return error(MAX_RENEWALS);
            l[6] = "" + (Integer.parseInt(l[6]) + 1);
            LocalDate due = LocalDate.parse(l[5]);
            l[5] = (due.isBefore(LocalDate.now()) ? LocalDate.now() : due).plusDays(21).toString();
            return SUCCESS;
        }
        if (m(q, "ReturnedItems")) {
            List<String[]> l = where("returned", 1, user);
            l.sort(Comparator.comparing((String[] r) -> r[4]).reversed());
            return list("ReturnedItems", "ReturnedItem", l, n, pg, (x, r) -> bib(x, bibs.get(r[2])).append(t("ReturnedDate", r[4])));
        }
        if (m(q, "Holds/*")) {
            holds.removeIf(h -> h[4].equals("SUSPENDED") == Boolean.parseBoolean(q.get(1)));
            return list("Holds", "Hold", holds, n, pg, (x, h) -> {
                boolean ready = h[4].equals("READY_FOR_PICKUP");
                bib(x, bibs.get(h[2])).append(t("Status", h[4])).append(t("PickupBranch", branch(h[3])[2]))
                        .append(t("PlacedDate", h[5])).append(t("ExpiryDate", h[6]))
                        .append(ready ? t("PickupByDate", h[8]) : t("HoldPosition", h[7]));
            });
        }
        String[] hold = q.size() > 3 && q.get(0).equals("Holds") && q.get(1).matches("true|false") && q.get(2).equals("ById")
                ? holds.stream().filter(h -> h[2].equals(q.get(3))).findFirst().orElse(null) : null;
        if (m(q, "Holds/*/ById/*/cancel")) {
            if (hold == null) return error("TASK_ERROR");
            rows("hold").remove(hold);
            for (String[] h : where("hold", 2, hold[2])) {
                if (Integer.parseInt(h[7]) > Integer.parseInt(hold[7])) h[7] = "" + (Integer.parseInt(h[7]) - 1);
            }
            return SUCCESS;
        }
        if (m(q, "Holds/*/ById/*/suspend/*/*")) {
            if (hold == null) return error("TASK_ERROR");
            if (hold[4].equals("READY_FOR_PICKUP")) return error("HOLD_IS_READY_FOR_PICKUP");
            String from = q.get(5).isEmpty() ? LocalDate.now().toString() : q.get(5);
            if (!q.get(6).matches("\\d{4}-\\d\\d-\\d\\d") || q.get(6).compareTo(from) < 0) return error("INVALID_SUSPEND_DATE");
            hold[4] = "SUSPENDED";
            return SUCCESS;
        }
        if (m(q, "Holds/*/ById/*/activate")) {
            if (hold == null) return error("TASK_ERROR");
            if (hold[4].equals("SUSPENDED")) hold[4] = "NOT_YET_AVAILABLE";
            return SUCCESS;
        }
        if (m(q, "Hold/*")) {
            return "<Hold>" + (holds.stream().anyMatch(h -> h[2].equals(q.get(1))) ? t("BcId", q.get(1)) : "") + "</Hold>";
        }
        if (m(q, "placeHold/*/*")) {
            String[] b = bibs.get(q.get(1)), br = branch(q.get(2).toUpperCase(Locale.ROOT));
            if (b == null) return error("ILS_BIB_DELETED");
            if (downloadable(b[2]) || br == null || !br[11].equals("true")) return error("HOLDS_NOT_ALLOWED");
            if (holds.stream().anyMatch(h -> h[2].equals(b[1]))) return error("HOLD_ALREADY_EXISTS");
            rows("hold").add(new String[] {"hold", user, b[1], br[1], "NOT_YET_AVAILABLE", LocalDate.now().toString(),
                    LocalDate.now().plusDays(180).toString(), "" + (where("hold", 2, b[1]).size() + 1), ""});
            return SUCCESS;
        }
        List<String[]> shelves = where("shelf", 1, user), ratings = where("rating", 1, user);
        String[] shelf = q.size() > 2 ? shelves.stream().filter(s -> s[2].equals(q.get(2))).findFirst().orElse(null) : null;
        if (m(q, "User/addNewContentWithStatus/*/*") || m(q, "User/UserContent/*/setBibStatusCode/*")) {
            String status = q.get(q.size() - 1);
            if (!bibs.containsKey(q.get(2)) || !status.matches("PAST|PRESENT|FUTURE")) return error("TASK_ERROR");
            if (shelf == null) {
                rows("shelf").add(new String[] {"shelf", user, q.get(2), status, "false", LocalDate.now().toString()});
            } else {
                shelf[3] = status;
            }
            return SUCCESS;
        }
        if (m(q, "User/RemoveUserContent/*")) {
            rows("shelf").remove(shelf);
            return SUCCESS;
        }
        if (m(q, "User/UserContent/*/setIsPrivate/*")) {
            if (shelf == null) return error("TASK_ERROR");
            shelf[4] = q.get(4);
            return SUCCESS;
        }
        if (m(q, "User/UserContent/*/BibStatusCode")) { // on no shelf: an empty code
            return "<BibStatusCode>" + (shelf == null ? "" : shelf[3]) + "</BibStatusCode>";
        }
        if (m(q, "User/UserContent/*")) {
            String rating = ratings.stream().filter(r -> r[2].equals(q.get(2))).map(r -> r[3]).findFirst().orElse("");
            return "<UserContent>" + t("BcId", q.get(2)) + t("Rating", rating) + "</UserContent>";
        }
        if (m(q, "User/AddNewContent/*/SetRating/*")) {
            if (!bibs.containsKey(q.get(2)) || !q.get(4).matches("\\d|10")) return error("TASK_ERROR");
            rows("rating").removeIf(r -> r[1].equals(user) && r[2].equals(q.get(2)));
            rows("rating").add(new String[] {"rating", user, q.get(2), q.get(4)});
            return SUCCESS;
        }
        if (m(q, "User/Collection")) {
            String status = filters.getOrDefault("UserContent.BIB_STATUS", "");
            List<String> ids = bibs(filters, "ANY").stream().map(b -> b[1]).collect(Collectors.toList());
            shelves.removeIf(s -> !(status.isEmpty() || s[3].equals(status)) || !ids.contains(s[2]));
            shelves.sort(Comparator.comparing((String[] s) -> s[5]).reversed());
            return list("ShelfItems", "ShelfItem", shelves, n, pg, (x, s) -> bib(x, bibs.get(s[2])).append(t("CreatedDate", s[5])));
        }
        if (m(q, "User/Settings/RetrieveRecentlyReturned")) return t("RetrieveRecentlyReturned", a[8]);
        return null;
    }

    private static final String SUCCESS = "<Success>true</Success>";

    /** The downloadable formats have no copies, holds or renewals. */
    private static boolean downloadable(String format) {
        return format.equals("EBOOK") || format.equals("AB");
    }

    private String library() {
        String[] l = rows("library").get(0);
        return "<Library>" + t("BcId", l[1]) + t("Name", l[2]) + "</Library>";
    }

    private String branches(boolean pickupOnly) {
        StringBuilder x = new StringBuilder("<Branches>");
        for (String[] b : rows("branch")) {
            if (pickupOnly && !b[11].equals("true")) continue;
            x.append("<Branch>").append(t("BcId", b[1])).append(t("Name", b[2])).append(t("ShortName", b[3]))
                    .append(t("Latitude", b[4])).append(t("Longitude", b[5])).append(t("Address", b[6] + ", " + b[7] + " " + b[8]))
                    .append(t("Phone", b[9])).append("<Hours>");
            String[] hours = b[10].split(";");
            for (int i = 0; i < hours.length; i++) x.append(t("String", DAYS[i] + " " + hours[i]));
            x.append("</Hours><HolidayClosures>");
            for (String[] c : rows("closure")) {
                if (!c[1].equals(b[1]) && !c[1].equals("ALL")) continue;
                x.append("<HolidayClosure>").append(t("HolidayName", c[2]));
                for (String d : c[3].split(";")) x.append(t("HolidayDate", d));
                x.append("</HolidayClosure>");
            }
            x.append("</HolidayClosures></Branch>");
        }
        return x.append("</Branches>").toString();
    }

    /** The bibs of format fmt (ANY: all) that pass the Bib.* filters. */
    private List<String[]> bibs(Map<String, String> filters, String fmt) {
        String f = filters.getOrDefault("Bib.FORMAT", "ANY"), lang = filters.get("Bib.LANGUAGE");
        boolean noOnOrder = Boolean.parseBoolean(filters.get("Bib.ON_ORDER"));
        return bibs.values().stream().filter(b -> (fmt.equals("ANY") || b[2].equals(fmt)) && (f.equals("ANY") || b[2].equals(f))
                && (lang == null || b[9].equalsIgnoreCase(lang)) && !(noOnOrder && b[18].equals("true"))).collect(Collectors.toList());
    }

    private String bibList(List<String[]> l, int n, int pg) {
        return list("Bibs", "Bib", l, n, pg, this::bib);
    }

    /** A list reply: TotalCount, TotalPages, then the items of page pg (size n; n -1: all). */
    private static String list(String root, String item, List<String[]> all, int n, int pg, BiConsumer<StringBuilder, String[]> w) {
        int total = all.size(), from = n > 0 ? pg * n : 0, to = n > 0 ? Math.min(total, from + n) : total;
        int pages = n > 0 ? (total + n - 1) / n : total == 0 ? 0 : 1;
        StringBuilder x = new StringBuilder("<" + root + ">").append(t("TotalCount", "" + total)).append(t("TotalPages", "" + pages));
        for (int i = from; i < to; i++) {
            x.append('<').append(item).append('>');
            w.accept(x, all.get(i));
            x.append("</").append(item).append('>');
        }
        return x.append("</").append(root).append('>').toString();
    }

    /** A bib's child elements (the item element is written by the caller). */
    private StringBuilder bib(StringBuilder x, String[] b) {
        x.append(t("BcId", b[1])).append(t("Title", b[3])).append(t("SubTitle", b[4])).append(t("Format", b[2]))
                .append(t("LastPublicationDate", b[7])).append(t("Description", b[14]))
                .append(b[10].equals("0") ? "" : t("Pages", b[10])).append(t("Edition", b[13]))
                .append(b[5].isEmpty() ? "" : t("StatementOfResponsibility", "by " + b[5].replace(";", " and ")))
                .append(strings("Authors", b[5])).append(strings("Languages", b[9])).append(strings("Publishers", b[8]))
                .append(strings("ISBNs", b[11])).append(strings("Notes", b[16])).append(strings("BibContents", b[15]))
                .append(b[10].equals("0") ? "" : strings("PhysicalDescription", b[10] + " pages"));
        if (!b[12].isEmpty()) x.append("<Series><Series>").append(t("Name", b[12])).append("</Series></Series>");
        x.append("<ElectronicResources><ElectronicResource><Type>COVER_IMAGE</Type>").append(t("Url", image(b[1])))
                .append("</ElectronicResource>");
        if (!b[20].isEmpty()) {
            x.append("<ElectronicResource><Type>ELECTRONIC_RESOURCE</Type>").append(t("Url", b[20])).append("</ElectronicResource>");
        }
        return x.append("</ElectronicResources>");
    }

    private void userContent(StringBuilder x, String[] u) {
        String[] a = account(u[3]);
        x.append(t("BcId", "uc" + (rows("ugc").indexOf(u) + 1))).append("<User>")
                .append(t("DisplayName", a == null ? u[3] : a[4] + " " + a[5].charAt(0) + ".")).append("</User>");
        where("rating", 1, u[3]).stream().filter(r -> r[2].equals(u[1])).findFirst().ifPresent(r -> x.append(t("Rating", r[3])));
        switch (u[2]) {
            case "COMMENT": x.append(t("Comment", u[5])); break;
            case "SUMMARY": x.append(t("Summary", u[5])); break;
            case "QUOTATION": x.append(strings("Quotations", u[5])); break;
            case "AGE_SUITABILITY": {
                String[] ages = (u[6] + ";").split(";", -1);
                x.append(t("MinAge", ages[0])).append(t("MaxAge", ages[1]));
                break;
            }
            case "CONTENT_ADVISORY":
                x.append("<ContentAdvisories><ContentAdvisory>").append(t("Category", u[6])).append(t("Explanation", u[5]))
                        .append("</ContentAdvisory></ContentAdvisories>");
                break;
            default: x.append("<VideoContent>").append(t("Url", u[6])).append("</VideoContent>");
        }
    }

    /** The account with this username (any case) or barcode, null when there is none. */
    private String[] account(String name) {
        return rows("account").stream().filter(a -> a[1].equalsIgnoreCase(name) || a[3].equals(name)).findFirst().orElse(null);
    }

    private String[] branch(String id) {
        return rows("branch").stream().filter(b -> b[1].equals(id)).findFirst().orElse(null);
    }

    private List<String[]> rows(String kind) {
        return rows.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    /** A copy of the rows of this kind whose field i equals value. */
    private List<String[]> where(String kind, int i, String value) {
        return rows(kind).stream().filter(r -> r[i].equals(value)).collect(Collectors.toList());
    }

    private static String image(String bcId) {
        return BASE + "/images/" + bcId + ".png";
    }

    private static boolean m(List<String> p, String pattern) {
        String[] s = pattern.split("/");
        if (s.length != p.size()) return false;
        for (int i = 0; i < s.length; i++) {
            if (!s[i].equals("*") && !s[i].equals(p.get(i))) return false;
        }
        return true;
    }

    /** Whether version v (numbers split by dots) comes before version than. */
    private static boolean older(String v, String than) {
        String[] a = v.split("\\."), b = than.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0, y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) return x < y;
        }
        return false;
    }

    private static String error(String message) {
        return "<Exception>" + t("Message", message) + "</Exception>";
    }

    /** An element with escaped text; empty text gives nothing. */
    private static String t(String tag, String text) {
        if (text == null || text.isEmpty()) return "";
        return "<" + tag + ">" + text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</" + tag + ">";
    }

    /** A list of <String> elements from a ;-separated field; an empty field gives nothing. */
    private static String strings(String tag, String field) {
        if (field.isEmpty()) return "";
        StringBuilder x = new StringBuilder("<" + tag + ">");
        for (String s : field.split(";")) x.append(t("String", s));
        return x.append("</").append(tag).append('>').toString();
    }

    private static Reply xml(String body) {
        return new Reply(200, "text/xml; charset=utf-8", body.getBytes(UTF_8));
    }

    private static int color(String format) {
        switch (format) {
            case "BK": return 0x3060A0;
            case "EBOOK": return 0x2E8B57;
            case "AB": return 0xD2691E;
            case "BOOK_CD": return 0x008080;
            case "DVD": return 0x6A3D9A;
            case "MUSIC_CD": return 0xB22222;
            default: return 0x808080;
        }
    }

    /** A solid w x h RGB PNG. */
    private static byte[] png(int w, int h, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int i = 0; i < w; i++) raw.write(new byte[] {(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            raw.writeTo(d);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 137, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] {8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        byte[] t = type.getBytes(UTF_8);
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
