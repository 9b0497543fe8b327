/*
 * Disables task records. TaskCenterDisableValidator first refuses ineligible ones. Then, before
 * the transaction, the selected ids are queried again from hpdi_taskcenter and their enable flag
 * is set to "0" on those copies.
 */
package kd.swc.hsas.opplugin.web.basedata;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.orm.query.QFilter;
import kd.swc.hsas.opplugin.validator.basedate.TaskCenterDisableValidator;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

/**
 * 消息任务作废操作
 *
 *
 */
public class TaskCenterDisableOp extends AbstractOperationServicePlugIn {
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        List<String> fieldKeys = e.getFieldKeys();
        // TaskCenterDisableValidator reads both fields, so they are loaded here.
        fieldKeys.add("enable");
        fieldKeys.add("taskexecutestatus");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        e.addValidator(new TaskCenterDisableValidator());
    }

    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
        List<Long> list = new ArrayList<>(10);
        DynamicObject[] dataEntities = e.getDataEntities();
        for (DynamicObject dataEntity : dataEntities) {
            list.add(dataEntity.getLong("id"));
        }
        SWCDataServiceHelper taskCenterHelper = new SWCDataServiceHelper("hpdi_taskcenter");
        QFilter idFilter = new QFilter("id", "in", list);
        // Only the enable field is fetched and written, so the update changes the flag and none of
        // the other values on the operation's entities. Ids that are no longer found are simply
        // absent from the result.
        DynamicObject[] taskCenterObjs = taskCenterHelper.query("enable", new QFilter[] {idFilter});
        for (DynamicObject taskCenterObj : taskCenterObjs) {
            taskCenterObj.set("enable", "0");
        }
        taskCenterHelper.update(taskCenterObjs);
    }
}
