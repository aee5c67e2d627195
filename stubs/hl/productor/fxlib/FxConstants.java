// Stand-in for the video engine library's constants class (hl.productor.fxlib) that the maker
// shipped as a native engine library. Written from the app's callers; no code of that library.
package hl.productor.fxlib;

public class FxConstants {

    /** Whether exports carry the watermark. */
    public static boolean watermarkEnabled = false;

    /** Whether a rewarded ad is waiting to unlock something. */
    public static boolean incentiveAdPending = false;

    /** 0 until the engine is set up (VideoEditorApplication.initFxEngine sets 1). */
    public static int initState = 0;

    /**
     * The short side above which a user without pro is refused: 1920x1080 passes, 2560x1440 is
     * stopped. Both names the app reads are this one final value, so they can never differ.
     */
    private static final int FREE_SHORT_SIDE_LIMIT = 1080;
    public static final int limit4k = FREE_SHORT_SIDE_LIMIT;
    public static final int maxFreeResolution = FREE_SHORT_SIDE_LIMIT;

    /** 1 halves the output size estimate (width * height bytes per second) before exporting. */
    public static int F = 1;
}
