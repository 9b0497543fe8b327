/*
 * Refuses to enable task records, based on the execution status, the enable flag and whether
 * TaskCenterHelper.isSameMessageCreateTask returns true for the linked message title. Each rule
 * adds a fatal error to the record. One rule needs enable "1" and the other needs enable "0", so a
 * record can trip at most one of them.
 */
package kd.swc.hsas.opplugin.validator.basedate;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.swc.hpdi.business.basedata.TaskCenterHelper;

/**
 * 消息任务启用校验器
 *
 *
 */
public class TaskCenterEnableValidator extends AbstractValidator {

    @Override
    public void validate() {
        ExtendedDataEntity[] extendedDataEntities = getDataEntities();
        for (ExtendedDataEntity extendedDataEntity : extendedDataEntities) {
            // An already-enabled task with status B, C, D or E is refused only when the helper
            // returns false for its title. An enabled task for which the helper returns true
            // passes this check.
            if (("B".equals(extendedDataEntity.getDataEntity()
                    .getString("taskexecutestatus")) ||
                    "E".equals(extendedDataEntity.getDataEntity()
                            .getString("taskexecutestatus")) ||
                    "C".equals(extendedDataEntity.getDataEntity()
                            .getString("taskexecutestatus")) ||
                    "D".equals(extendedDataEntity.getDataEntity()
                            .getString("taskexecutestatus")))
                            && "1".equals(extendedDataEntity.getDataEntity().getString("enable")) &&
                            !TaskCenterHelper.isSameMessageCreateTask(extendedDataEntity.getDataEntity().getString("orgmsgrecvcenter.msgtitle"))) {
                this.addFatalErrorMessage(extendedDataEntity, ResManager.loadKDString("数据已为启用状态！",
                        "TaskCenterEnableValidator_0", "swc-hpdi-opplugin",new Object[0]));
            }

            // A disabled B or E task is refused when the helper returns true for its title, which
            // is read through orgmsgrecvcenter.msgtitle as loaded by TaskCenterEnableOp. Disabled
            // C or D tasks are not checked at all.
            if (("B".equals(extendedDataEntity.getDataEntity()
                    .getString("taskexecutestatus")) ||
                    "E".equals(extendedDataEntity.getDataEntity()
                            .getString("taskexecutestatus")))
                            && "0".equals(extendedDataEntity.getDataEntity().getString("enable")) &&
                            TaskCenterHelper.isSameMessageCreateTask(extendedDataEntity.getDataEntity().getString("orgmsgrecvcenter.msgtitle"))) {
                this.addFatalErrorMessage(extendedDataEntity, ResManager.loadKDString("已存在相同消息创建的任务，不能启用。",
                        "TaskCenterEnableValidator_1", "swc-hpdi-opplugin",new Object[0]));
            }
        }
    }
}
