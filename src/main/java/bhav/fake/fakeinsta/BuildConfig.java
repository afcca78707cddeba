package bhav.fake.fakeinsta;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
