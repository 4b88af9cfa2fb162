// Stand-in for the obfuscated name of the multipart mode of the HTTP library the app bundles:
// hands on to httpmime's HttpMultipartMode.
package b.a.a.a.a;

import org.apache.http.entity.mime.HttpMultipartMode;

public enum e {
    STRICT(HttpMultipartMode.STRICT),
    BROWSER_COMPATIBLE(HttpMultipartMode.BROWSER_COMPATIBLE);

    final HttpMultipartMode mode;

    e(HttpMultipartMode mode) {
        this.mode = mode;
    }
}
