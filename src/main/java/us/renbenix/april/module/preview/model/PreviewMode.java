package us.renbenix.april.module.preview.model;

/**
 * Describes the user's current action.
 */
public enum PreviewMode {

    /**
     * The user is curating his photo stack.
     */
    SELECT,

    /**
     * The user is previewing one jigsaw.
     */
    PREVIEW
}
