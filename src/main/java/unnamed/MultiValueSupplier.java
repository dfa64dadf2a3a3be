/*
 * Supplier that produces one of three values, chosen by the kind byte. Kind 0 builds the start
 * URL, kind 1 reads the back.js asset as text, and any other kind returns the ConnectivityManager.
 * Each call does the work again, so callers that need the value once must cache it themselves.
 * Checked exceptions from the asset read escape without being declared.
 */
package unnamed;

import ai.zenlato.tv.MainActivity;

import android.net.ConnectivityManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.function.Supplier;

public final class MultiValueSupplier implements Supplier {
    /**
     * 0 selects the URL, 1 selects the back.js text, and any other value selects
     * ConnectivityManager.
     */
    public final byte kind;
    public final MainActivity activity;

    public MultiValueSupplier(final MainActivity activity, final byte kind) {
        super();
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object get() {
        try {
            switch (this.kind) {
                case 0: {
                    MainActivity activity = this.activity;
                    // portalUrlLazy may yield null, and then the built-in portal address is used.
                    String portalUrl = (String) activity.portalUrlLazy.getValue();
                    if (portalUrl == null)
                        portalUrl = "https://tvportal.example";
                    return portalUrl.concat("/?tv=1&app=android");
                }
                case 1: {
                    MainActivity activity = this.activity;
                    String text;
                    InputStream inputStream = activity.getAssets().open("back.js");
                    // Decodes as UTF-8, with an 8192-character
                    // buffer.
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8), 8192);
                    try {
                        StringWriter stringWriter = new StringWriter();
                        char[] targetBuffer = new char[8192];
                        int c;
                        // Copies the file in chunks until read returns -1. A 10000-character file
                        // takes one read of 8192, then one of 1808, then ends.
                        for (c = bufferedReader.read(targetBuffer); c >= 0; c = bufferedReader.read(targetBuffer))
                            stringWriter.write(targetBuffer, 0, c);
                        text = stringWriter.toString();
                    } catch (Throwable th) {
                        try {
                            // The first failure is rethrown once the reader has been closed in the
                            // finally block.
                            throw th;
                        } finally {
                            try {
                                bufferedReader.close();
                            } catch (final Throwable th2) {
                                // A failure from close is attached to the original failure as a
                                // suppressed exception, except when close rethrew that same
                                // object.
                                if (th != th2) {
                                    final Integer sdkInt = SdkVersion.sdkInt;
                                    // Older platforms lack a direct addSuppressed, so it is called reflectively.
                                    if (sdkInt != null && sdkInt.intValue() < 19) {
                                        Method method = SuppressedMethods.addSuppressed;
                                        if (method != null)
                                            method.invoke(th, th2);
                                    } else {
                                        th.addSuppressed(th2);
                                    }
                                }
                            }
                        }
                    }
                    // Closes the reader on the success path; the failure path closes it in its own
                    // finally block.
                    bufferedReader.close();
                    return text;
                }
                default: {
                    MainActivity activity = this.activity;
                    return activity.getSystemService(ConnectivityManager.class);
                }
            }
        } catch (Throwable undeclared) {
            // Converts nothing: the original throwable, checked or not, propagates unchanged.
            throw rethrow(undeclared);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the checked exception is thrown without being
        // wrapped. The method never returns normally.
        throw (T) thrown;
    }
}
