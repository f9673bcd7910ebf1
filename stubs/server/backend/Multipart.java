// Replacement backend for the app's servers (a stand-in for the real ShopNC-style shop server), written for local runs and tests.
package backend;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The fields of a multipart/form-data body: a text part gives its text, a file part its file name. */
final class Multipart {
    private Multipart() {}

    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("\\bfilename=\"([^\"]*)\"");

    static Map<String, String> fields(String contentType, byte[] body) {
        Map<String, String> m = new LinkedHashMap<>();
        int b = contentType.indexOf("boundary=");
        if (b < 0) return m;
        String boundary = "--" + contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
        // ISO-8859-1 keeps one char per byte, so text parts can be decoded as UTF-8 afterwards.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) continue;
            String head = part.substring(0, end);
            Matcher name = NAME.matcher(head), file = FILENAME.matcher(head);
            if (!name.find()) continue;
            String value = part.substring(end + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            m.put(name.group(1), file.find() ? file.group(1)
                    : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return m;
    }
}
