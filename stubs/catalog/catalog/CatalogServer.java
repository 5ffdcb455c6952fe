// Stand-in for the library's catalogue API server (https://catalog.example), which can't be had here:
// an in-process HTTPS server with a self-signed certificate, reached through a CONNECT proxy on loopback.
package catalog;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.KeyStore;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class CatalogServer {
    static final String HOST = "catalog.example";
    private static final char[] PASS = "changeit".toCharArray();
    private static Catalog catalog;
    private static int proxyPort;

    private CatalogServer() {}

    /** Starts the server and proxy once per JVM, points the JVM's https proxy at it, returns the proxy port. */
    public static synchronized int start() throws Exception {
        if (catalog == null) {
            KeyStore ks = keyStore();
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, PASS);
            SSLContext server = SSLContext.getInstance("TLS");
            server.init(kmf.getKeyManagers(), null, null);
            KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
            trust.load(null, null);
            trust.setCertificateEntry("server", ks.getCertificate("server"));
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trust);
            SSLContext client = SSLContext.getInstance("TLS");
            client.init(null, tmf.getTrustManagers(), null);

            Catalog c = new Catalog(dataFile());
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(server));
            https.createContext("/", ex -> answer(c, ex));
            https.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> daemon(r, false)));
            daemon(https::start, true).join(); // its dispatcher thread inherits daemon status: the JVM may exit
            int target = https.getAddress().getPort();
            ServerSocket proxy = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            daemon(() -> {
                while (true) {
                    try {
                        Socket s = proxy.accept();
                        daemon(() -> tunnel(s, target), true);
                    } catch (Exception e) {
                        return;
                    }
                }
            }, true);
            proxyPort = proxy.getLocalPort();
            catalog = c;
            // Unlike a normal JVM, where HttpsURLConnection checks servers against the default
            // trust store, connections opened after this line trust only the self-signed
            // certificate generated for catalog.example, so a handshake with any other real host
            // fails.
            HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
        }
        // These JVM-wide properties route HttpsURLConnection traffic through the loopback proxy.
        // Its tunnel answers 403 to any CONNECT target other than catalog.example:443, so other
        // HTTPS hosts get a refusal instead of a connection. The properties are set again on every
        // call, even when the server is already running.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(proxyPort));
        return proxyPort;
    }

    /** Reloads all state (accounts, loans, holds, shelves, ratings; sessions dropped) from the data file. */
    public static synchronized void reset() throws Exception {
        if (catalog == null) start();
        else catalog.load();
    }

    public static void main(String[] args) throws Exception {
        System.out.println("catalog stand-in proxy port " + start()
                + " (e.g. curl -k --proxy http://127.0.0.1:" + proxyPort + " https://" + HOST + "/api/Library/branch/Branches)");
        Thread.currentThread().join();
    }

    private static File dataFile() {
        String p = System.getProperty("catalog.data");
        if (p != null) return new File(p);
        for (File d = new File(System.getProperty("user.dir")).getAbsoluteFile(); d != null; d = d.getParentFile()) {
            File f = new File(d, "stubs/catalog/data.txt");
            if (f.isFile()) return f;
        }
        throw new IllegalStateException("stubs/catalog/data.txt not found; set -Dcatalog.data");
    }

    private static void answer(Catalog c, HttpExchange ex) {
        try (ex) {
            Catalog.Reply r;
            try {
                r = c.handle(ex.getRequestURI().getRawPath());
            } catch (Exception e) {
                e.printStackTrace();
                r = new Catalog.Reply(500, "text/plain", String.valueOf(e).getBytes(UTF_8));
            }
            ex.getResponseHeaders().set("Content-Type", r.type);
            ex.sendResponseHeaders(r.code, r.body.length == 0 ? -1 : r.body.length);
            if (r.body.length > 0) ex.getResponseBody().write(r.body);
        } catch (Exception ignored) {
            // client went away
        }
    }

    private static KeyStore keyStore() throws Exception {
        File dir = Files.createTempDirectory("catalogtls").toFile();
        File f = new File(dir, "server.p12");
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "30", "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST, "-storetype", "PKCS12",
                "-keystore", f.getPath(), "-storepass", new String(PASS)).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), UTF_8);
        if (p.waitFor() != 0) throw new IllegalStateException("keytool failed: " + out);
        KeyStore k = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(f)) {
            k.load(in, PASS);
        }
        f.delete();
        dir.delete();
        return k;
    }

    /** Accepts only "CONNECT catalog.example:443", then pipes bytes both ways. */
    private static void tunnel(Socket client, int targetPort) {
        try (Socket c = client; Socket s = new Socket("127.0.0.1", targetPort)) {
            InputStream in = c.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            while (!head.toString(UTF_8).endsWith("\r\n\r\n")) {
                int b = in.read();
                if (b < 0) return;
                head.write(b);
            }
            OutputStream out = c.getOutputStream();
            if (!head.toString(UTF_8).startsWith("CONNECT " + HOST + ":443 ")) {
                out.write("HTTP/1.1 403 Forbidden\r\n\r\n".getBytes(UTF_8));
                return;
            }
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(UTF_8));
            Thread up = daemon(() -> pipe(in, s), true);
            pipe(s.getInputStream(), c);
            up.join(5000);
        } catch (Exception ignored) {
            // connection closed
        }
    }

    private static void pipe(InputStream from, Socket to) {
        try {
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = from.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (Exception ignored) {
            // peer closed
        }
    }

    private static Thread daemon(Runnable r, boolean start) {
        Thread t = new Thread(r, "catalog-stand-in");
        t.setDaemon(true);
        if (start) t.start();
        return t;
    }
}
