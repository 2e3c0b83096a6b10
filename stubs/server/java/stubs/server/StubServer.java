// Stands in for the app's outside hosts on one HTTPS listener: the API server (paths under
// /mobile/, see Api), the certificate host (GET /cer/... answering {host, cer}), Giphy's search
// (GET /v1/{gifs|stickers}/search) and a file host for uploads (/files/<id>/<name>).
package stubs.server;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import javax.imageio.*;
import javax.imageio.stream.ImageInputStream;
import javax.net.ssl.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.*;

public final class StubServer {
  /** Store and key password of the PKCS12 keystore (also usable as trust store). */
  public static final String PASSWORD = "changeit";
  /** Names the certificate covers; map them all to 127.0.0.1 in the -Djdk.net.hosts.file file. */
  public static final String HOSTS_LINE = "127.0.0.1 localhost cert-host.example api.giphy.com";
  static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

  private final List<HttpsServer> servers = new ArrayList<>();
  private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
    Thread t = new Thread(r, "stub-server");
    t.setDaemon(true);
    return t;
  });
  private final Map<String, Object[]> files = new ConcurrentHashMap<>(); // id -> {type, bytes}
  private final AtomicInteger fileSeq = new AtomicInteger();
  private final String baseUrl;
  private final X509Certificate cert;
  final Api api;

  /** Default keystore: system property stub.keystore, else target/stub-server.p12. */
  public static Path defaultKeystore() {
    return Paths.get(System.getProperty("stub.keystore", "target/stub-server.p12"));
  }

  /** Starts on the given port (0 = any free port) with the default keystore. */
  public static StubServer start(int port) throws Exception {
    return start(defaultKeystore(), port);
  }

  /**
   * Starts one listener per port on 127.0.0.1; the first port gives the base URL. The keystore
   * is created with keytool when missing.
   */
  public static StubServer start(Path keystore, int... ports) throws Exception {
    return new StubServer(ensureKeystore(keystore), ports.length == 0 ? new int[]{443} : ports);
  }

  private StubServer(KeyStore ks, int[] ports) throws Exception {
    cert = (X509Certificate) ks.getCertificate("stub");
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(ks, PASSWORD.toCharArray());
    SSLContext ctx = SSLContext.getInstance("TLS");
    ctx.init(kmf.getKeyManagers(), null, null);
    for (int port : ports) {
      HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(System.getProperty("stub.address", "127.0.0.1")), port), 64);
      s.setHttpsConfigurator(new HttpsConfigurator(ctx));
      s.createContext("/", this::handle);
      s.setExecutor(pool);
      servers.add(s);
    }
    int p = servers.get(0).getAddress().getPort();
    baseUrl = "https://localhost" + (p == 443 ? "" : ":" + p) + "/";
    api = new Api(this);
    servers.forEach(HttpsServer::start);
  }

  /** API base URL as handed out by the certificate endpoint, e.g. https://localhost/ . */
  public String baseUrl() {
    return baseUrl;
  }

  public int port() {
    return servers.get(0).getAddress().getPort();
  }

  /** What the report routes received: each with its fields, "report" (the route) and "by". */
  public List<Map<String, Object>> reports() {
    return new ArrayList<>(api.reports);
  }

  /** The blocks the server holds, each as {blocker, blocked, block type}. */
  public List<int[]> blocks() {
    List<int[]> all = new ArrayList<>();
    api.blocks.forEach(l -> all.add(new int[]{l.a, l.b, l.type}));
    return all;
  }

  /** Base64 DER of the server certificate, as the certificate endpoint answers it. */
  public String certificateBase64() throws Exception {
    return Base64.getEncoder().encodeToString(cert.getEncoded());
  }

  public void stop() {
    servers.forEach(s -> s.stop(0));
    pool.shutdownNow();
  }

  /**
   * Creates the keystore with the JDK's keytool if the file is missing: self-signed, alias "stub",
   * SAN localhost, cert-host.example, api.giphy.com, 127.0.0.1. Its certificate bag is written
   * unencrypted and without MAC, so the same file works as -Djavax.net.ssl.trustStore with or
   * without trustStorePassword (the JDK trusts the key entry's certificate).
   */
  public static KeyStore ensureKeystore(Path file) throws Exception {
    if (!Files.exists(file)) {
      Path abs = file.toAbsolutePath();
      if (abs.getParent() != null) Files.createDirectories(abs.getParent());
      Process pr = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
          "-J-Dkeystore.pkcs12.certProtectionAlgorithm=NONE", "-J-Dkeystore.pkcs12.macAlgorithm=NONE",
          "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
          "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,dns:cert-host.example,dns:api.giphy.com,ip:127.0.0.1",
          "-storetype", "PKCS12", "-keystore", abs.toString(), "-storepass", PASSWORD, "-keypass", PASSWORD)
          .redirectErrorStream(true).start();
      String out = new String(pr.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
      if (pr.waitFor() != 0) throw new IOException("keytool failed: " + out);
    }
    KeyStore ks = KeyStore.getInstance("PKCS12");
    try (InputStream in = Files.newInputStream(file)) {
      ks.load(in, PASSWORD.toCharArray());
    }
    return ks;
  }

  private void handle(HttpExchange x) throws IOException {
    int code = 200;
    Object out;
    try {
      String path = x.getRequestURI().getPath().trim();
      if (path.startsWith("/files/")) {
        Object[] f = files.get(path.split("/")[2]);
        if (f != null) send(x, 200, (String) f[0], (byte[]) f[1]);
        else send(x, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        return;
      }
      Req r = new Req(x);
      out = path.startsWith("/cer/") ? Api.m("host", baseUrl, "cer", certificateBase64())
          : path.matches("/v1/(gifs|stickers)/search") ? api.giphy(r)
          : path.startsWith("/mobile/") ? api.call(path.substring(8).trim(), r) : null;
      if (out == null) {
        code = 404;
        out = Api.err(404, "No such path: " + path);
      }
    } catch (Exception e) {
      code = 500;
      out = Api.err(500, String.valueOf(e));
    }
    send(x, code, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
  }

  private static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
    x.getResponseHeaders().set("Content-Type", type);
    x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
    try (OutputStream o = x.getResponseBody()) {
      o.write(body);
    }
  }

  /** Keeps an upload; answers its URL, with ?w=&h=&size= as the app's ImageSizeParser reads. */
  String putFile(Part p) {
    if (p == null || p.data.length == 0) return null;
    String id = "f" + fileSeq.incrementAndGet();
    String name = p.filename == null || p.filename.isBlank() ? "file" : p.filename.replaceAll("[^A-Za-z0-9._-]", "_");
    String type = p.type != null && !p.type.contains("*") && p.type.contains("/") ? p.type : URLConnection.guessContentTypeFromName(name);
    files.put(id, new Object[]{type == null ? "application/octet-stream" : type, p.data});
    String url = baseUrl + "files/" + id + "/" + name + "?size=" + p.data.length;
    try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(p.data))) {
      Iterator<ImageReader> it = ImageIO.getImageReaders(in);
      if (it.hasNext()) {
        ImageReader rd = it.next();
        rd.setInput(in);
        url += "&w=" + rd.getWidth(0) + "&h=" + rd.getHeight(0);
      }
    } catch (Exception ignored) {
      // not an image the JDK can read: no size in the URL
    }
    return url;
  }

  /** One uploaded multipart file. */
  static final class Part {
    String filename, type;
    byte[] data;
  }

  /** A parsed request: query and form/multipart text fields in f, multipart files in parts. */
  static final class Req {
    final Map<String, String> f = new HashMap<>();
    final Map<String, Part> parts = new HashMap<>();
    final Headers headers;

    Req(HttpExchange x) throws IOException {
      headers = x.getRequestHeaders();
      String q = x.getRequestURI().getRawQuery();
      if (q != null) form(q);
      byte[] body = x.getRequestBody().readAllBytes();
      String ct = headers.getFirst("Content-Type");
      if (ct == null || body.length == 0) return;
      Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
      if (ct.startsWith("multipart/") && b.find()) multipart(body, b.group(1));
      else if (ct.startsWith("application/x-www-form-urlencoded")) form(new String(body, StandardCharsets.UTF_8));
    }

    private void form(String s) {
      for (String kv : s.split("&")) {
        int i = kv.indexOf('=');
        if (kv.isEmpty()) continue;
        String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
        f.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
      }
    }

    private void multipart(byte[] b, String boundary) {
      byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
      int pos = indexOf(b, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), 0);
      Pattern name = Pattern.compile("name=\"([^\"]*)\""), file = Pattern.compile("filename=\"([^\"]*)\"");
      while (pos >= 0) {
        int start = pos + delim.length - 2;
        if (start + 1 >= b.length || (b[start] == '-' && b[start + 1] == '-')) break;
        int hEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
        if (hEnd < 0) break;
        int next = indexOf(b, delim, hEnd + 4);
        if (next < 0) break;
        String head = new String(b, start, hEnd - start, StandardCharsets.UTF_8);
        byte[] data = Arrays.copyOfRange(b, hEnd + 4, next);
        Matcher n = name.matcher(head), fn = file.matcher(head);
        if (n.find()) {
          if (fn.find()) {
            Part p = new Part();
            p.filename = fn.group(1);
            p.data = data;
            Matcher t = Pattern.compile("(?i)content-type:\\s*([^\\r\\n;]+)").matcher(head);
            p.type = t.find() ? t.group(1).trim() : null;
            parts.put(n.group(1), p);
          } else {
            f.put(n.group(1), new String(data, StandardCharsets.UTF_8));
          }
        }
        pos = next + 2;
      }
    }

    private static int indexOf(byte[] b, byte[] p, int from) {
      outer:
      for (int i = Math.max(from, 0); i <= b.length - p.length; i++) {
        for (int j = 0; j < p.length; j++) if (b[i + j] != p[j]) continue outer;
        return i;
      }
      return -1;
    }

    String header(String k) {
      return headers.getFirst(k);
    }

    /** Trimmed text field, "" when absent. */
    String s(String k) {
      String v = f.get(k);
      return v == null ? "" : v.trim();
    }

    /** Integer field, 0 when absent or not a number. */
    int i(String k) {
      try {
        return Integer.parseInt(s(k));
      } catch (NumberFormatException e) {
        return 0;
      }
    }

    Part part(String k) {
      return parts.get(k);
    }
  }

  /** Usage: StubServer [port (443)] [keystore (target/stub-server.p12)] */
  public static void main(String[] args) throws Exception {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 443;
    Path ks = args.length > 1 ? Paths.get(args[1]) : defaultKeystore();
    StubServer s = start(ks, port);
    System.out.println("Stub server on " + s.baseUrl() + " (port " + s.port() + ")");
    System.out.println("keystore/truststore: " + ks.toAbsolutePath() + " (PKCS12, password " + PASSWORD + ")");
    System.out.println("hosts file line: " + HOSTS_LINE);
    Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
    Thread.currentThread().join();
  }
}
