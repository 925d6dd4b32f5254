/*
 * Runs animation tasks one after another: each started task gets an end callback that calls
 * execute again, which starts the next task, and once the list is used up the finish callback
 * runs. index is both the position of the next task and the marker that execution has begun, so
 * all tasks must be added before the first execute.
 */
package se.brabero.mind_ii.library.spin.task;

import java.util.ArrayList;
import java.util.List;

public class MultiTaskExecutor {
    private final List<AbstractAnimationTask> taskList = new ArrayList<>();

    private final Runnable executionFinishedCallBack;
    private int index = 0;

    public MultiTaskExecutor(Runnable executionFinishedCallBack) {
        this.executionFinishedCallBack = executionFinishedCallBack;
    }

    public void addTask(AbstractAnimationTask task){
        if(index > 0){
            throw new IllegalStateException("Executor has already been started. Create new executor to perform tasks.");
        }
        taskList.add(task);
    }

    public void execute(){
        // With no tasks the finish callback runs at once; any call after the last task has
        // finished runs it again.
        if(index < taskList.size()){
            AbstractAnimationTask task = taskList.get(index++);

            // Replaces any end callback the task was built with, so the chain always continues
            // through this executor.
            task.setAnimationEndCallBack(getCallBack());
            task.start();
        }else{
            executionFinishedCallBack.run();
        }
    }

    private Runnable getCallBack(){
        return new Runnable() {
            @Override
            public void run() {
                execute();
            }
        };
    }
}
