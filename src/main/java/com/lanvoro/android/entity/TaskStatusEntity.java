/*
 * Bundles a DayTask, a FirstTask and a UserEntity into one object. Each getter returns null until
 * its setter runs, and the setters store the given references without copying them.
 */
package com.lanvoro.android.entity;

public class TaskStatusEntity {
    private DayTask day_task;
    private FirstTask first_task;
    private UserEntity user_info;

    public DayTask getDay_task() {
        return day_task;
    }

    public FirstTask getFirst_task() {
        return first_task;
    }

    public UserEntity getUser_info() {
        return user_info;
    }

    public void setDay_task(DayTask day_task) {
        this.day_task = day_task;
    }

    public void setFirst_task(FirstTask first_task) {
        this.first_task = first_task;
    }

    public void setUser_info(UserEntity user_info) {
        this.user_info = user_info;
    }
}
