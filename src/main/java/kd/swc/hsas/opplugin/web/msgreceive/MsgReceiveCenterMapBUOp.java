/*
 * Operation plugin that links message receive center records to business units. It loads the
 * bumapstatus and msgcenter fields and registers a validator. Inside the transaction it re-queries
 * the selected records, marks each with status B and saves them. It then passes the refreshed
 * array to a helper that maps business units and creates organisation receive records.
 */
package kd.swc.hsas.opplugin.web.msgreceive;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.swc.hpdi.business.msgreceive.MsgReceiveCenterReceiveAyncHelper;
import kd.swc.hpdi.business.msgreceive.MsgReceiveHelper;
import kd.swc.hsas.opplugin.validator.msgreceive.MsgReceiveCenterMapBUValidator;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

/**
 * 消息中心信息接收-业务单元关联操作
 */
public class MsgReceiveCenterMapBUOp extends AbstractOperationServicePlugIn {
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        List<String> fieldKeys = e.getFieldKeys();
        // Both fields are declared here so that the validator and this operation can read them
        // from the operated entities.
        fieldKeys.add("bumapstatus");
        fieldKeys.add("msgcenter");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        e.addValidator(new MsgReceiveCenterMapBUValidator());
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        super.beginOperationTransaction(e);
        SWCDataServiceHelper serviceHelper = new SWCDataServiceHelper("hpdi_msgrecvcenter");
        //获取操作的数据，重新查询一次
        DynamicObject[] msgReceiveCenterDyobjs =
            serviceHelper.query(MsgReceiveHelper.getPkIds(e.getDataEntities()).stream().toArray(Object[]::new));
        for (DynamicObject msgReceiveCenterDyobj : msgReceiveCenterDyobjs) {
            // Status B is written before the hand-off, so every record passed to the helper
            // already carries B in storage.
            msgReceiveCenterDyobj.set("bumapstatus", "B");
        }
        serviceHelper.update(msgReceiveCenterDyobjs);
        //异步执行业务单元关联并创建组织消息中心接收记录
        MsgReceiveCenterReceiveAyncHelper.getInstance().executeMapBUAndCreateOrgMsgReceiveCenter(msgReceiveCenterDyobjs);
    }
}
