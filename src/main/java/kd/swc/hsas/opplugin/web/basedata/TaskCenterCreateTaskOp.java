/*
 * Creates tasks from their source messages and starts them. onPreparePropertys loads SAVE_FIELDS,
 * and OrgMsgReceiveCenterAutoCreateTaskValidator screens the linked messages before the
 * transaction hooks run. Inside beginOperationTransaction each task gets its creation manner,
 * status and execution date, and its message in hpdi_orgmsgrecvcenter is marked as created.
 * endOperationTransaction then passes each task that has a task rule, together with the message's
 * sub number, action event and parameters, to TaskCenterExecuteAsyncHelper one task at a time.
 */
package kd.swc.hsas.opplugin.web.basedata;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.swc.hpdi.business.msgreceive.TaskCenterExecuteAsyncHelper;
import kd.swc.hsas.opplugin.validator.msgreceive.OrgMsgReceiveCenterAutoCreateTaskValidator;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

/**
 * 任务中心创建任务操作
 *
 *
 */
public class TaskCenterCreateTaskOp extends AbstractOperationServicePlugIn {

    /**
     * Fields added to the operation's data load. The orgmsgrecvcenter paths feed the validator and
     * the executor call, and the hooks below write or read taskexecutedate and taskrule. Removing
     * an entry can leave a hook reading a field that was never loaded.
     */
    private static final String[] SAVE_FIELDS = new String[] {"taskexecutestatus",
            "taskcreatemanner", "executefailmsg",
            "taskexecutedate", "msgrecvcenter",
            "number", "name", "description",
            "taskrule", "orgmsgrecvcenter",
            "orgmsgrecvcenter.msgsubno",
            "orgmsgrecvcenter.actionevent",
            "orgmsgrecvcenter.taskcreatestatus",
            "orgmsgrecvcenter.enable",
            "orgmsgrecvcenter.msgparams"};

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs args) {
        List<String> fieldKeys = args.getFieldKeys();
        fieldKeys.addAll(Arrays.asList(SAVE_FIELDS));
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        e.addValidator(new OrgMsgReceiveCenterAutoCreateTaskValidator());
    }

    /**
     * Every selected task is stamped and written back.
     */
    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        super.beginOperationTransaction(e);
        for (DynamicObject dataEntity : e.getDataEntities()) {
            // For each task, the fixed fields are set before the date is stamped. The linked
            // message is then updated through its own query and updateOne, not through this
            // operation's save.
            this.setSpecificFieldValue(dataEntity);
            dataEntity.set("taskexecutedate", new Date());
            writeBackStatusToOrgMsgReceiveCenter(dataEntity);
        }
    }

    /**
     * 回写组织消息接收中心的任务创建状态
     */
    private void writeBackStatusToOrgMsgReceiveCenter(DynamicObject taskCenterDyobj) {
        // Reloads the source message by the task's orgmsgrecvcenter.id. It sets taskcreatestatus
        // to "C", which moves it off the "A" that OrgMsgReceiveCenterAutoCreateTaskValidator
        // requires, then stamps the creation date and clears the old failure message. A task with
        // no message has nothing to write back.
        SWCDataServiceHelper orgMsgReceiveCenterHelper = new SWCDataServiceHelper("hpdi_orgmsgrecvcenter");
        DynamicObject orgMsgReceiveCenterDyobj = orgMsgReceiveCenterHelper.queryOne("taskcreatestatus, msgfailmsg, taskcreatedate", taskCenterDyobj.get("orgmsgrecvcenter.id"));
        if (null == orgMsgReceiveCenterDyobj) {
            return;
        }
        orgMsgReceiveCenterDyobj.set("taskcreatestatus", "C");
        orgMsgReceiveCenterDyobj.set("taskcreatedate", new Date());
        orgMsgReceiveCenterDyobj.set("msgfailmsg", "");
        orgMsgReceiveCenterHelper.updateOne(orgMsgReceiveCenterDyobj);
    }

    /**
     * 设置特定字段的值
     *
     * @param dataEntity
     *            消息任务单的数据包
     */
    private void setSpecificFieldValue(DynamicObject dataEntity) {
        // Every task created here gets taskcreatemanner "A" and status "C", replacing whatever
        // values the record held before.
        dataEntity.set("taskcreatemanner", "A");
        dataEntity.set("status", "C");
    }

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs e) {
        for (DynamicObject dataEntity : e.getDataEntities()) {
            // 执行任务
            DynamicObject taskRuleDyobj = dataEntity.getDynamicObject("taskrule");
            // Tasks without a task rule are not executed, even though they were stamped and their
            // message was marked above. For tasks with a rule, the message fields come from paths
            // loaded by SAVE_FIELDS.
            if (null != taskRuleDyobj) {
                TaskCenterExecuteAsyncHelper.getInstance().executeTaskCenter(dataEntity, taskRuleDyobj,
                        dataEntity.getString("orgmsgrecvcenter.msgsubno"),
                        dataEntity.getString("orgmsgrecvcenter.actionevent"),
                        dataEntity.getString("orgmsgrecvcenter.msgparams"));
            }
        }
    }
}
