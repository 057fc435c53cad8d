/*
 * Maps positions of a long-scrolling pager to real indexes from 0 to count-1. offset is a starting
 * position near MIDDLE that is aligned to a multiple of count, then shifted by start. wrapIndex
 * removes start before taking the modulo.
 */
package us.renbenix.april.poster;

/**
 * 无限轮播的页码：ViewPager 的位置从中间开始，取模得到真实的下标。
 */
public class IndexCycler {
    private static final int MIDDLE = 500000;

    private int start;
    private int count;
    private int offset;

    public IndexCycler(int start, int count) {
        this.start = start;
        this.count = count;
        // Example: with count 3 and start 1, 500000 % 3 = 2, so offset = 500000 - 2 + 1 = 499999,
        // and wrapIndex(499999) = 0.
        this.offset = count > 0 ? MIDDLE - MIDDLE % count + start : start;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int wrapIndex(int position) {
        if (count <= 0) {
            return 0;
        }
        // Adding count keeps the result non-negative for positions below start. Example: position
        // 0, start 1, count 3 gives (-1 % 3 + 3) % 3 = 2.
        return ((position - start) % count + count) % count;
    }
}
