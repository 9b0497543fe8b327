/*
 * Save operation that runs inside the transaction for each saved message receive center entity. It
 * builds and saves one organisation receive record, starts task center creation for it and records
 * the outcome in the entity's bumapstatus field. Each entity is handled in its own try block. A
 * failure marks the whole operation unsuccessful and sets C on that entity, but the remaining
 * entities are still processed.
 */
package kd.swc.hsas.opplugin.web.msgreceive;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.swc.hpdi.business.msgreceive.MsgReceiveHelper;
import kd.swc.hpdi.business.msgreceive.TaskCenterCreateAsyncHelper;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

/**
 * 消息中心信息接收-保存操作
 */
public class MsgReceiveSaveOp extends AbstractOperationServicePlugIn {

    private static final Log log = LogFactory.getLog(MsgReceiveSaveOp.class);

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        super.beginOperationTransaction(e);
        // Every entity gets its org record and status.
        for (DynamicObject dataEntity : e.getDataEntities()) {
            try {
                Long orgId = dataEntity.getLong("org.id");
                //根据组织生成组织消息中心接收记录
                DynamicObject msgReceiveCenterDyobj = getAllFieldDyobj(dataEntity);
                DynamicObject orgMsgReceiveCenterDyobj = MsgReceiveHelper.genOrgMsgReceiveCenter(msgReceiveCenterDyobj, orgId);
                SaveServiceHelper.save(new DynamicObject[] {orgMsgReceiveCenterDyobj});
                if (null != orgMsgReceiveCenterDyobj) {
                    TaskCenterCreateAsyncHelper.getInstance().createTaskCenter(orgMsgReceiveCenterDyobj);
                }
                //成功后将业务单元关联状态置为 A-关联成功
                dataEntity.set("bumapstatus", "A");
            } catch (Exception exception) {
                //失败后进行提示
                this.getOperationResult().setSuccess(false);
                this.getOperationResult().setMessage(exception.toString());
                log.error(exception);
                // Only the entity whose step threw gets C; entities handled earlier keep A.
                dataEntity.set("bumapstatus", "C");
            }
        }
    }

    /**
     * 获取包含其他字段值的数据集
     */
    private DynamicObject getAllFieldDyobj(DynamicObject dataEntity) {
        SWCDataServiceHelper serviceHelper = new SWCDataServiceHelper("hpdi_msgrecvcenter");
        // This query runs once per entity, so saving n entities costs n separate reads of
        // hpdi_msgrecvcenter.
        return serviceHelper.queryOne(dataEntity.get("id"));
    }
}
