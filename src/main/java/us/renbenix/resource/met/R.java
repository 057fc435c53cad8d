package us.renbenix.resource.met;

public final class R {
    private R() {
    }
}
