/*
 * Stand-in for the university's VPIS server, which can't be had here. A small HTTPS server that
 * serves what the app reads, computed from the data files in a folder:
 *   version.txt     the latest app version
 *   terms.tsv       term  begin(yyyy-MM-dd)  end
 *   activities.tsv  location  name  type  staff(;)  rooms(;)  days(;)  begin(HH:mm)  end
 *                   a day is a weekday (Mo Di Mi Do Fr Sa So), repeated within every term, or a date
 *   users.tsv       username  password  role  activity names(;)
 * Answers:
 *   .../vpisapp.php       the vpisapp document: version, terms, each role's semester link, and
 *                         the locationsearch link
 *   /locationsearch?Template=XML&Standort=ID&Tag=yyyy-MM-dd
 *                         the activities at that location in the week of that day, each with its
 *                         dates in that week
 *   /ical/ROLE/TERM       the user's activities in that term as iCalendar, behind HTTP basic auth
 * The app reaches it through the JVM's https proxy setting (-Dhttps.proxyHost, -Dhttps.proxyPort),
 * which a ConnectProxy on the given port answers. Its key and certificate, for schedule.example,
 * come from the PKCS12 key store that -Dvpis.keystore names (password "changeit"); the app's JVM
 * trusts them through -Djavax.net.ssl.trustStore.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class VpisServer {

    private static final List<String> WEEKDAYS = Arrays.asList("Mo", "Di", "Mi", "Do", "Fr", "Sa", "So");

    private static final char[] KEYSTORE_PASSWORD = "changeit".toCharArray();

    private Path data;
    private final HttpsServer server;
    private final ConnectProxy proxy;

    public VpisServer(int port, Path data) throws IOException {
        this.data = data;
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls()));
        server.createContext("/", this::handle);
        proxy = new ConnectProxy(port, server.getAddress().getPort());
    }

    /** TLS with the key and certificate of the key store that -Dvpis.keystore names. */
    public static SSLContext tls() throws IOException {
        try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("vpis.keystore")))) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, KEYSTORE_PASSWORD);
            KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            managers.init(keys, KEYSTORE_PASSWORD);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(managers.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Serves from now on the data files in another folder. */
    public void setData(Path data) {
        this.data = data;
    }

    public void start() {
        server.start();
        proxy.start();
    }

    public void stop() throws IOException {
        proxy.stop();
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/data");
        new VpisServer(port, data).start();
        System.out.println("VPIS replacement on 127.0.0.1:" + port + " serving " + data.toAbsolutePath());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String host = "https://" + exchange.getRequestHeaders().getFirst("Host");
            if (path.endsWith("vpisapp.php")) {
                send(exchange, 200, "text/xml", vpisapp(host));
            } else if (path.equals("/locationsearch")) {
                Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
                send(exchange, 200, "text/xml", locationSearch(query.get("Standort"), LocalDate.parse(query.get("Tag"))));
            } else if (path.startsWith("/ical/")) {
                String[] parts = path.split("/");
                String[] user = authenticate(exchange.getRequestHeaders().getFirst("Authorization"), parts[2]);
                if (user == null) {
                    exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"VPIS\"");
                    send(exchange, 401, "text/plain", "Unauthorized");
                } else {
                    send(exchange, 200, "text/calendar", calendar(user, parts[3]));
                }
            } else {
                send(exchange, 404, "text/plain", "Not found");
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e));
        }
    }

    private String vpisapp(String host) throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<vpisapp>\n");
        xml.append("  <version>").append(String.join("", read("version.txt")).trim()).append("</version>\n");
        for (String[] term : rows("terms.tsv")) {
            xml.append("  <term begin=\"").append(term[1]).append("\" end=\"").append(term[2]).append("\">")
                    .append(term[0]).append("</term>\n");
        }
        for (String role : new String[] {"student", "staff"}) {
            for (String[] term : rows("terms.tsv")) {
                xml.append("  <").append(role).append(" href=\"").append(host).append("/ical/").append(role)
                        .append('/').append(term[0]).append("\">").append(term[0]).append("</").append(role).append(">\n");
            }
        }
        xml.append("  <locationsearch href=\"").append(host).append("/locationsearch\"/>\n</vpisapp>\n");
        return xml.toString();
    }

    private String locationSearch(String location, LocalDate day) throws IOException {
        LocalDate monday = day.with(DayOfWeek.MONDAY);
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<vpis-response>\n<activities>\n");
        for (String[] activity : rows("activities.tsv")) {
            if (!activity[0].equals(location)) {
                continue;
            }
            List<LocalDate> dates = occurrences(activity, monday, monday.plusDays(6));
            if (dates.isEmpty()) {
                continue;
            }
            xml.append("<activity>\n  <name>").append(escape(activity[1])).append("</name>\n  <activity-type>")
                    .append(escape(activity[2])).append("</activity-type>\n  <activity-staffs>");
            for (String staff : list(activity[3])) {
                xml.append("<staff>").append(escape(staff)).append("</staff>");
            }
            xml.append("</activity-staffs>\n  <activity-locations>");
            for (String room : list(activity[4])) {
                // the room number follows a three-character prefix: the location and a dash
                xml.append("<location>").append(escape(location + "-" + room)).append("</location>");
            }
            xml.append("</activity-locations>\n  <activity-dates>");
            for (LocalDate date : dates) {
                xml.append("<activity-date date=\"").append(date).append("\" begin=\"").append(activity[6])
                        .append("\" end=\"").append(activity[7]).append("\"/>");
            }
            xml.append("</activity-dates>\n</activity>\n");
        }
        return xml.append("</activities>\n</vpis-response>\n").toString();
    }

    private String calendar(String[] user, String termName) throws IOException {
        String[] term = null;
        for (String[] row : rows("terms.tsv")) {
            if (row[0].equals(termName)) {
                term = row;
            }
        }
        if (term == null) {
            throw new IllegalArgumentException("unknown term " + termName);
        }
        List<String> courses = list(user[3]);
        StringBuilder ics = new StringBuilder("BEGIN:VCALENDAR\nVERSION:2.0\nPRODID:-//VPIS replacement//DE\n");
        for (String[] activity : rows("activities.tsv")) {
            if (!courses.contains(activity[1])) {
                continue;
            }
            for (LocalDate date : occurrences(activity, LocalDate.parse(term[1]), LocalDate.parse(term[2]))) {
                String day = date.toString().replace("-", "");
                ics.append("BEGIN:VEVENT\n")
                        .append("DTSTART;TZID=Europe/Berlin:").append(day).append('T').append(activity[6].replace(":", "")).append("00\n")
                        .append("DTEND;TZID=Europe/Berlin:").append(day).append('T').append(activity[7].replace(":", "")).append("00\n")
                        .append("LOCATION:").append(activity[0]).append('-').append(String.join(", " + activity[0] + "-", list(activity[4]))).append('\n')
                        .append("SUMMARY:").append(activity[1]).append('\n')
                        .append("CATEGORIES:").append(activity[2]).append('\n')
                        .append("END:VEVENT\n");
            }
        }
        return ics.append("END:VCALENDAR\n").toString();
    }

    /** The user whose basic credentials the header carries and who has the role; else null. */
    private String[] authenticate(String header, String role) throws IOException {
        if (header == null || !header.startsWith("Basic ")) {
            return null;
        }
        String credentials = new String(Base64.getDecoder().decode(header.substring(6)), StandardCharsets.UTF_8);
        for (String[] user : rows("users.tsv")) {
            if (credentials.equals(user[0] + ":" + user[1]) && user[2].equals(role)) {
                return user;
            }
        }
        return null;
    }

    /** The dates from first to last on which the activity takes place, within a term. */
    private List<LocalDate> occurrences(String[] activity, LocalDate first, LocalDate last) throws IOException {
        List<LocalDate> dates = new ArrayList<>();
        for (LocalDate date = first; !date.isAfter(last); date = date.plusDays(1)) {
            for (String day : list(activity[5])) {
                boolean weekly = WEEKDAYS.indexOf(day) == date.getDayOfWeek().getValue() - 1 && inTerm(date);
                if (weekly || day.equals(date.toString())) {
                    dates.add(date);
                }
            }
        }
        return dates;
    }

    private boolean inTerm(LocalDate date) throws IOException {
        for (String[] term : rows("terms.tsv")) {
            if (!date.isBefore(LocalDate.parse(term[1])) && !date.isAfter(LocalDate.parse(term[2]))) {
                return true;
            }
        }
        return false;
    }

    private List<String> read(String file) throws IOException {
        return Files.readAllLines(data.resolve(file), StandardCharsets.UTF_8);
    }

    private List<String[]> rows(String file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : read(file)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                rows.add(line.split("\t", -1));
            }
        }
        return rows;
    }

    private static List<String> list(String field) {
        List<String> items = new ArrayList<>();
        for (String item : field.split(";")) {
            if (!item.isBlank()) {
                items.add(item.trim());
            }
        }
        return items;
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        for (String pair : rawQuery.split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(keyValue[0], keyValue.length > 1 ? java.net.URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
