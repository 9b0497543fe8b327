/*
 * Allows the business-unit matching action only on messages whose bumapstatus is "C", checking
 * each selected record on its own.
 */
package kd.swc.hsas.opplugin.validator.msgreceive;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.swc.hsbp.common.util.SWCStringUtils;

public class MsgReceiveCenterMapBUValidator extends AbstractValidator {
    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();

        for (ExtendedDataEntity extendedDataEntity : dataEntities) {
            DynamicObject billData = extendedDataEntity.getDataEntity();
            if (!SWCStringUtils.equals(billData.getString("bumapstatus"), "C")) {
                // Uses addErrorMessage instead of the fatal variant that the other validators here
                // use. Each record whose status differs from "C", including an empty one, gets
                // this error.
                this.addErrorMessage(extendedDataEntity, ResManager.loadKDString("只有业务单元匹配状态为匹配失败的消息才能匹配业务单元！",
                        "MsgReceiveCenterMapBUValidator_0", "swc-hpdi-opplugin",new Object[0]));
            }
        }
    }
}
