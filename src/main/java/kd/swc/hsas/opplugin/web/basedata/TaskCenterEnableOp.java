/*
 * Enables task records. TaskCenterEnableValidator checks them first. Then, inside the transaction,
 * the enable flag is set to "1" on copies freshly queried from hpdi_taskcenter, not on the
 * operation's own entities.
 */
package kd.swc.hsas.opplugin.web.basedata;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.orm.query.QFilter;
import kd.swc.hsas.opplugin.validator.basedate.TaskCenterEnableValidator;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

/**
 * 消息任务启用操作
 *
 *
 */
public class TaskCenterEnableOp extends AbstractOperationServicePlugIn {
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        List<String> fieldKeys = e.getFieldKeys();
        fieldKeys.add("enable");
        fieldKeys.add("taskexecutestatus");
        // TaskCenterEnableValidator passes the message title to TaskCenterHelper, so the title is
        // loaded along with the status and flag it also checks.
        fieldKeys.add("orgmsgrecvcenter.msgtitle");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        e.addValidator(new TaskCenterEnableValidator());
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        List<Long> list = new ArrayList<>(10);
        DynamicObject[] dataEntities = e.getDataEntities();
        for (DynamicObject dataEntity : dataEntities) {
            list.add(dataEntity.getLong("id"));
        }
        SWCDataServiceHelper taskCenterHelper = new SWCDataServiceHelper("hpdi_taskcenter");
        // One filter covers all selected ids. For example, tasks 11, 12 and 13 give "id in
        // (11,12,13)", followed by one batched update of the flag.
        QFilter idFilter = new QFilter("id", "in", list);
        DynamicObject[] taskCenterObjs = taskCenterHelper.query("enable", new QFilter[] {idFilter});
        for (DynamicObject taskCenterObj : taskCenterObjs) {
            taskCenterObj.set("enable", "1");
        }
        taskCenterHelper.update(taskCenterObjs);
    }
}
