/*
 * Unit of work that AlarmService runs through execute on each alarm.
 */
package us.renbenix.april.module.common.service;

public interface ServiceTask {
    void execute();
}
