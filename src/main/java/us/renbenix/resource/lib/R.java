package us.renbenix.resource.lib;

public final class R {
    private R() {
    }
}
