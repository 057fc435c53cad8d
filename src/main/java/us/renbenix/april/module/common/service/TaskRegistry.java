/*
 * Process-wide singleton holding the ServiceTask list that AlarmService runs. getTasks returns the
 * live, synchronized Vector itself, so tasks are registered by adding to it.
 */
package us.renbenix.april.module.common.service;

import java.util.List;
import java.util.Vector;

public class TaskRegistry {

    private static TaskRegistry instance = new TaskRegistry();

    private List<ServiceTask> tasks = new Vector<ServiceTask>();

    private TaskRegistry() {
        // nothing
    }

    public static TaskRegistry getInstance() {
        return instance;
    }

    public List<ServiceTask> getTasks() {
        return tasks;
    }
}
