/*
 * One shared Observable. setChanged is made public so any caller can mark a change before
 * notifyObservers, which otherwise notifies no one.
 */
package us.renbenix.april.appbase.observer;

import java.util.Observable;

/**
 * 应用内的变化广播（键盘页与编辑页之间）
 */
public class ChangeNotifier extends Observable {
    private static final ChangeNotifier instance = new ChangeNotifier();

    public static ChangeNotifier getInstance() {
        return instance;
    }

    @Override
    public synchronized void setChanged() {
        super.setChanged();
    }
}
