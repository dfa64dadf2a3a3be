/*
 * The charset that MultiValueSupplier reads the back.js asset with.
 */
package unnamed;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public abstract class Encodings {
    public static final Charset charset = StandardCharsets.UTF_8;
}
