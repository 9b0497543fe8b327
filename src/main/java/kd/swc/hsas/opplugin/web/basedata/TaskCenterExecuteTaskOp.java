/*
 * Executes existing tasks again as one batch. For each task it builds a map with the task rule,
 * the task record and three fields of the linked message. It then sets taskexecutestatus to "C",
 * stamps the current time and clears the failure message. All tasks are saved with one
 * SaveServiceHelper.update, and the whole list then goes to TaskCenterExecuteAsyncHelper in a
 * single call.
 */
package kd.swc.hsas.opplugin.web.basedata;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.swc.hpdi.business.msgreceive.TaskCenterExecuteAsyncHelper;

/**
 * 任务中心执行任务操作
 *
 *
 */
public class TaskCenterExecuteTaskOp extends AbstractOperationServicePlugIn {
    /**
     * No validator is registered here, so loading these fields is the only preparation. The
     * orgmsgrecvcenter entries feed the map keys built below.
     */
    private static final String[] SAVE_FIELDS = new String[] {"taskexecutestatus",
            "taskrule",
            "orgmsgrecvcenter.msgsubno",
            "orgmsgrecvcenter.actionevent",
            "orgmsgrecvcenter.taskcreatestatus",
            "orgmsgrecvcenter.enable",
            "orgmsgrecvcenter.msgparams",
            "taskexecutedate", "executefailmsg"};

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs args) {
        List<String> fieldKeys = args.getFieldKeys();
        fieldKeys.addAll(Arrays.asList(SAVE_FIELDS));
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        super.beginOperationTransaction(e);
        DynamicObject[] dataEntities = e.getDataEntities();
        List<Map<String, Object>> multiExecuteTaskDatas = new ArrayList<>(10);
        for (DynamicObject dataEntity : dataEntities) {
            Map<String, Object> multiExecuteTaskData = new HashMap<>(4);
            // A task without a rule still enters the list, with null stored under "taskrule".
            multiExecuteTaskData.put("taskrule", dataEntity.getDynamicObject("taskrule"));
            // The map holds the task object itself, so the status, date and cleared message set
            // below are visible to the executor.
            multiExecuteTaskData.put("taskcenter", dataEntity);
            multiExecuteTaskData.put("msgsubno", dataEntity.getString("orgmsgrecvcenter.msgsubno"));
            multiExecuteTaskData.put("actionevent", dataEntity.getString("orgmsgrecvcenter.actionevent"));
            multiExecuteTaskData.put("msgparams", dataEntity.getString("orgmsgrecvcenter.msgparams"));
            dataEntity.set("taskexecutestatus", "C");
            dataEntity.set("taskexecutedate", new Date());
            dataEntity.set("executefailmsg", "");
            multiExecuteTaskDatas.add(multiExecuteTaskData);
        }
        // The tasks are saved before the helper receives the list.
        SaveServiceHelper.update(dataEntities);
        TaskCenterExecuteAsyncHelper.getInstance().executeTaskCenter(multiExecuteTaskDatas);
    }
}
