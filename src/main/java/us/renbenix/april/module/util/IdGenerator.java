package us.renbenix.april.module.util;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 进程内唯一、递增的id（拼图元素的默认id）
 */
public final class IdGenerator {
    // above the template ids (JigsawDataHelper.makeRawId: layoutId * 10000 + index)
    private static final AtomicInteger NEXT = new AtomicInteger(1 << 30);

    private IdGenerator() {
    }

    public static int nextId() {
        return NEXT.getAndIncrement();
    }
}
