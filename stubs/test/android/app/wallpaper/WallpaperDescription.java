// Stand-in, on the test class path only: Robolectric's WallpaperManager shadow refers to this API 36 class,
// which android-all at sdk 35 lacks (see README).
package android.app.wallpaper;

public class WallpaperDescription {
}
