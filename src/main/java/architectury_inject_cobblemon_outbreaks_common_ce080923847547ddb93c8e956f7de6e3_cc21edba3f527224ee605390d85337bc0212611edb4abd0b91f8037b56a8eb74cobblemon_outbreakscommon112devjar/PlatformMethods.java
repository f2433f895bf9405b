/*
 * Reports the platform target through one static method that always returns the fixed string
 * "fabric".
 */
package architectury_inject_cobblemon_outbreaks_common_ce080923847547ddb93c8e956f7de6e3_cc21edba3f527224ee605390d85337bc0212611edb4abd0b91f8037b56a8eb74cobblemon_outbreakscommon112devjar;

public final class PlatformMethods {
    public static String getCurrentTarget() {
        return "fabric";
    }
}
