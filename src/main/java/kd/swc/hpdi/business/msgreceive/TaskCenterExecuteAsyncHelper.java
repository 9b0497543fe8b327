/*
 * Executes task-center records on a background thread. Each task is checked against its rule in a
 * fixed order: a missing rule, then a rule that is not enabled, then a rule action event that
 * differs from the one given with the task. The first failing check sets the reason. The task
 * becomes D with an empty reason, or E with that reason, is stamped with the execution date, and
 * is saved at once.
 */
package kd.swc.hpdi.business.msgreceive;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.threads.ThreadPools;
import kd.swc.hsbp.common.util.SWCStringUtils;

/**
 * 任务中心-异步执行任务
 */
public class TaskCenterExecuteAsyncHelper {

    private static final TaskCenterExecuteAsyncHelper INSTANCE = new TaskCenterExecuteAsyncHelper();

    public static TaskCenterExecuteAsyncHelper getInstance() {
        return INSTANCE;
    }

    public void executeTaskCenter(DynamicObject taskCenterDyobj, DynamicObject taskRuleDyobj, String msgsubno,
            String actionevent, String msgparams) {
        // Packs the arguments under the keys the list form looks up, so one task runs through the
        // same background job as a batch.
        Map<String, Object> executeTaskData = new HashMap<>(8);
        executeTaskData.put("taskrule", taskRuleDyobj);
        executeTaskData.put("taskcenter", taskCenterDyobj);
        executeTaskData.put("msgsubno", msgsubno);
        executeTaskData.put("actionevent", actionevent);
        executeTaskData.put("msgparams", msgparams);
        executeTaskCenter(Collections.singletonList(executeTaskData));
    }

    /**
     * 执行任务：任务规则可用且动作事件与消息一致时置为 D-已执行，否则置为 E-执行失败并记录原因
     */
    public void executeTaskCenter(List<Map<String, Object>> executeTaskDatas) {
        ThreadPools.executeOnce("TaskCenterExecute", () -> {
            for (Map<String, Object> executeTaskData : executeTaskDatas) {
                DynamicObject taskCenterDyobj = (DynamicObject) executeTaskData.get("taskcenter");
                DynamicObject taskRuleDyobj = (DynamicObject) executeTaskData.get("taskrule");
                // An empty string marks success, so each check must leave it untouched when it
                // passes and set a non-empty text when it fails.
                String failMsg = "";
                if (null == taskRuleDyobj) {
                    failMsg = ResManager.loadKDString("任务没有任务规则。",
                            "TaskCenterExecuteAsyncHelper_0", "swc-hpdi-business", new Object[0]);
                } else if (!SWCStringUtils.equals(taskRuleDyobj.getString("enable"), "1")) {
                    failMsg = ResManager.loadKDString("任务规则未启用。",
                            "TaskCenterExecuteAsyncHelper_1", "swc-hpdi-business", new Object[0]);
                } else if (!SWCStringUtils.equals(taskRuleDyobj.getString("actionevent"),
                        (String) executeTaskData.get("actionevent"))) {
                    failMsg = ResManager.loadKDString("任务规则的动作事件与消息的动作事件不一致。",
                            "TaskCenterExecuteAsyncHelper_2", "swc-hpdi-business", new Object[0]);
                }
                // Example: a rule with enable 1 and action event hire, checked against a task
                // given hire, leaves failMsg empty and gives D.
                taskCenterDyobj.set("taskexecutestatus", failMsg.isEmpty() ? "D" : "E");
                taskCenterDyobj.set("executefailmsg", failMsg);
                taskCenterDyobj.set("taskexecutedate", new Date());
                // Each task is saved by its own update call inside the loop rather than in one
                // batch at the end.
                SaveServiceHelper.update(new DynamicObject[] {taskCenterDyobj});
            }
        });
    }
}
