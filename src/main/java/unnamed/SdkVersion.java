/*
 * Reads Build.VERSION.SDK_INT by reflection, so this class loads even without the Android
 * framework; sdkInt is null when the field is missing, is not an Integer, or is not positive.
 */
package unnamed;

public abstract class SdkVersion {

    public static final Integer sdkInt;

    static {
        Integer initSdkInt;
        try {
            Object value = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
            if (value instanceof Integer) {
                initSdkInt = (Integer) value;
            } else {
                initSdkInt = null;
            }
        } catch (Throwable unused) {
            initSdkInt = null;
        }
        sdkInt = (initSdkInt == null || initSdkInt.intValue() <= 0) ? null : initSdkInt;
    }
}
