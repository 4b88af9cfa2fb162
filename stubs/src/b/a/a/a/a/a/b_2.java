// Stand-in for the obfuscated name of a text part of the HTTP library the app bundles: hands on
// to httpmime's StringBody (UTF-8).
package b.a.a.a.a.a;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.StringBody;

public class b_2 extends StringBody {
    public b_2(String text) {
        super(text == null ? "" : text, ContentType.create("text/plain", "UTF-8"));
    }
}
