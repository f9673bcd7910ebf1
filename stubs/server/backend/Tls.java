// Replacement backend for the app's servers (a stand-in for the real ShopNC-style shop server), written for local runs and tests.
package backend;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.Executor;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * HTTPS on 127.0.0.1:443 for the https:// address the app names (the points log). The
 * certificate (tls.p12 beside seed.json, made with keytool for the hosts file's names) is the one
 * this JVM's HTTPS connections trust, so every backend on the machine serves the same one.
 */
final class Tls {
    private Tls() {}

    static final int PORT = 443;
    private static final char[] PASSWORD = "backend".toCharArray();

    static SSLContext context() {
        try (InputStream in = new FileInputStream(new File(State.seedFile().getAbsoluteFile().getParentFile(), "tls.p12"))) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, PASSWORD);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, PASSWORD);
            final Certificate own = ks.getCertificate("backend");
            // Trusts exactly the backend's certificate. The first provider's TLS is used: under
            // Robolectric that is Conscrypt, beside which the JDK's own TLS cannot start.
            TrustManager trust = new X509TrustManager() {
                public void checkClientTrusted(X509Certificate[] chain, String authType) { }

                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    if (chain == null || chain.length == 0 || !chain[0].equals(own)) throw new CertificateException("not the backend");
                }

                public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[] {(X509Certificate) own}; }
            };
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), new TrustManager[] {trust}, null);
            return ctx;
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("backend TLS", e);
        }
    }

    /** Makes this JVM's HTTPS connections trust the backend, then serves HTTPS (a bound port throws BindException). */
    static HttpsServer serve(Executor pool) throws IOException {
        SSLContext ctx = context();
        HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
        HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 64);
        s.setHttpsConfigurator(new HttpsConfigurator(ctx));
        s.createContext("/", Backend::handle);
        s.setExecutor(pool);
        s.start();
        return s;
    }
}
