/*
 * Operation plugin that starts task center creation on demand for organisation receive records. It
 * loads taskcreatestatus, msgfailmsg and enable, then runs a validator. Inside the transaction it
 * re-reads the selected records, sets each to status B with an empty failure message and saves
 * them. It then passes the whole array to the task center helper.
 */
package kd.swc.hsas.opplugin.web.msgreceive;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.swc.hpdi.business.msgreceive.MsgReceiveHelper;
import kd.swc.hpdi.business.msgreceive.TaskCenterCreateAsyncHelper;
import kd.swc.hsas.opplugin.validator.msgreceive.OrgMsgReceiveCenterAutoCreateTaskValidator;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

/**
 * 组织消息中心接收表-自动创建任务中心操作
 */
public class OrgMsgReceiveCenterAutoCreateTaskOp extends AbstractOperationServicePlugIn {
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        List<String> fieldKeys = e.getFieldKeys();
        fieldKeys.add("taskcreatestatus");
        fieldKeys.add("msgfailmsg");
        // This class never writes enable; loading it makes it available to the registered
        // validator.
        fieldKeys.add("enable");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        e.addValidator(new OrgMsgReceiveCenterAutoCreateTaskValidator());
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        super.beginOperationTransaction(e);
        SWCDataServiceHelper serviceHelper = new SWCDataServiceHelper("hpdi_orgmsgrecvcenter");
        //获取操作的数据，重新查询一次
        DynamicObject[] orgMsgReceiveCenterDyobjs =
            serviceHelper.query(MsgReceiveHelper.getPkIds(e.getDataEntities()).stream().toArray(Object[]::new));
        for (DynamicObject orgMsgReceiveCenterDyobj : orgMsgReceiveCenterDyobjs) {
            orgMsgReceiveCenterDyobj.set("taskcreatestatus", "B");
            // Clearing msgfailmsg removes any earlier failure text, so a retried record does not
            // keep showing the old error while creation runs again.
            orgMsgReceiveCenterDyobj.set("msgfailmsg", "");
        }
        serviceHelper.update(orgMsgReceiveCenterDyobjs);
        //异步执行创建任务中心
        TaskCenterCreateAsyncHelper.getInstance().createTaskCenter(orgMsgReceiveCenterDyobjs);
    }

}
