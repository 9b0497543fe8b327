/*
 * Runs a plug-in's steps in a fixed order: prepare fields, add validators, then run each validator
 * only on the records still passing. Every record that gets an error is dropped and its messages
 * are collected, so a later validator sees only the records earlier ones passed. If any record is
 * left, it calls the before, begin and end steps, with a save between begin and end; with none
 * left, it reports failure. record saves a new record from name-value pairs, find returns the
 * first stored match or null, and main walks through the operations, printing chosen fields after
 * each.
 */
package kd.bos.host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.OperationResult;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DataStore;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.threads.ThreadPools;
import kd.swc.hsas.opplugin.web.basedata.TaskCenterCreateTaskOp;
import kd.swc.hsas.opplugin.web.basedata.TaskCenterDisableOp;
import kd.swc.hsas.opplugin.web.basedata.TaskCenterEnableOp;
import kd.swc.hsas.opplugin.web.basedata.TaskCenterExecuteTaskOp;
import kd.swc.hsas.opplugin.web.msgreceive.MsgReceiveCenterMapBUOp;
import kd.swc.hsas.opplugin.web.msgreceive.MsgReceiveSaveOp;
import kd.swc.hsas.opplugin.web.msgreceive.OrgMsgReceiveCenterAutoCreateTaskOp;

/**
 * Stand-in for the host platform: runs an operation plug-in over records as the host does. Its
 * main makes a business unit, task rules and messages and runs the seven operations on them.
 */
public class OperationHost {

    private static final String[][] SHOWN = {
        {"hpdi_msgrecvcenter", "msgtitle", "bumapstatus"},
        {"hpdi_orgmsgrecvcenter", "msgtitle", "taskcreatestatus", "msgfailmsg"},
        {"hpdi_taskcenter", "name", "taskcreatemanner", "taskexecutestatus", "executefailmsg", "enable"}};

    /**
     * Validates the records, drops those with errors and, when any are left, runs the operation's
     * transaction on them and saves them.
     */
    public static OperationResult run(AbstractOperationServicePlugIn plugIn, String entityKey, DynamicObject... records) {
        plugIn.onPreparePropertys(new PreparePropertysEventArgs());
        AddValidatorsEventArgs validatorsArgs = new AddValidatorsEventArgs();
        plugIn.onAddValidators(validatorsArgs);
        OperationResult result = plugIn.getOperationResult();
        List<DynamicObject> passed = new ArrayList<>(Arrays.asList(records));
        for (AbstractValidator validator : validatorsArgs.getValidators()) {
            validator.initialize(entityKey, passed.stream().map(ExtendedDataEntity::new).toArray(ExtendedDataEntity[]::new));
            validator.validate();
            validator.getErrors().forEach((dataEntity, messages) -> {
                passed.remove(dataEntity.getDataEntity());
                result.getValidateErrors().addAll(messages);
            });
        }
        if (passed.isEmpty()) {
            result.setSuccess(false);
            return result;
        }
        DynamicObject[] dataEntities = passed.toArray(new DynamicObject[0]);
        plugIn.beforeExecuteOperationTransaction(new BeforeOperationArgs(dataEntities));
        plugIn.beginOperationTransaction(new BeginOperationTransactionArgs(dataEntities));
        SaveServiceHelper.save(dataEntities);
        plugIn.endOperationTransaction(new EndOperationTransactionArgs(dataEntities));
        return result;
    }

    /** Makes and saves a record from field names and values. */
    public static DynamicObject record(String entityName, Object... fields) {
        DynamicObject record = new DynamicObject(entityName);
        for (int i = 0; i < fields.length; i += 2) {
            record.set((String) fields[i], fields[i + 1]);
        }
        return SaveServiceHelper.save(new DynamicObject[] {record})[0];
    }

    /** The first stored record of the entity whose field holds the value. */
    public static DynamicObject find(String entityName, String field, Object value) {
        return DataStore.all(entityName).stream().filter(new QFilter(field, "=", value)::test).findFirst().orElse(null);
    }

    public static void main(String[] args) throws InterruptedException {
        DynamicObject bu = record("bos_org", "number", "BU01", "name", "业务单元一");
        DynamicObject hireRule = record("hpdi_taskrule", "number", "R01", "name", "入职规则", "actionevent", "hire", "enable", "1");
        DynamicObject[] messages = {message("入职消息", "hire", bu), message("无业务单元的入职消息", "hire", null),
            message("离职消息", "leave", bu), message("另一条离职消息", "leave", bu)};
        for (DynamicObject message : messages) {
            show("1 save " + message.getString("msgtitle"), run(new MsgReceiveSaveOp(), "hpdi_msgrecvcenter", message));
        }
        messages[1].set("org", bu);
        show("2 map business unit (the first message is matched already)",
                run(new MsgReceiveCenterMapBUOp(), "hpdi_msgrecvcenter", messages[0], messages[1]));
        DynamicObject leaveRule = record("hpdi_taskrule", "number", "R02", "name", "离职规则", "actionevent", "leave", "enable", "1");
        show("3 create the task again, automatically", run(new OrgMsgReceiveCenterAutoCreateTaskOp(),
                "hpdi_orgmsgrecvcenter", find("hpdi_orgmsgrecvcenter", "msgrecvcenter", messages[2])));
        DynamicObject handTask = new DynamicObject("hpdi_taskcenter");
        handTask.set("name", "手工任务");
        handTask.set("taskexecutestatus", "B");
        handTask.set("enable", "1");
        handTask.set("orgmsgrecvcenter", find("hpdi_orgmsgrecvcenter", "msgrecvcenter", messages[3]));
        handTask.set("msgrecvcenter", messages[3]);
        handTask.set("taskrule", leaveRule);
        show("4 create a task by hand", run(new TaskCenterCreateTaskOp(), "hpdi_taskcenter", handTask));
        hireRule.set("enable", "0");
        show("5 execute all tasks (the hire rule is disabled now)", run(new TaskCenterExecuteTaskOp(), "hpdi_taskcenter",
                DataStore.all("hpdi_taskcenter").toArray(new DynamicObject[0])));
        DynamicObject hireTask = find("hpdi_taskcenter", "msgrecvcenter", messages[0]);
        show("7 disable a failed and an executed task", run(new TaskCenterDisableOp(), "hpdi_taskcenter", hireTask, handTask));
        show("6 enable a disabled and an enabled task", run(new TaskCenterEnableOp(), "hpdi_taskcenter", hireTask, handTask));
    }

    private static DynamicObject message(String title, String actionEvent, DynamicObject org) {
        return record("hpdi_msgrecvcenter", "msgtitle", title, "msgsubno", title + "-1", "actionevent", actionEvent,
                "msgparams", "{}", "org", org);
    }

    private static void show(String operation, OperationResult result) throws InterruptedException {
        ThreadPools.awaitAll();
        System.out.println("== " + operation + ": " + result);
        for (String[] shown : SHOWN) {
            for (DynamicObject record : DataStore.all(shown[0])) {
                StringBuilder line = new StringBuilder("   " + shown[0] + " " + record.get("id"));
                for (int i = 1; i < shown.length; i++) {
                    line.append(' ').append(shown[i]).append('=').append(record.get(shown[i]));
                }
                System.out.println(line);
            }
        }
    }
}
