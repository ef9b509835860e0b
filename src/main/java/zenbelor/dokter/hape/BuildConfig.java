package zenbelor.dokter.hape;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
