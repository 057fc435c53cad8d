package us.renbenix.april.module.jigsaw.resize;

/**
 * Describe:Adjust the size of the image and the View
 */
public interface Resizer {

    public void adjustBottom(int deltaY);

    public void adjustTop(int deltaY);

    public void adjustRight(int deltaX);

    public void adjustLeft(int deltaX);

    public void syncLayoutParams();
}
