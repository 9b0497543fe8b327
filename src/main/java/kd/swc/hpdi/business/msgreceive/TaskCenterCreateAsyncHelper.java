/*
 * Creates task-center records for org-message records on a background thread. For each org record
 * it queries enabled task rules with the same action event. With none, it marks the record A and
 * stores a reason; otherwise it saves a task bound to the first rule found and marks the record C
 * with a creation date. All org records are written back in one update after the loop.
 */
package kd.swc.hpdi.business.msgreceive;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.threads.ThreadPools;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

/**
 * 组织消息中心接收-异步创建任务中心
 */
public class TaskCenterCreateAsyncHelper {

    private static final TaskCenterCreateAsyncHelper INSTANCE = new TaskCenterCreateAsyncHelper();

    public static TaskCenterCreateAsyncHelper getInstance() {
        return INSTANCE;
    }

    public void createTaskCenter(DynamicObject orgMsgReceiveCenterDyobj) {
        // Wraps the record in an array so single records and batches share the same background
        // job.
        createTaskCenter(new DynamicObject[] {orgMsgReceiveCenterDyobj});
    }

    /**
     * 按消息的动作事件找到可用的任务规则并创建任务，找不到时任务创建状态置为 A-创建失败
     */
    public void createTaskCenter(DynamicObject[] orgMsgReceiveCenterDyobjs) {
        ThreadPools.executeOnce("TaskCenterCreate", () -> {
            SWCDataServiceHelper taskRuleHelper = new SWCDataServiceHelper("hpdi_taskrule");
            for (DynamicObject orgMsgReceiveCenterDyobj : orgMsgReceiveCenterDyobjs) {
                DynamicObject[] taskRuleDyobjs = taskRuleHelper.query("id, actionevent, enable", new QFilter[] {
                        new QFilter("actionevent", "=", orgMsgReceiveCenterDyobj.getString("actionevent")),
                        new QFilter("enable", "=", "1")});
                // Example: an org record with action event leave, when only a hire rule exists,
                // gets zero rules back, so it ends at A and no task is saved.
                if (taskRuleDyobjs.length == 0) {
                    orgMsgReceiveCenterDyobj.set("taskcreatestatus", "A");
                    orgMsgReceiveCenterDyobj.set("msgfailmsg", ResManager.loadKDString("没有与消息动作事件对应的可用任务规则。",
                            "TaskCenterCreateAsyncHelper_0", "swc-hpdi-business", new Object[0]));
                    continue;
                }
                DynamicObject taskCenterDyobj = new DynamicObject("hpdi_taskcenter");
                taskCenterDyobj.set("name", orgMsgReceiveCenterDyobj.getString("msgtitle"));
                taskCenterDyobj.set("orgmsgrecvcenter", orgMsgReceiveCenterDyobj);
                taskCenterDyobj.set("msgrecvcenter", orgMsgReceiveCenterDyobj.get("msgrecvcenter"));
                // When several enabled rules share the event, only the first one returned is used.
                taskCenterDyobj.set("taskrule", taskRuleDyobjs[0]);
                taskCenterDyobj.set("taskcreatemanner", "B");
                taskCenterDyobj.set("taskexecutestatus", "B");
                taskCenterDyobj.set("enable", "1");
                taskCenterDyobj.set("status", "C");
                SaveServiceHelper.save(new DynamicObject[] {taskCenterDyobj});
                orgMsgReceiveCenterDyobj.set("taskcreatestatus", "C");
                orgMsgReceiveCenterDyobj.set("taskcreatedate", new Date());
                // Clearing the reason matters on a retry: a record that failed earlier with A
                // keeps no stale message once a task is made.
                orgMsgReceiveCenterDyobj.set("msgfailmsg", "");
            }
            SaveServiceHelper.update(orgMsgReceiveCenterDyobjs);
        });
    }
}
