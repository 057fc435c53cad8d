package us.renbenix.resource.store.server;

// Stand-in for the poster store server (store.example, store.cdn.example), which can't be had: a small local
// HTTP server that builds its answers from a folder of template zips.
//
// Folder: <root>/<category key>/<key>_<t>_<subt>_<guid>.zip, one sub-folder per poster category ("recommend" first),
// each zip holding the folder <key>_<t>_<subt>_<guid>/ with the template's index.json and files; zips directly in
// <root> (the fonts and filters that templates name) are served only. "${store}" in a served index.json becomes
// this server's address, so a template can name its font and filter zips as "${store}/zips/<name>.zip".
//   POST /bmall/package/query   the tree: category (category_Info) -> group "all" (group_Info) -> one item per
//                               template (dis_Info from its index.json, download = its zip)
//   GET  /zips/<name>.zip       a zip of the folder
//   GET  /files/<zip>/<entry>   one file of a zip (icons)
// Run: java -cp <classes>:<gson.jar> us.renbenix.resource.store.server.PosterStoreServer <folder> <port>
// and start the app with -Dapril.store.uri=http://127.0.0.1:<port>/bmall/package/query

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class PosterStoreServer {

    public static final String QUERY_PATH = "/bmall/package/query";

    private final File root;
    private final HttpServer server;
    private final AtomicInteger queries = new AtomicInteger();

    public PosterStoreServer(File root, int port) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        PosterStoreServer server = new PosterStoreServer(new File(args[0]), Integer.parseInt(args[1]));
        server.start();
        System.out.println("poster store at " + server.getQueryUrl());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String getQueryUrl() {
        return getBaseUrl() + QUERY_PATH;
    }

    /** tree queries answered so far */
    public int getQueryCount() {
        return queries.get();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (QUERY_PATH.equals(path) && "POST".equals(exchange.getRequestMethod())) {
                queries.incrementAndGet();
                String form = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
                send(exchange, 200, "application/json", new Gson().toJson(buildTree(formValue(form, "language"))).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/zips/")) {
                File zip = findZip(path.substring("/zips/".length()));
                if (zip == null) {
                    send(exchange, 404, "text/plain", new byte[0]);
                } else {
                    send(exchange, 200, "application/zip", rewriteZip(zip));
                }
            } else if (path.startsWith("/files/")) {
                String[] parts = path.substring("/files/".length()).split("/", 2);
                File zip = findZip(parts[0]);
                byte[] entry = zip == null || parts.length < 2 ? null : readEntry(zip, parts[1]);
                send(exchange, entry == null ? 404 : 200, "application/octet-stream", entry == null ? new byte[0] : entry);
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject buildTree(String language) throws IOException {
        JsonArray categories = new JsonArray();
        int templates = 0;
        for (File folder : categoryFolders()) {
            String key = folder.getName();
            JsonArray items = new JsonArray();
            for (File zip : zips(folder)) {
                items.add(itemNode(key, zip));
                templates++;
            }
            JsonObject group = node("store_" + key + "_all", items.size(), tags(
                    tag("group_Info", groupInfo(items))));
            group.add("nodes", items);
            JsonArray groups = new JsonArray();
            groups.add(group);

            JsonObject categoryInfo = new JsonObject();
            categoryInfo.addProperty("localName", key);
            categoryInfo.addProperty("key", key);
            categoryInfo.addProperty("icon", "");
            categoryInfo.addProperty("banner", "");
            JsonObject category = node("store_" + key, 0, tags(tag("category_Info", categoryInfo)));
            category.add("nodes", groups);
            categories.add(category);
        }

        JsonObject data = new JsonObject();
        data.addProperty("t", "tp");
        data.addProperty("lang", language == null ? "en" : language);
        data.addProperty("v", String.valueOf(templates));
        data.addProperty("cnt", categories.size());
        data.add("tags", new JsonArray());
        data.add("nodes", categories);
        JsonArray dataList = new JsonArray();
        dataList.add(data);

        JsonObject status = new JsonObject();
        status.addProperty("status", "200");
        status.addProperty("message", "ok");
        status.addProperty("serverTime", System.currentTimeMillis() / 1000);
        status.add("data", dataList);
        return status;
    }

    private JsonObject itemNode(String categoryKey, File zip) throws IOException {
        String folderName = zip.getName().substring(0, zip.getName().length() - ".zip".length());
        byte[] index = readEntry(zip, folderName + "/index.json");
        if (index == null) {
            throw new IllegalStateException(zip + " has no " + folderName + "/index.json");
        }
        JsonObject template = JsonParser.parseString(new String(index, StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject data = template.getAsJsonArray("data").get(0).getAsJsonObject();
        String key = template.get("key").getAsString();
        int count = Integer.parseInt(data.get("PhotoCount").getAsString());
        String icon = getBaseUrl() + "/files/" + zip.getName() + "/" + folderName + "/" + data.get("Name").getAsString() + "-icon0.jpg";

        JsonObject disInfo = new JsonObject();
        disInfo.addProperty("name", key);
        disInfo.addProperty("width", data.get("Width").getAsString());
        disInfo.addProperty("height", data.get("Height").getAsString());
        disInfo.addProperty("icon", icon);
        disInfo.addProperty("thumb", icon);
        disInfo.addProperty("childGroup", "");
        disInfo.addProperty("minCount", count);
        disInfo.addProperty("maxCount", count);
        JsonObject download = new JsonObject();
        download.addProperty("url", getBaseUrl() + "/zips/" + zip.getName());
        download.addProperty("zipMd5", "");

        JsonObject node = new JsonObject();
        node.addProperty("guid", template.get("guid").getAsString());
        node.addProperty("key", key);
        node.addProperty("t", template.get("t").getAsString());
        node.addProperty("subt", template.get("subt").getAsString());
        JsonObject item = node("store_" + categoryKey + "_" + template.get("guid").getAsString(), 0,
                tags(tag("dis_Info", disInfo), tag("download", download)));
        item.add("node", node);
        return item;
    }

    private static JsonObject groupInfo(JsonArray items) {
        String banner = items.size() == 0 ? "" : items.get(0).getAsJsonObject().getAsJsonArray("tags")
                .get(0).getAsJsonObject().getAsJsonObject("json").get("icon").getAsString();
        JsonObject json = new JsonObject();
        json.addProperty("name", "all");
        json.addProperty("isHot", false);
        json.addProperty("storeBanner", banner);
        json.addProperty("mainBanner", banner);
        json.addProperty("descript", "");
        return json;
    }

    private static JsonObject node(String pid, int count, JsonArray tags) {
        JsonObject node = new JsonObject();
        node.addProperty("pid", pid);
        node.addProperty("cnt", count);
        node.addProperty("nodes_v", 1);
        node.add("tags", tags);
        return node;
    }

    private static JsonArray tags(JsonObject... tags) {
        JsonArray array = new JsonArray();
        for (JsonObject tag : tags) {
            array.add(tag);
        }
        return array;
    }

    private static JsonObject tag(String key, JsonObject json) {
        JsonObject tag = new JsonObject();
        tag.addProperty("key", key);
        tag.addProperty("md5", "");
        tag.add("json", json);
        return tag;
    }

    /** sub-folders in name order, "recommend" first (the app shows the first category as its recommendation) */
    private List<File> categoryFolders() {
        List<File> folders = new ArrayList<>();
        File[] files = root.listFiles(File::isDirectory);
        if (files != null) {
            Arrays.sort(files, (a, b) -> "recommend".equals(a.getName()) ? -1
                    : "recommend".equals(b.getName()) ? 1 : a.getName().compareTo(b.getName()));
            folders.addAll(Arrays.asList(files));
        }
        return folders;
    }

    private static List<File> zips(File folder) {
        File[] files = folder.listFiles((dir, name) -> name.endsWith(".zip"));
        List<File> zips = new ArrayList<>();
        if (files != null) {
            Arrays.sort(files);
            zips.addAll(Arrays.asList(files));
        }
        return zips;
    }

    private File findZip(String name) {
        if (!name.endsWith(".zip") || name.contains("/") || name.contains("..")) {
            return null;
        }
        File zip = new File(root, name);
        if (zip.isFile()) {
            return zip;
        }
        for (File folder : categoryFolders()) {
            zip = new File(folder, name);
            if (zip.isFile()) {
                return zip;
            }
        }
        return null;
    }

    /** the zip with "${store}" in its index.json files replaced by this server's address */
    private byte[] rewriteZip(File zip) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
             ZipOutputStream out = new ZipOutputStream(bytes)) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                out.putNextEntry(new ZipEntry(entry.getName()));
                byte[] content = readAll(in);
                if (entry.getName().endsWith("index.json")) {
                    content = new String(content, StandardCharsets.UTF_8).replace("${store}", getBaseUrl())
                            .getBytes(StandardCharsets.UTF_8);
                }
                out.write(content);
                out.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static byte[] readEntry(File zip, String name) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                if (entry.getName().equals(name)) {
                    return readAll(in);
                }
            }
        }
        return null;
    }

    private static String formValue(String form, String name) throws IOException {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && name.equals(URLDecoder.decode(pair.substring(0, eq), "UTF-8"))) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        exchange.close();
    }
}
