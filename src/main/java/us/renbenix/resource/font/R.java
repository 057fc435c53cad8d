package us.renbenix.resource.font;

public final class R {
    private R() {}
}
