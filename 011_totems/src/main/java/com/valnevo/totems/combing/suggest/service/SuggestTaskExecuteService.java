package com.valnevo.totems.combing.suggest.service;

/**
 * 随流合一执行具体服务
 */
public interface SuggestTaskExecuteService {
    /**
     * 执行随流合一任务
     * @param taskId 任务id
     */
    public void executeSuggestTask(int taskId);

    /**
     * 执行随流合一任务下载
     * @param taskId 任务id
     */
    public void executeExportSuggestTask(int taskId);
    /**
     * Takes no task id, so its text is not scoped to a task by argument.
     */
    public String getDealInfo();
}
