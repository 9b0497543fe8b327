/*
 * Runs each operation plug-in through OperationHost.run on records made with record(), waits for
 * the background jobs, then checks the status codes left on the records and which related records
 * exist. The first seven tests drive each operation on input it accepts. The rest check the
 * failure paths: a missing business unit, no matching enabled rule, the rule checks at execution,
 * and the validators' messages. Every test starts from a cleared DataStore holding one business
 * unit and one enabled hire rule.
 */
package kd.swc.hsas.opplugin;

import static kd.bos.host.OperationHost.find;
import static kd.bos.host.OperationHost.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.OperationResult;
import kd.bos.host.OperationHost;
import kd.bos.servicehelper.DataStore;
import kd.bos.threads.ThreadPools;
import kd.swc.hsas.opplugin.web.basedata.TaskCenterCreateTaskOp;
import kd.swc.hsas.opplugin.web.basedata.TaskCenterDisableOp;
import kd.swc.hsas.opplugin.web.basedata.TaskCenterEnableOp;
import kd.swc.hsas.opplugin.web.basedata.TaskCenterExecuteTaskOp;
import kd.swc.hsas.opplugin.web.msgreceive.MsgReceiveCenterMapBUOp;
import kd.swc.hsas.opplugin.web.msgreceive.MsgReceiveSaveOp;
import kd.swc.hsas.opplugin.web.msgreceive.OrgMsgReceiveCenterAutoCreateTaskOp;

/**
 * The seven operations run through the host stand-in, then the rules they rest on.
 */
public class OperationsTest {
    private static final String MSG = "hpdi_msgrecvcenter";
    private static final String ORG_MSG = "hpdi_orgmsgrecvcenter";
    private static final String TASK = "hpdi_taskcenter";

    /**
     * Both are rebuilt in setUp for each test; rule is the only enabled rule, for action event
     * hire, and it is what task() attaches and what the assertSame checks compare against.
     */
    private DynamicObject bu;
    private DynamicObject rule;

    @Before
    public void setUp() {
        // Clearing first keeps records from earlier tests out of find(), which returns the first
        // stored match.
        DataStore.clear();
        bu = record("bos_org", "number", "BU01");
        rule = record("hpdi_taskrule", "actionevent", "hire", "enable", "1");
    }

    private static OperationResult run(AbstractOperationServicePlugIn plugIn, String entityKey, DynamicObject... records)
            throws InterruptedException {
        OperationResult result = OperationHost.run(plugIn, entityKey, records);
        // OperationHost.run returns while the helpers' ThreadPools jobs may still be running;
        // waiting here lets every assertion see the statuses those jobs set.
        ThreadPools.awaitAll();
        return result;
    }

    /**
     * Every message has title msg and sub number S1; org may be null to reach the
     * missing-business-unit path, and bumapstatus is stored exactly as given.
     */
    private static DynamicObject message(String actionEvent, DynamicObject org, String bumapstatus) {
        return record(MSG, "msgtitle", "msg", "msgsubno", "S1", "actionevent", actionEvent, "msgparams", "{}",
                "org", org, "bumapstatus", bumapstatus);
    }

    /**
     * Always uses action event hire, so it matches the rule from setUp; callers vary
     * taskcreatestatus and enable to meet or miss the auto-create validators.
     */
    private static DynamicObject orgMessage(String title, String taskcreatestatus, String enable) {
        return record(ORG_MSG, "msgtitle", title, "msgsubno", "S1", "actionevent", "hire", "msgparams", "{}",
                "taskcreatestatus", taskcreatestatus, "enable", enable);
    }

    /**
     * Each task gets its own saved org message with status C and enable 1, titled by the argument;
     * two tasks built with the same title therefore share a message title.
     */
    private DynamicObject task(String title, String taskexecutestatus, String enable) {
        return record(TASK, "orgmsgrecvcenter", orgMessage(title, "C", "1"), "taskrule", rule,
                "taskexecutestatus", taskexecutestatus, "enable", enable);
    }

    @Test
    public void saveMatchesTheMessageAndCreatesItsTask() throws InterruptedException {
        // Two messages in one call check that every record of the batch is matched, not only the
        // first.
        DynamicObject message = message("hire", bu, null);
        DynamicObject secondMessage = message("hire", bu, null);
        assertTrue(run(new MsgReceiveSaveOp(), MSG, message, secondMessage).isSuccess());
        assertEquals("A", message.getString("bumapstatus"));
        assertEquals("A", secondMessage.getString("bumapstatus"));
        DynamicObject orgMessage = find(ORG_MSG, "msgrecvcenter", message);
        assertSame(bu, orgMessage.get("org"));
        // C on the org message means the task job found the hire rule and saved a task.
        assertEquals("C", orgMessage.getString("taskcreatestatus"));
        DynamicObject task = find(TASK, "orgmsgrecvcenter", orgMessage);
        assertSame(rule, task.get("taskrule"));
        // B for both fields are the values TaskCenterCreateAsyncHelper sets on tasks it makes from
        // messages; createTaskByHandSavesAndExecutesIt expects manner A instead.
        assertEquals("B", task.getString("taskcreatemanner"));
        assertEquals("B", task.getString("taskexecutestatus"));
    }

    @Test
    public void mapBUMatchesAFailedMessage() throws InterruptedException {
        // Starts at C, the failed-match status, since mapBUValidatorRejectsAMessageNotFailed shows
        // that a message at A is refused.
        DynamicObject message = message("hire", bu, "C");
        run(new MsgReceiveCenterMapBUOp(), MSG, message);
        assertEquals("A", message.getString("bumapstatus"));
        assertEquals("C", find(ORG_MSG, "msgrecvcenter", message).getString("taskcreatestatus"));
    }

    @Test
    public void autoCreateTaskMakesTheFailedTaskAgain() throws InterruptedException {
        // A is the failed-creation status that TaskCenterCreateAsyncHelper leaves when no rule
        // matched, the state this operation retries.
        DynamicObject orgMessage = orgMessage("t", "A", "1");
        run(new OrgMsgReceiveCenterAutoCreateTaskOp(), ORG_MSG, orgMessage);
        assertEquals("C", orgMessage.getString("taskcreatestatus"));
        assertNotNull(find(TASK, "orgmsgrecvcenter", orgMessage));
    }

    @Test
    public void createTaskByHandSavesAndExecutesIt() throws InterruptedException {
        DynamicObject orgMessage = orgMessage("t", "A", "1");
        DynamicObject task = new DynamicObject(TASK);
        task.set("orgmsgrecvcenter", orgMessage);
        task.set("taskrule", rule);
        // A task with no org message checks that the batch still succeeds and that this task also
        // gets manner A.
        DynamicObject taskWithoutMessage = new DynamicObject(TASK);
        taskWithoutMessage.set("taskrule", rule);
        assertTrue(run(new TaskCenterCreateTaskOp(), TASK, task, taskWithoutMessage).isSuccess());
        assertSame(task, find(TASK, "orgmsgrecvcenter", orgMessage));
        assertEquals("A", task.getString("taskcreatemanner"));
        assertEquals("A", taskWithoutMessage.getString("taskcreatemanner"));
        // D is the executed status from TaskCenterExecuteAsyncHelper, so creating a task by hand
        // is expected to run it too.
        assertEquals("D", task.getString("taskexecutestatus"));
        // The linked org message started at A and is expected to move to C once a task exists for
        // it.
        assertEquals("C", orgMessage.getString("taskcreatestatus"));
    }

    @Test
    public void executeRunsTheTask() throws InterruptedException {
        DynamicObject task = task("t", "B", "1");
        run(new TaskCenterExecuteTaskOp(), TASK, task);
        assertEquals("D", task.getString("taskexecutestatus"));
        // An empty executefailmsg is the success marker the execute helper writes alongside D.
        assertEquals("", task.getString("executefailmsg"));
    }

    @Test
    public void enableEnablesADisabledTask() throws InterruptedException {
        DynamicObject task = task("t", "E", "0");
        assertTrue(run(new TaskCenterEnableOp(), TASK, task).isSuccess());
        assertEquals("1", task.getString("enable"));
    }

    @Test
    public void disableDisablesEnabledNotExecutedAndFailedTasks() throws InterruptedException {
        // B (not executed) and E (failed) are both expected to pass; D is refused in
        // disableValidatorRejectsDisabledAndExecutedTasks.
        DynamicObject notExecuted = task("t", "B", "1");
        DynamicObject failed = task("u", "E", "1");
        run(new TaskCenterDisableOp(), TASK, notExecuted, failed);
        assertEquals("0", notExecuted.getString("enable"));
        assertEquals("0", failed.getString("enable"));
    }

    @Test
    public void saveWithoutBusinessUnitFails() throws InterruptedException {
        // Expects failure with a message, bumapstatus C and no org message saved, which is the
        // outcome the async helper gives when genOrgMsgReceiveCenter throws.
        DynamicObject message = message("hire", null, null);
        OperationResult result = run(new MsgReceiveSaveOp(), MSG, message);
        assertFalse(result.isSuccess());
        assertNotNull(result.getMessage());
        assertEquals("C", message.getString("bumapstatus"));
        assertNull(find(ORG_MSG, "msgrecvcenter", message));
    }

    @Test
    public void noEnabledRuleForTheActionEventFailsTaskCreation() throws InterruptedException {
        // Action event leave has no rule from setUp, so the rule query returns nothing and the org
        // message ends at A with the helper's reason.
        DynamicObject message = message("leave", bu, null);
        run(new MsgReceiveSaveOp(), MSG, message);
        DynamicObject orgMessage = find(ORG_MSG, "msgrecvcenter", message);
        assertEquals("A", orgMessage.getString("taskcreatestatus"));
        // ResManager.loadKDString returns its text argument, so the assertion compares against the
        // literal.
        assertEquals("没有与消息动作事件对应的可用任务规则。", orgMessage.getString("msgfailmsg"));
        assertNull(find(TASK, "orgmsgrecvcenter", orgMessage));
    }

    @Test
    public void executionFailsWithoutAMatchingEnabledRule() throws InterruptedException {
        DynamicObject noRule = task("a", "B", "1");
        // Setting taskrule after task() keeps the same saved task but changes which check fails
        // first.
        noRule.set("taskrule", null);
        DynamicObject disabledRule = task("b", "B", "1");
        disabledRule.set("taskrule", record("hpdi_taskrule", "actionevent", "hire", "enable", "0"));
        DynamicObject otherEvent = task("c", "B", "1");
        otherEvent.set("taskrule", record("hpdi_taskrule", "actionevent", "leave", "enable", "1"));
        run(new TaskCenterExecuteTaskOp(), TASK, noRule, disabledRule, otherEvent);
        // The messages are in the order the helper checks them, so index i pairs each task with
        // the first check it fails.
        String[] failMsgs = {"任务没有任务规则。", "任务规则未启用。", "任务规则的动作事件与消息的动作事件不一致。"};
        DynamicObject[] tasks = {noRule, disabledRule, otherEvent};
        for (int i = 0; i < tasks.length; i++) {
            assertEquals("E", tasks[i].getString("taskexecutestatus"));
            assertEquals(failMsgs[i], tasks[i].getString("executefailmsg"));
        }
    }

    @Test
    public void mapBUValidatorRejectsAMessageNotFailed() throws InterruptedException {
        // A is the matched status, which the validator refuses; no org message may be made for it.
        DynamicObject message = message("hire", bu, "A");
        OperationResult result = run(new MsgReceiveCenterMapBUOp(), MSG, message);
        assertFalse(result.isSuccess());
        assertEquals(Arrays.asList("只有业务单元匹配状态为匹配失败的消息才能匹配业务单元！"), result.getValidateErrors());
        assertNull(find(ORG_MSG, "msgrecvcenter", message));
    }

    @Test
    public void autoCreateTaskValidatorChecksTheMessageOnBothEntities() throws InterruptedException {
        DynamicObject task = new DynamicObject(TASK);
        // C and enable 0 break both rules for a task created by hand, so both messages are
        // expected, in that order.
        task.set("orgmsgrecvcenter", orgMessage("t", "C", "0"));
        assertEquals(Arrays.asList("只有任务创建状态为创建失败的消息才能再创建任务！", "只有消息状态为可用的消息才能再创建任务！"),
                run(new TaskCenterCreateTaskOp(), TASK, task).getValidateErrors());
        // id 0 shows that the rejected task was never saved.
        assertEquals(0L, task.getLong("id"));
        // Status A passes the status rule, so only the enable message remains for the org-message
        // entity.
        DynamicObject orgMessage = orgMessage("u", "A", "0");
        assertEquals(Arrays.asList("只有消息状态为可用的消息才能再创建任务！"),
                run(new OrgMsgReceiveCenterAutoCreateTaskOp(), ORG_MSG, orgMessage).getValidateErrors());
        assertEquals("A", orgMessage.getString("taskcreatestatus"));
    }

    @Test
    public void enableValidatorRejectsEnabledTasksAndTasksOfARepeatedMessage() throws InterruptedException {
        // enabled is already enabled, so it gets the first message.
        DynamicObject enabled = task("t", "D", "1");
        DynamicObject repeated = task("u", "E", "0");
        // A second task titled u makes two tasks whose org messages share that title, so a title
        // lookup such as TaskCenterHelper.isSameMessageCreateTask counts 2, above its limit of
        // one, and enabling repeated is refused.
        task("u", "B", "1");
        assertEquals(Arrays.asList("数据已为启用状态！", "已存在相同消息创建的任务，不能启用。"),
                run(new TaskCenterEnableOp(), TASK, enabled, repeated).getValidateErrors());
        // repeated stays disabled because its validation failed and OperationHost.run dropped it
        // before the transaction.
        assertEquals("0", repeated.getString("enable"));
    }

    @Test
    public void disableValidatorRejectsDisabledAndExecutedTasks() throws InterruptedException {
        // disabled triggers the already-disabled message and executed (D) triggers the status
        // message; executed keeps enable 1 because it was dropped.
        DynamicObject disabled = task("t", "B", "0");
        DynamicObject executed = task("u", "D", "1");
        OperationResult result = run(new TaskCenterDisableOp(), TASK, disabled, executed);
        assertEquals(Arrays.asList("任务已为禁用状态。", "只有未执行和执行失败的任务才能禁用。"), result.getValidateErrors());
        assertEquals("1", executed.getString("enable"));
    }
}
