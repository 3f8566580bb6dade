package android.app.wallpaper;

/**
 * Host shim for the tests: Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class in
 * its method signatures, so on SDK 35, whose android-all lacks it, WallpaperManager fails to load
 * unless some class of this name is on the class path. Nothing constructs it.
 */
public final class WallpaperDescription {
}
