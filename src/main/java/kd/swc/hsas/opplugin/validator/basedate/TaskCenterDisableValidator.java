/*
 * Refuses to disable task records based on their execution status and enable flag, adding one
 * fatal error per offending record so that TaskCenterDisableOp does not disable it. Only two
 * combinations are refused, and any other status passes, including a blank one.
 */
package kd.swc.hsas.opplugin.validator.basedate;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;

/**
 * 消息任务作废校验器
 *
 *
 */
public class TaskCenterDisableValidator extends AbstractValidator {

    @Override
    public void validate() {
        ExtendedDataEntity[] extendedDataEntities = getDataEntities();
        for (ExtendedDataEntity extendedDataEntity : extendedDataEntities) {
            // Status B or E with enable "0" means the task is already disabled, so disabling it
            // again is refused.
            if (("B".equals(extendedDataEntity.getDataEntity()
                    .getString("taskexecutestatus")) ||
                    "E".equals(extendedDataEntity.getDataEntity()
                            .getString("taskexecutestatus")))
                            && "0".equals(extendedDataEntity.getDataEntity().getString("enable"))) {
                this.addFatalErrorMessage(extendedDataEntity, ResManager.loadKDString("任务已为禁用状态。",
                        "TaskCenterDisableValidator_0", "swc-hpdi-opplugin",new Object[0]));
            }
            // Status C or D with enable "1" is refused, since the message allows disabling only
            // for the other states. A C or D task whose flag is already "0" passes both checks.
            if (("C".equals(extendedDataEntity.getDataEntity()
                    .getString("taskexecutestatus")) ||
                    "D".equals(extendedDataEntity.getDataEntity()
                            .getString("taskexecutestatus")))
                            && "1".equals(extendedDataEntity.getDataEntity()
                            .getString("enable"))) {
                this.addFatalErrorMessage(extendedDataEntity, ResManager.loadKDString("只有未执行和执行失败的任务才能禁用。",
                        "TaskCenterDisableValidator_1", "swc-hpdi-opplugin",new Object[0]));
            }
        }
    }
}
