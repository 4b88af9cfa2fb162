// Stand-in for the obfuscated name of a byte-array part of the HTTP library the app bundles:
// hands on to httpmime's ByteArrayBody.
package b.a.a.a.a.a;

import org.apache.http.entity.mime.content.ByteArrayBody;

public class a_2 extends ByteArrayBody {
    public a_2(byte[] data, String fileName) {
        super(data, fileName);
    }
}
