/*
 * Checks whether a message may have a task created again: its taskcreatestatus must be "A" and its
 * enable flag must be "1". The same validator serves two kinds of entity. On hpdi_taskcenter it
 * reads these fields through the task's orgmsgrecvcenter reference, and on any other entity it
 * reads them from the record itself. TaskCenterCreateTaskOp registers it.
 */
package kd.swc.hsas.opplugin.validator.msgreceive;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.swc.hsbp.common.util.SWCStringUtils;

/**
 * 组织消息和收件中心的其他消息创建任务的校验器
 *
 *
 */
public class OrgMsgReceiveCenterAutoCreateTaskValidator  extends AbstractValidator {
    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();

        for (ExtendedDataEntity extendedDataEntity : dataEntities) {
            DynamicObject billData = extendedDataEntity.getDataEntity();
            // getEntityKey decides which field paths apply, since task records reach the message
            // fields only through the orgmsgrecvcenter prefix.
            if(SWCStringUtils.equals(getEntityKey(), "hpdi_taskcenter")){
                // A task with no linked message gets no error from this validator.
                if(null != billData.get("orgmsgrecvcenter")){
                    if (!SWCStringUtils.equals(billData.getString("orgmsgrecvcenter.taskcreatestatus"), "A")) {
                        this.addFatalErrorMessage(extendedDataEntity, ResManager.loadKDString("只有任务创建状态为创建失败的消息才能再创建任务！",
                                "OrgMsgReceiveCenterAutoCreateTaskValidator_0", "swc-hpdi-opplugin",new Object[0]));
                    }
                    // The two checks are independent, so a message with status "B" and enable "0"
                    // gets both fatal errors.
                    if (!SWCStringUtils.equals(billData.getString("orgmsgrecvcenter.enable"), "1")) {
                        this.addFatalErrorMessage(extendedDataEntity, ResManager.loadKDString("只有消息状态为可用的消息才能再创建任务！",
                                "OrgMsgReceiveCenterAutoCreateTaskValidator_1", "swc-hpdi-opplugin",new Object[0]));
                    }
                }
            }else{
                // Other entities hold the status and flag directly, and the same rules and
                // resource keys apply as in the task branch.
                if (!SWCStringUtils.equals(billData.getString("taskcreatestatus"), "A")) {
                    this.addFatalErrorMessage(extendedDataEntity, ResManager.loadKDString("只有任务创建状态为创建失败的消息才能再创建任务！",
                            "OrgMsgReceiveCenterAutoCreateTaskValidator_0", "swc-hpdi-opplugin",new Object[0]));
                }
                if (!SWCStringUtils.equals(billData.getString("enable"), "1")) {
                    this.addFatalErrorMessage(extendedDataEntity, ResManager.loadKDString("只有消息状态为可用的消息才能再创建任务！",
                            "OrgMsgReceiveCenterAutoCreateTaskValidator_1", "swc-hpdi-opplugin",new Object[0]));
                }
            }
        }
    }
}
