/*
 * Stand-in for the vendor's server that the tablet talks to (the real one is not to be had).
 * It answers the endpoints of api/v3/service/http/ServiceHttp from stubs/server/init-data.json and
 * from what the tablet uploads, which it keeps in a data directory.
 */
package stubs.server;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.json.JsonWriteFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Usage: {@code java stubs.server.StubServer [port] [dataDir] [initData]}; port 8765, a new temporary
 * directory and stubs/server/init-data.json by default. It listens on 127.0.0.1 only.
 * Tests call {@link #start(int, Path, Path)} and {@link #stop()}.
 */
public final class StubServer {

    public static final int DEFAULT_PORT = 8765;
    public static final String DEFAULT_INIT_DATA = "stubs/server/init-data.json";

    /** First idOnServer given to uploaded objects, above the ids of the data file. */
    private static final long FIRST_UPLOAD_ID = 100000L;

    /**
     * Uploaded kinds that later data updates hand to the other tablets, with where they go in the envelope and, for
     * the beans that carry one, the action the tablet takes on them (the tablet uploads them without).
     */
    private static final String[][] DATA_KINDS = {
            {"file", "fileEnvelopBean", "fileParamBeans", null},
            {"record", "recordEnvelopBean", "recordParamBeans", "CREATE"},
            {"productTrackingRecord", "productTrackingRecordEnvelopBean", "productTrackingRecordDataBeans", "CREATE"},
            {"todoEvent", "todoEnvelopBean", "todoEventBeans", "CREATE"},
            {"todoEventRecord", "todoEnvelopBean", "todoEventRecordBeans", "CREATE"},
            {"instance", "instanceEnvelopBean", "instances", "CREATE"},
            {"instanceEvent", "instanceEnvelopBean", "instanceEvents", null},
    };

    /** The lists of an event whose items name their event (EventFieldBean, EventRecordBean). */
    private static final List<String> EVENT_CHILDREN = List.of("eventFields", "eventRecords");

    /** Fields of the data beans that hold a FileBean (responses, internal NC photos, product tracking, instance data). */
    private static final List<String> FILE_FIELDS = List.of("file", "photo1", "photo2", "photo3", "dataFile");

    /** POST /synchronize/{name}: the kind it is stored under and, for envelopes of lists, the list field. */
    private static final Map<String, String[]> SYNCHRONIZE = new HashMap<>();

    static {
        String[][] v3 = {
                {"record", "record", null}, {"productTrackingRecord", "productTrackingRecord", null},
                {"recipeProduced", "recipeProduced", null}, {"events", "event", null},
                {"tabletData", "tabletData", null}, {"instance", "instance", null},
                {"instanceEvent", "instanceEvent", null}, {"attendance", "attendance", null},
                {"alertEvent", "alertEvent", null}, {"alertEventUser", "alertEventUser", null},
                {"alertStatus", "alertStatus", null}, {"alert/acknowledge", "tabletAlert", null},
                {"meals", "meals", null}, {"residual", "residual", null}, {"thing", "thing", null},
                {"element", "element", null}, {"supplier", "supplier", null}, {"feedstock", "feedstock", null},
                {"controlElement", "controlElement", null}, {"zone", "zone", null}, {"file", "file", null},
        };
        for (String[] s : v3) {
            SYNCHRONIZE.put("/api/v3/synchronize/" + s[0], new String[]{s[1], s[2]});
        }
        String[][] v4 = {
                {"todoStatus", "todoStatus", "todoStatus"}, {"todoEvent", "todoEvent", "todoEvents"},
                {"todoEventHistory", "todoEventHistory", "todoEventHistorys"},
                {"todoEventProfile", "todoEventProfile", "todoEventProfiles"},
                {"todoEventRecord", "todoEventRecord", "todoEventRecords"},
                {"purgeStatus", "purgeStatus", "purgeStatus"}, {"purgeEvent", "purgeEvent", "purgeEvents"},
        };
        for (String[] s : v4) {
            SYNCHRONIZE.put("/api/v4/synchronize/" + s[0], new String[]{s[1], s[2]});
        }
    }

    private static StubServer running;

    /** The tablet reads bodies with its platform charset: JSON is sent as plain ASCII. */
    private final ObjectMapper mapper = new ObjectMapper(JsonFactory.builder().enable(JsonWriteFeature.ESCAPE_NON_ASCII).build());
    private final JsonNodeFactory nodes = JsonNodeFactory.instance;
    private final Path dataDir;
    private final Path initDataFile;
    private final HttpServer http;
    private final ExecutorService executor;

    /** The data file as loaded; its envelope has the hash fields filled in. */
    private ObjectNode initData;
    private long initDataModified;
    /** What the server holds: see {@link #newState()}. Saved to dataDir/state.json after each change. */
    private ObjectNode state;

    private StubServer(int port, Path dataDir, Path initDataFile) throws IOException {
        this.dataDir = dataDir;
        this.initDataFile = initDataFile;
        Files.createDirectories(dataDir.resolve("files"));
        Path stateFile = dataDir.resolve("state.json");
        state = Files.exists(stateFile) ? (ObjectNode) mapper.readTree(stateFile.toFile()) : newState();
        loadInitData();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "stub-server");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
    }

    // ---------------------------------------------------------------- start / stop

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        Path dataDir = args.length > 1 ? Paths.get(args[1]) : null;
        Path initData = args.length > 2 ? Paths.get(args[2]) : Paths.get(DEFAULT_INIT_DATA);
        StubServer server = start(port, dataDir, initData);
        System.out.println("[stub-server] listening on http://127.0.0.1:" + server.getPort()
                + " (data in " + server.dataDir + "); stop with Ctrl-C");
    }

    /** Starts the server on 127.0.0.1:port (0 = any free port) with a new temporary data directory. */
    public static synchronized StubServer start(int port) throws IOException {
        return start(port, null, Paths.get(DEFAULT_INIT_DATA));
    }

    /**
     * Starts the server on 127.0.0.1:port (0 = any free port). dataDir keeps what the tablets upload
     * (null = a new temporary directory); initData is the data file. A running server is stopped first.
     */
    public static synchronized StubServer start(int port, Path dataDir, Path initData) throws IOException {
        stop();
        Path dir = dataDir != null ? dataDir : Files.createTempDirectory("stub-server");
        StubServer server = new StubServer(port, dir, initData);
        server.http.start();
        running = server;
        return server;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running.executor.shutdownNow();
            running = null;
        }
    }

    /** The running server, or null. */
    public static synchronized StubServer get() {
        return running;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public Path getDataDir() {
        return dataDir;
    }

    /** Copies of the beans held of one kind (e.g. "record", "zone", "error"), in upload order. */
    public synchronized List<JsonNode> stored(String kind) {
        List<JsonNode> list = new ArrayList<>();
        JsonNode byKey = state.path("objects").path(kind);
        for (JsonNode held : byKey) {
            list.add(held.get("bean").deepCopy());
        }
        return list;
    }

    /** Queues an order for a tablet (GET /api/v3/orders); returns its id. */
    public synchronized long addOrder(String tabletCode, String queryObject) {
        long id = state.get("nextOrderId").asLong();
        state.put("nextOrderId", id + 1);
        ObjectNode order = nodes.objectNode();
        order.put("tablet", tabletCode);
        order.put("answered", false);
        order.putObject("order").put("id", id).put("queryObject", queryObject);
        ((ArrayNode) state.get("orders")).add(order);
        save();
        return id;
    }

    /** The answer the tablet sent to an order (an OrderResponseBean), null while it is not answered. */
    public synchronized JsonNode answer(long orderId) {
        for (JsonNode held : state.get("orders")) {
            if (held.path("order").path("id").asLong() == orderId && held.has("response")) {
                return held.get("response").deepCopy();
            }
        }
        return null;
    }

    /** Adds an IoT measure (an IotDataBean without its id, which the server gives); returns its id. */
    public synchronized long addIotData(ObjectNode iotDataBean) {
        long id = state.get("nextIotId").asLong();
        state.put("nextIotId", id + 1);
        ObjectNode bean = iotDataBean.deepCopy();
        bean.put("id", id);
        ((ArrayNode) state.get("iotData")).add(bean);
        save();
        return id;
    }

    // ---------------------------------------------------------------- data file and state

    private ObjectNode newState() {
        ObjectNode s = nodes.objectNode();
        s.put("nextId", FIRST_UPLOAD_ID);
        s.put("nextSeq", 1);
        s.put("nextOrderId", 1);
        s.put("nextIotId", 1);
        s.put("paramRevision", 0);
        s.put("paramDigest", "");
        s.putObject("ids");
        s.putObject("objects");
        s.putObject("tablets");
        s.putArray("orders");
        s.putArray("iotData");
        s.putArray("errors");
        return s;
    }

    /** (Re)reads the data file; a change of its envelope raises the parameter revision. */
    private void loadInitData() throws IOException {
        initDataModified = Files.getLastModifiedTime(initDataFile).toMillis();
        ObjectNode data = (ObjectNode) mapper.readTree(initDataFile.toFile());
        today(data);
        ObjectNode envelop = (ObjectNode) data.get("initOrUpdateEnvelop");
        Path base = initDataFile.toAbsolutePath().getParent();
        // the hash of each served file, as the tablet checks it after download (MD5, hex)
        fillHashes(data, base, "icon", envelop.path("coreEnvelopBean").path("iconParamBeans"), "idOnServer");
        fillHashes(data, base, "flag", envelop.path("coreEnvelopBean").path("flagParamBeans"), "idOnServer");
        fillHashes(data, base, "printerTemplate", envelop.path("printerEnvelopBean").path("printerTemplateParamBeans"), "idOnServer");
        fillHashes(data, base, "gedDocument", envelop.path("gedEnvelopBean").path("gedParamBeans"), "uuid");
        initData = data;

        String digest = hex(digest("SHA-256", mapper.writeValueAsBytes(envelop)));
        if (!digest.equals(state.get("paramDigest").asText())) {
            long siteRevision = envelop.path("coreEnvelopBean").path("siteParamBeans").path(0).path("revision").asLong(1);
            state.put("paramRevision", Math.max(siteRevision, state.get("paramRevision").asLong() + 1));
            state.put("paramDigest", digest);
        }
        if (state.get("iotData").size() == 0 && state.get("nextIotId").asLong() == 1) {
            long max = 0;
            for (JsonNode measure : data.path("iotData")) {
                ((ArrayNode) state.get("iotData")).add(measure.deepCopy());
                max = Math.max(max, measure.path("id").asLong());
            }
            state.put("nextIotId", max + 1);
        }
        for (JsonNode order : data.path("orders")) {
            long id = order.path("order").path("id").asLong();
            boolean known = false;
            for (JsonNode held : state.get("orders")) {
                known |= held.path("order").path("id").asLong() == id;
            }
            if (!known) {
                ObjectNode held = order.deepCopy();
                held.put("answered", false);
                ((ArrayNode) state.get("orders")).add(held);
                state.put("nextOrderId", Math.max(state.get("nextOrderId").asLong(), id + 1));
            }
        }
        save();
    }

    private void fillHashes(ObjectNode data, Path base, String kind, JsonNode beans, String keyField) throws IOException {
        JsonNode files = data.path("files").path(kind);
        for (JsonNode bean : beans) {
            JsonNode file = files.get(bean.path(keyField).asText());
            if (file != null) {
                ((ObjectNode) bean).put("hash", hex(digest("MD5", Files.readAllBytes(base.resolve(file.asText())))));
            }
        }
    }

    private void checkInitDataChanged() {
        try {
            if (Files.getLastModifiedTime(initDataFile).toMillis() != initDataModified) {
                loadInitData();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void save() {
        try {
            Path tmp = dataDir.resolve("state.json.tmp");
            mapper.writerWithDefaultPrettyPrinter().writeValue(tmp.toFile(), state);
            Files.move(tmp, dataDir.resolve("state.json"), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---------------------------------------------------------------- HTTP

    /** Thrown to answer with an HTTP error status. */
    private static final class Status extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Status(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One answer: status, content type and body (null = none). */
    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        // SiteURL may end with '/', which gives a double slash before the module path; "//api/..."
        // is then read as an authority ("api") followed by a path
        java.net.URI uri = exchange.getRequestURI();
        String path = (uri.getScheme() == null && uri.getAuthority() != null ? "/" + uri.getAuthority() : "")
                + (uri.getPath() == null ? "" : uri.getPath());
        path = path.replaceAll("/{2,}", "/");
        Reply reply;
        try {
            byte[] body = readAll(exchange.getRequestBody());
            synchronized (this) {
                reply = route(method, path, exchange, body);
            }
        } catch (Status status) {
            reply = new Reply(status.code, "text/plain; charset=US-ASCII", status.getMessage().getBytes(StandardCharsets.US_ASCII));
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain; charset=US-ASCII", String.valueOf(e).getBytes(StandardCharsets.US_ASCII));
        }
        System.out.println("[stub-server] " + method + " " + path + " -> " + reply.status);
        if (reply.type != null) {
            exchange.getResponseHeaders().set("Content-Type", reply.type);
        }
        boolean noBody = reply.body == null || reply.status == 204 || "HEAD".equals(method);
        exchange.sendResponseHeaders(reply.status, noBody ? -1 : reply.body.length);
        if (!noBody) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        }
        exchange.close();
    }

    private Reply route(String method, String path, HttpExchange exchange, byte[] body) throws IOException {
        // Connectivity probe (the network state check): the base URL itself, without credentials.
        if (path.equals("/") || path.isEmpty()) {
            return new Reply(200, "text/plain; charset=US-ASCII", "OK".getBytes(StandardCharsets.US_ASCII));
        }
        boolean get = "GET".equals(method);
        boolean post = "POST".equals(method);
        if (!get && !post) {
            throw new Status(405, "method not allowed");
        }
        ObjectNode tablet = authenticate(exchange.getRequestHeaders().getFirst("Authorization"));
        String code = tablet.get("serialNumber").asText();
        Matcher m;

        if (get && path.equals("/api/v4/init")) {
            requireActive(tablet);
            return json(200, initEnvelop(tablet));
        }
        if (get && (m = match("/api/v4/update/(param|data)/([^/]+)", path)) != null) {
            requireTabletId(tablet, m.group(2));
            requireActive(tablet);
            ObjectNode envelop = "param".equals(m.group(1)) ? paramUpdate(tablet) : dataUpdate(tablet);
            return envelop == null ? new Reply(204, null, null) : json(200, envelop);
        }
        if (post && (m = match("/api/v4/(init|update/param|update/data)/successful/([^/]+)", path)) != null) {
            requireTabletId(tablet, m.group(2));
            return json(200, successful(tablet, m.group(1)));
        }
        if (post && (m = match("/api/v4/(param|data)/errorupdate", path)) != null) {
            return json(200, keepError(readJson(body), code, m.group(1)));
        }
        if (post && (m = match("/api/v4/intercept/error/([^/]+)", path)) != null) {
            for (JsonNode error : readJson(body).path("errors")) {
                keepError(error, code, "intercept");
            }
            return json(200, tabletBean(tablet));
        }
        if (post && SYNCHRONIZE.containsKey(path)) {
            String[] kind = SYNCHRONIZE.get(path);
            return json(200, synchronize(readJson(body), kind[0], kind[1], tablet));
        }
        if (post && path.equals("/api/v3/synchronize/orders")) {
            return json(200, answerOrders(readJson(body), code));
        }
        if (get && path.equals("/api/v3/orders")) {
            return json(200, pendingOrders(code));
        }
        if (post && (m = match("/api/v3/file/upload/([0-9]+)", path)) != null) {
            return uploadFile(exchange, body, dataDir.resolve("files").resolve(m.group(1)), m.group(1));
        }
        if (post && (m = match("/api/v3/orders/file/upload/([^/]+)", path)) != null) {
            Files.createDirectories(dataDir.resolve("orders"));
            uploadFile(exchange, body, dataDir.resolve("orders").resolve(m.group(1)), null);
            return new Reply(200, null, new byte[0]);
        }
        if (get && (m = match("/api/v3/synchro/iot/(-?[0-9]+)", path)) != null) {
            return json(200, iotData(tablet, Long.parseLong(m.group(1))));
        }
        if (post && (m = match("/api/v3/apk/download/successful(?:/([^/]+))?", path)) != null) {
            tablet(code).put("apkGroup", m.group(1));
            for (JsonNode apk : initData.path("apkVersions")) {
                if (apk.path("group").asText().equals(m.group(1)) && apk.path("site").asLong() == tablet.path("site").asLong()) {
                    tablet(code).put("apkVersion", apk.path("versionCode").asInt());
                }
            }
            save();
            return json(200, tabletBean(tablet));
        }
        if (get && (m = match("/api/v3/(icon|flag|printer/template|ged/document|file/download|apk/download)(?:/([^/]+))?", path)) != null) {
            return download(m.group(1), m.group(2));
        }
        throw new Status(404, "no such endpoint: " + method + " " + path);
    }

    private static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    private Reply json(int status, JsonNode node) throws IOException {
        return new Reply(status, "application/json; charset=US-ASCII", mapper.writeValueAsBytes(node));
    }

    private JsonNode readJson(byte[] body) throws IOException {
        if (body.length == 0) {
            throw new Status(400, "a JSON body is expected");
        }
        return mapper.readTree(body);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    // ---------------------------------------------------------------- Authorization

    /**
     * Checks the header that api/v3/service/http/AuthorizationProvider builds:
     * "EEZY-HMAC-SHA2 Credentials=code;Signature=sig;Timestamp=ms;AdressMac=..;androidId=..;..." where
     * sig = Base64(hash(reverse(secret) + "_" + ms + "_" + reverse(code))). An unknown tablet or a wrong
     * signature gets 401, which the client shows as "tablet not found". Returns the tablet's bean.
     */
    private ObjectNode authenticate(String header) {
        if (header == null || !header.startsWith("EEZY-") || header.indexOf(' ') < 0) {
            throw new Status(401, "missing or malformed Authorization");
        }
        String algo = header.substring("EEZY-".length(), header.indexOf(' '));
        Map<String, String> params = new HashMap<>();
        for (String pair : header.substring(header.indexOf(' ') + 1).split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq).trim(), pair.substring(eq + 1));
            }
        }
        String code = params.get("Credentials");
        String secret = null;
        for (JsonNode known : initData.path("tablets")) {
            if (known.path("code").asText().equals(code)) {
                secret = known.path("secret").asText();
            }
        }
        ObjectNode tablet = null;
        for (JsonNode bean : initData.path("initOrUpdateEnvelop").path("coreEnvelopBean").path("tabletParamBeans")) {
            if (bean.path("serialNumber").asText().equals(code)) {
                tablet = (ObjectNode) bean;
            }
        }
        if (secret == null || tablet == null) {
            throw new Status(401, "unknown tablet");
        }
        String hashName;
        switch (algo) {
            case "HMAC-MD5": hashName = "MD5"; break;
            case "HMAC-SHA1": hashName = "SHA-1"; break;
            case "HMAC-SHA2": hashName = "SHA-256"; break;
            case "HMAC-SHA5": hashName = "SHA-512"; break;
            default: throw new Status(401, "unknown algorithm " + algo);
        }
        String signed = new StringBuilder(secret).reverse() + "_" + params.get("Timestamp") + "_" + new StringBuilder(code).reverse();
        byte[] expected = Base64.getEncoder().encode(digest(hashName, signed.getBytes(StandardCharsets.UTF_8)));
        String given = params.get("Signature");
        if (given == null || !MessageDigest.isEqual(expected, given.getBytes(StandardCharsets.US_ASCII))) {
            throw new Status(401, "bad signature");
        }
        String androidId = params.get("androidId");
        if (androidId != null && !androidId.isEmpty() && !"null".equals(androidId)) {
            tablet(code).put("androidId", androidId);
        }
        return tablet;
    }

    /** The server's record of one tablet: what it was served and what it acknowledged. */
    private ObjectNode tablet(String code) {
        ObjectNode tablets = (ObjectNode) state.get("tablets");
        if (!tablets.has(code)) {
            ObjectNode t = tablets.putObject(code);
            t.put("paramAcked", 0).put("paramPending", 0).put("dataAcked", 0).put("dataPending", 0);
        }
        return (ObjectNode) tablets.get(code);
    }

    private void requireActive(ObjectNode tablet) {
        if (!tablet.path("active").asBoolean(true)) {
            throw new Status(403, "tablet is inactive");
        }
    }

    private void requireTabletId(ObjectNode tablet, String id) {
        if (!tablet.path("idOnServer").asText().equals(id)) {
            throw new Status(404, "no tablet " + id + " for these credentials");
        }
    }

    // ---------------------------------------------------------------- init and updates

    private ObjectNode initEnvelop(ObjectNode tablet) {
        ObjectNode envelop = paramEnvelop(tablet);
        envelop.put("init", true);
        long maxSeq = addData(envelop, tablet, 0, false);
        ObjectNode t = tablet(tablet.get("serialNumber").asText());
        t.put("paramPending", state.get("paramRevision").asLong());
        t.put("dataPending", maxSeq);
        save();
        return envelop;
    }

    /** The parameters of the data file, as of the current revision, with this tablet's own state. */
    private ObjectNode paramEnvelop(ObjectNode tablet) {
        long revision = state.get("paramRevision").asLong();
        ObjectNode envelop = initData.get("initOrUpdateEnvelop").deepCopy();
        envelop.put("timeStamp", revision);
        envelop.put("hasOtherUpdate", false);
        for (JsonNode site : envelop.path("coreEnvelopBean").path("siteParamBeans")) {
            ((ObjectNode) site).put("revision", revision);
        }
        JsonNode apk = apkFor(tablet);
        if (apk != null) {
            ((ObjectNode) envelop.path("commonEnvelopBean")).put("lastApkVersion", apk.path("versionCode").asInt())
                    .put("lastApkAppInfo", apk.path("group").asInt());
        }
        ArrayNode tablets = (ArrayNode) envelop.path("coreEnvelopBean").path("tabletParamBeans");
        for (int i = 0; i < tablets.size(); i++) {
            if (tablets.get(i).path("serialNumber").asText().equals(tablet.get("serialNumber").asText())) {
                ObjectNode own = tabletBean(tablet);
                own.put("action", tablets.get(i).path("action").asText("CREATE"));
                tablets.set(i, own);
            }
        }
        return envelop;
    }

    private ObjectNode paramUpdate(ObjectNode tablet) {
        checkInitDataChanged();
        ObjectNode t = tablet(tablet.get("serialNumber").asText());
        long revision = state.get("paramRevision").asLong();
        JsonNode apk = apkFor(tablet);
        boolean apkDue = apk != null && t.path("apkVersion").asInt(0) < apk.path("versionCode").asInt();
        if (t.get("paramAcked").asLong() >= revision && !apkDue) {
            return null;
        }
        ObjectNode envelop = paramEnvelop(tablet);
        t.put("paramPending", revision);
        save();
        return envelop;
    }

    /**
     * The last version of the app for the tablet's site (data file's apkVersions: site, versionCode, group), when the
     * site takes automatic updates; a param update carries it until the tablet has downloaded it.
     */
    private JsonNode apkFor(ObjectNode tablet) {
        long site = tablet.path("site").asLong();
        for (JsonNode bean : initData.path("initOrUpdateEnvelop").path("coreEnvelopBean").path("siteParamBeans")) {
            if (bean.path("idOnServer").asLong() == site && bean.path("autoUpdateEnabled").asBoolean()) {
                for (JsonNode apk : initData.path("apkVersions")) {
                    if (apk.path("site").asLong() == site) {
                        return apk;
                    }
                }
            }
        }
        return null;
    }

    /** What the other tablets of the site uploaded since this tablet's last data update. */
    private ObjectNode dataUpdate(ObjectNode tablet) {
        ObjectNode t = tablet(tablet.get("serialNumber").asText());
        receiveInstances(tablet);
        ObjectNode envelop = nodes.objectNode();
        envelop.put("hasOtherUpdate", false);
        long maxSeq = addData(envelop, tablet, t.get("dataAcked").asLong(), true);
        if (maxSeq == 0) {
            return null;
        }
        envelop.put("timeStamp", maxSeq);
        t.put("dataPending", maxSeq);
        save();
        return envelop;
    }

    /**
     * The containers that another site sends to this tablet's site (data file's instanceTransfers: site, fromSite,
     * instance): the server holds each for the site, from no tablet of it, once a tablet of the site asks for its data.
     */
    private void receiveInstances(ObjectNode tablet) {
        long site = tablet.path("site").asLong();
        for (JsonNode transfer : initData.path("instanceTransfers")) {
            String key = "uuid:" + transfer.path("instance").path("uuid").asText();
            if (transfer.path("site").asLong() == site && !state.path("objects").path("instance").has(key)) {
                keep("instance", key, transfer.get("instance"),
                        nodes.objectNode().put("serialNumber", "site " + transfer.path("fromSite").asText()).put("site", site));
            }
        }
    }

    /** Adds the held data of the tablet's site newer than sinceSeq to the envelope; returns the highest seq (0 = none). */
    private long addData(ObjectNode envelop, ObjectNode tablet, long sinceSeq, boolean othersOnly) {
        String code = tablet.get("serialNumber").asText();
        long site = tablet.path("site").asLong();
        long max = 0;
        for (String[] kind : DATA_KINDS) {
            for (JsonNode held : state.path("objects").path(kind[0])) {
                long seq = held.get("seq").asLong();
                if (seq <= sinceSeq || held.get("site").asLong() != site || (othersOnly && held.get("tablet").asText().equals(code))) {
                    continue;
                }
                ObjectNode bean = held.get("bean").deepCopy();
                if (kind[3] != null && !bean.hasNonNull("action")) {
                    bean.put("action", kind[3]);
                }
                envelopList(envelop, kind[1], kind[2]).add(bean);
                addFilesOf(envelop, bean);
                max = Math.max(max, seq);
            }
        }
        return max;
    }

    private static ArrayNode envelopList(ObjectNode envelop, String childName, String listName) {
        JsonNode child = envelop.get(childName);
        ObjectNode childNode = child instanceof ObjectNode ? (ObjectNode) child : envelop.putObject(childName);
        JsonNode list = childNode.get(listName);
        return list instanceof ArrayNode ? (ArrayNode) list : childNode.putArray(listName);
    }

    /**
     * The tablet links the files of the data it receives to those of the same envelope: each file a bean holds
     * (at any depth) is put in the envelope's files once (the files uploaded on their own come first).
     */
    private static void addFilesOf(ObjectNode envelop, JsonNode node) {
        for (Iterator<Map.Entry<String, JsonNode>> fields = node.fields(); fields.hasNext(); ) {
            Map.Entry<String, JsonNode> field = fields.next();
            JsonNode value = field.getValue();
            if (FILE_FIELDS.contains(field.getKey()) && value.isObject() && value.path("idOnServer").asLong(0) > 0) {
                ArrayNode files = envelopList(envelop, "fileEnvelopBean", "fileParamBeans");
                boolean known = false;
                for (JsonNode file : files) {
                    known |= file.path("idOnServer").asLong() == value.path("idOnServer").asLong();
                }
                if (!known) {
                    files.add(value.deepCopy());
                }
            }
            if (value.isObject()) {
                addFilesOf(envelop, value);
            } else if (value.isArray()) {
                for (JsonNode item : value) {
                    addFilesOf(envelop, item);
                }
            }
        }
    }

    private ObjectNode successful(ObjectNode tablet, String what) {
        ObjectNode t = tablet(tablet.get("serialNumber").asText());
        long now = System.currentTimeMillis();
        if (!"update/data".equals(what)) {
            t.put("paramAcked", t.get("paramPending").asLong());
            t.put("lastUpdateDate", now);
        }
        if (!"update/param".equals(what)) {
            t.put("dataAcked", Math.max(t.get("dataAcked").asLong(), t.get("dataPending").asLong()));
        }
        if ("init".equals(what)) {
            t.put("initDate", now);
        }
        save();
        return tabletBean(tablet);
    }

    /** The TabletParamBean of a tablet: the data file's bean with what the server knows of it. */
    private ObjectNode tabletBean(ObjectNode tablet) {
        ObjectNode t = tablet(tablet.get("serialNumber").asText());
        ObjectNode bean = tablet.deepCopy();
        bean.put("action", "UPDATE");
        bean.put("currentRevision", t.get("paramAcked").asLong());
        bean.put("dataTimeStamp", t.get("dataAcked").asLong());
        bean.put("timeStamp", System.currentTimeMillis());
        for (String date : new String[]{"initDate", "lastUpdateDate", "lastSynchronizationDate"}) {
            if (t.has(date)) {
                bean.put(date, t.get(date).asLong());
            }
        }
        if (t.has("androidId")) {
            bean.put("androidId", t.get("androidId").asText());
        }
        return bean;
    }

    // ---------------------------------------------------------------- uploads

    /**
     * Keeps an uploaded bean and gives it, and every object in it that is an entity (one with a uuid
     * or an idOnTablet), an idOnServer; the same uuid keeps the same id. Returns the bean to send back.
     */
    private JsonNode synchronize(JsonNode bean, String kind, String listField, ObjectNode tablet) {
        String code = tablet.get("serialNumber").asText();
        assignIds(bean, code, kind);
        datesAsMillis(bean);
        if (listField != null) {
            for (JsonNode item : bean.path(listField)) {
                keep(kind, key(item, code, kind), item, tablet);
            }
        } else {
            keep(kind, mainKey(bean, code, kind), bean, tablet);
        }
        tablet(code).put("lastSynchronizationDate", System.currentTimeMillis());
        save();
        return bean;
    }

    /** A date value the data gives as "today" is served as the start of this day, as a server plans the day's rounds. */
    private static void today(JsonNode node) {
        for (JsonNode child : node) {
            today(child);
        }
        if (node.isObject() && "today".equals(node.path("dateValue").asText())) {
            ((ObjectNode) node).put("dateValue", DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC)
                    .format(LocalDate.now().atStartOfDay(ZoneId.systemDefault())));
        }
    }

    /**
     * The server keeps a date response as a date and answers it in epoch milliseconds (at noon UTC, the same day in
     * the tablet's zone), the form ControlResponseBean.update reads back; the tablet sends it as yyyy-MM-dd.
     */
    private static void datesAsMillis(JsonNode node) {
        for (JsonNode child : node) {
            datesAsMillis(child);
        }
        JsonNode date = node.path("dateResponse");
        if (node.isObject() && date.isTextual() && date.asText().matches("\\d{4}-\\d{2}-\\d{2}")) {
            ((ObjectNode) node).put("dateResponse", String.valueOf(LocalDate.parse(date.asText()).atTime(12, 0).toInstant(ZoneOffset.UTC).toEpochMilli()));
        }
    }

    /** The key of an uploaded bean; for envelopes (thing, element, ...) the key of the entity they carry. */
    private String mainKey(JsonNode bean, String code, String kind) {
        String key = key(bean, code, kind);
        if (key == null) {
            for (Iterator<JsonNode> fields = bean.elements(); fields.hasNext() && key == null; ) {
                JsonNode field = fields.next();
                if (field.isObject()) {
                    key = key(field, code, kind);
                }
            }
        }
        return key != null ? key : "seq:" + state.get("nextSeq").asLong();
    }

    private static String key(JsonNode node, String code, String kind) {
        String uuid = node.path("uuid").asText("");
        if (!uuid.isEmpty()) {
            return "uuid:" + uuid;
        }
        JsonNode idOnTablet = node.get("idOnTablet");
        if (idOnTablet != null && !idOnTablet.isNull()) {
            return code + ":" + kind + ":" + idOnTablet.asText();
        }
        return null;
    }

    private void assignIds(JsonNode node, String code, String kind) {
        if (node.isArray()) {
            for (JsonNode item : node) {
                assignIds(item, code, kind);
            }
            return;
        }
        if (!node.isObject()) {
            return;
        }
        ObjectNode object = (ObjectNode) node;
        Iterator<Map.Entry<String, JsonNode>> fields = object.fields();
        while (fields.hasNext()) {
            Map.Entry<String, JsonNode> field = fields.next();
            if (field.getValue().isContainerNode()) {
                assignIds(field.getValue(), code, kind + "." + field.getKey());
            }
        }
        String key = key(object, code, kind);
        if (key == null) {
            return;
        }
        ObjectNode ids = (ObjectNode) state.get("ids");
        long given = object.path("idOnServer").asLong(0);
        if (given > 0) {
            ids.put(key, given);
        } else if (ids.has(key)) {
            object.put("idOnServer", ids.get(key).asLong());
        } else {
            long id = state.get("nextId").asLong();
            state.put("nextId", id + 1);
            ids.put(key, id);
            object.put("idOnServer", id);
        }
        // The children of an event, sent before it had an id, name it by the id now given.
        for (String list : kind.equals("event") ? EVENT_CHILDREN : List.<String>of()) {
            for (JsonNode child : object.path(list)) {
                ((ObjectNode) child).put("event", object.get("idOnServer").asLong());
            }
        }
    }

    private void keep(String kind, String key, JsonNode bean, ObjectNode tablet) {
        if (key == null) {
            key = "seq:" + state.get("nextSeq").asLong();
        }
        long seq = state.get("nextSeq").asLong();
        state.put("nextSeq", seq + 1);
        ObjectNode objects = (ObjectNode) state.get("objects");
        ObjectNode ofKind = objects.has(kind) ? (ObjectNode) objects.get(kind) : objects.putObject(kind);
        ObjectNode held = ofKind.putObject(key);
        held.put("seq", seq);
        held.put("tablet", tablet.get("serialNumber").asText());
        held.put("site", tablet.path("site").asLong());
        held.set("bean", bean.deepCopy());
    }

    private JsonNode keepError(JsonNode error, String code, String from) {
        assignIds(error, code, "error");
        ObjectNode held = nodes.objectNode();
        held.put("tablet", code);
        held.put("from", from);
        held.set("bean", error.deepCopy());
        ((ArrayNode) state.get("errors")).add(held);
        save();
        return error;
    }

    /** Stores the part "UploadedFile" of a multipart body; answers with the FileBean held for that id, if any. */
    private Reply uploadFile(HttpExchange exchange, byte[] body, Path target, String fileId) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = type == null ? null : Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (boundary == null || !boundary.find()) {
            throw new Status(400, "multipart/form-data with a boundary is expected");
        }
        byte[] content = multipartPart(body, boundary.group(1), "UploadedFile");
        if (content == null) {
            throw new Status(400, "no part named UploadedFile");
        }
        Files.write(target, content);
        if (fileId != null) {
            for (JsonNode held : state.path("objects").path("file")) {
                if (held.get("bean").path("idOnServer").asText().equals(fileId)) {
                    return json(200, held.get("bean"));
                }
            }
        }
        return new Reply(200, null, new byte[0]);
    }

    private static byte[] multipartPart(byte[] body, String boundary, String name) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.US_ASCII);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.US_ASCII);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int headersStart = at + delimiter.length + 2;
            int headersStop = indexOf(body, headerEnd, headersStart);
            if (headersStop < 0) {
                return null;
            }
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.US_ASCII), headersStop);
            if (next < 0) {
                return null;
            }
            String headers = new String(body, headersStart, headersStop - headersStart, StandardCharsets.UTF_8);
            if (headers.contains("name=\"" + name + "\"")) {
                byte[] part = new byte[next - (headersStop + 4)];
                System.arraycopy(body, headersStop + 4, part, 0, part.length);
                return part;
            }
            at = next + 2;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- orders and IoT

    private ObjectNode pendingOrders(String code) {
        ObjectNode envelop = nodes.objectNode();
        ArrayNode orders = envelop.putArray("orders");
        for (JsonNode held : state.get("orders")) {
            if (held.path("tablet").asText().equals(code) && !held.path("answered").asBoolean()) {
                orders.add(held.get("order").deepCopy());
            }
        }
        return envelop;
    }

    private JsonNode answerOrders(JsonNode envelop, String code) {
        for (JsonNode response : envelop.path("orders")) {
            for (JsonNode held : state.get("orders")) {
                if (held.path("tablet").asText().equals(code)
                        && held.path("order").path("id").asLong() == response.path("id").asLong()) {
                    ((ObjectNode) held).put("answered", true);
                    ((ObjectNode) held).set("response", response.deepCopy());
                }
            }
        }
        save();
        return envelop;
    }

    /** The IoT measures of the zones of the tablet's site with an id above lastId. */
    private ObjectNode iotData(ObjectNode tablet, long lastId) {
        long site = tablet.path("site").asLong();
        List<Long> zones = new ArrayList<>();
        for (JsonNode zone : initData.path("initOrUpdateEnvelop").path("zoneEnvelopBean").path("zoneParamBeans")) {
            if (zone.path("site").asLong() == site) {
                zones.add(zone.path("idOnServer").asLong());
            }
        }
        ObjectNode envelop = nodes.objectNode();
        ArrayNode beans = envelop.putArray("iotDataBeans");
        for (JsonNode measure : state.get("iotData")) {
            if (measure.path("id").asLong() > lastId && zones.contains(measure.path("zone").asLong())) {
                beans.add(measure.deepCopy());
            }
        }
        return envelop;
    }

    // ---------------------------------------------------------------- downloads

    private Reply download(String what, String id) throws IOException {
        Path base = initDataFile.toAbsolutePath().getParent();
        JsonNode files = initData.path("files");
        Path file = null;
        switch (what) {
            case "icon": file = named(base, files.path("icon"), id); break;
            case "flag": file = named(base, files.path("flag"), id); break;
            case "printer/template": file = named(base, files.path("printerTemplate"), id); break;
            case "ged/document": file = named(base, files.path("gedDocument"), id); break;
            case "file/download":
                file = id != null && id.matches("[0-9]+") ? dataDir.resolve("files").resolve(id) : null;
                if (file == null || !Files.exists(file)) {
                    file = named(base, files.path("file"), id);
                }
                break;
            case "apk/download": file = named(base, files.path("apk"), id); break;
            default:
                break;
        }
        if (file == null || !Files.isRegularFile(file)) {
            throw new Status(404, "no " + what + " " + id);
        }
        String name = file.getFileName().toString().toLowerCase();
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".pdf") ? "application/pdf"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        return new Reply(200, type, Files.readAllBytes(file));
    }

    private static Path named(Path base, JsonNode files, String id) {
        JsonNode name = id == null ? null : files.get(id);
        return name == null ? null : base.resolve(name.asText());
    }

    // ---------------------------------------------------------------- helpers

    private static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
