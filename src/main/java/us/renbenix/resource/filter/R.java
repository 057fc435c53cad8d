package us.renbenix.resource.filter;

public final class R {
    private R() {}
}
