// Replacement backend for the app's servers (a stand-in for the real ShopNC-style shop server), written for local runs and tests.
package backend;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLContextSpi;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSessionContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * HTTPS on 127.0.0.1:443 for the https:// addresses the app names (those that carry a login key or password). The
 * certificate (tls.p12 beside seed.json, made with keytool for the hosts file's names) is the one
 * this JVM's HTTPS connections trust, so every backend on the machine serves the same one.
 * Robolectric installs Conscrypt as the first security provider, beside which the JDK's own TLS
 * cannot start; so both ends pick, at each connection, Conscrypt's TLS when it is installed.
 */
final class Tls {
    private Tls() {}

    static final int PORT = 443;
    private static final char[] PASSWORD = "backend".toCharArray();
    private static final Map<String, SSLContext> contexts = new HashMap<>();

    /** The TLS of the provider in use now, with the backend's key, trusting only the backend. */
    static synchronized SSLContext current() {
        Provider conscrypt = Security.getProvider("Conscrypt");
        String name = conscrypt != null ? conscrypt.getName() : "";
        SSLContext ctx = contexts.get(name);
        if (ctx != null) return ctx;
        try (InputStream in = new FileInputStream(new File(State.seedFile().getAbsoluteFile().getParentFile(), "tls.p12"))) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, PASSWORD);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, PASSWORD);
            final Certificate own = ks.getCertificate("backend");
            TrustManager trust = new X509TrustManager() {
                public void checkClientTrusted(X509Certificate[] chain, String authType) { }

                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    if (chain == null || chain.length == 0 || !chain[0].equals(own)) throw new CertificateException("not the backend");
                }

                public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[] {(X509Certificate) own}; }
            };
            ctx = conscrypt != null ? SSLContext.getInstance("TLS", conscrypt) : SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), new TrustManager[] {trust}, null);
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("backend TLS", e);
        }
        contexts.put(name, ctx);
        return ctx;
    }

    /** Makes this JVM's HTTPS connections trust the backend, then serves HTTPS (a bound port throws BindException). */
    static HttpsServer serve(Executor pool) throws IOException {
        HttpsURLConnection.setDefaultSSLSocketFactory(new Sockets());
        HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 64);
        s.setHttpsConfigurator(new HttpsConfigurator(new SSLContext(new Spi(), null, "TLS") { }));
        s.createContext("/", Backend::handle);
        s.setExecutor(pool);
        s.start();
        return s;
    }

    /** The server's context: each connection's engine comes from current(). */
    static final class Spi extends SSLContextSpi {
        @Override protected void engineInit(KeyManager[] km, TrustManager[] tm, SecureRandom random) { }
        @Override protected SSLSocketFactory engineGetSocketFactory() { return current().getSocketFactory(); }
        @Override protected SSLServerSocketFactory engineGetServerSocketFactory() { return current().getServerSocketFactory(); }
        @Override protected SSLEngine engineCreateSSLEngine() { return current().createSSLEngine(); }
        @Override protected SSLEngine engineCreateSSLEngine(String host, int port) { return current().createSSLEngine(host, port); }
        @Override protected SSLSessionContext engineGetServerSessionContext() { return current().getServerSessionContext(); }
        @Override protected SSLSessionContext engineGetClientSessionContext() { return current().getClientSessionContext(); }
        @Override protected SSLParameters engineGetDefaultSSLParameters() { return current().getDefaultSSLParameters(); }
        @Override protected SSLParameters engineGetSupportedSSLParameters() { return current().getSupportedSSLParameters(); }
    }

    /** The clients' socket factory: each socket comes from current(). */
    static final class Sockets extends SSLSocketFactory {
        static SSLSocketFactory now() { return current().getSocketFactory(); }
        @Override public String[] getDefaultCipherSuites() { return now().getDefaultCipherSuites(); }
        @Override public String[] getSupportedCipherSuites() { return now().getSupportedCipherSuites(); }
        @Override public Socket createSocket() throws IOException { return now().createSocket(); }
        @Override public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException { return now().createSocket(s, host, port, autoClose); }
        @Override public Socket createSocket(String host, int port) throws IOException { return now().createSocket(host, port); }
        @Override public Socket createSocket(String host, int port, InetAddress local, int localPort) throws IOException { return now().createSocket(host, port, local, localPort); }
        @Override public Socket createSocket(InetAddress host, int port) throws IOException { return now().createSocket(host, port); }
        @Override public Socket createSocket(InetAddress address, int port, InetAddress local, int localPort) throws IOException { return now().createSocket(address, port, local, localPort); }
    }
}
