// Stand-in for the obfuscated name of the multipart body builder of the HTTP library the app
// bundles: hands on to httpmime's MultipartEntityBuilder.
package b.a.a.a.a;

import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ContentBody;

public class h {
    private final MultipartEntityBuilder builder = MultipartEntityBuilder.create();

    public h(e mode, byte unused) {
        builder.setMode(mode.mode);
    }

    /** Adds one named part. */
    public void a(String name, ContentBody body) {
        builder.addPart(name, body);
    }

    /** The finished multipart entity. */
    public HttpEntity a() {
        return builder.build();
    }
}
