// Replacement backend for the app's servers (a stand-in for the real ShopNC-style shop server), written for local runs and tests.
package backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import javax.imageio.ImageIO;

/** Generated binary replies: placeholder images, the update package, speed-test bytes. */
final class Blobs {
    private Blobs() {}

    static final int APK_SIZE = 64 * 1024;

    /** A 64x64 solid-colour PNG whose colour comes from the path's hash. */
    static byte[] png(String path) {
        int rgb = (path.hashCode() * 0x9E3779B1) & 0xFFFFFF | 0x404040; // not too dark
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** The update package: a zip-looking header and a fixed byte pattern. */
    static byte[] apk() {
        byte[] b = pattern(APK_SIZE);
        b[0] = 'P'; b[1] = 'K'; b[2] = 3; b[3] = 4;
        return b;
    }

    static byte[] pattern(int n) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) b[i] = (byte) (i * 31 + (i >> 8));
        return b;
    }
}
