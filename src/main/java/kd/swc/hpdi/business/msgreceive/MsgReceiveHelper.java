/*
 * Two helpers for the message flow: one collects record ids in input order, and the other builds
 * an unsaved org-message record from a message and a business unit id.
 */
package kd.swc.hpdi.business.msgreceive;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

/**
 * 消息中心信息接收帮助类
 */
public class MsgReceiveHelper {

    /**
     * 获取数据的主键
     */
    public static List<Long> getPkIds(DynamicObject[] dataEntities) {
        List<Long> pkIds = new ArrayList<>(dataEntities.length);
        for (DynamicObject dataEntity : dataEntities) {
            pkIds.add(dataEntity.getLong("id"));
        }
        return pkIds;
    }

    /**
     * 根据消息和业务单元生成组织消息中心接收记录，未保存；找不到业务单元时抛出异常
     */
    public static DynamicObject genOrgMsgReceiveCenter(DynamicObject msgReceiveCenterDyobj, Long orgId) {
        // A missing unit throws here instead of producing a record with no org;
        // MsgReceiveCenterReceiveAyncHelper catches this and marks the message C.
        DynamicObject orgDyobj = new SWCDataServiceHelper("bos_org").queryOne(orgId);
        if (null == orgDyobj) {
            throw new IllegalArgumentException(ResManager.loadKDString("未找到消息对应的业务单元。",
                    "MsgReceiveHelper_0", "swc-hpdi-business", new Object[0]));
        }
        DynamicObject orgMsgReceiveCenterDyobj = new DynamicObject("hpdi_orgmsgrecvcenter");
        orgMsgReceiveCenterDyobj.set("msgrecvcenter", msgReceiveCenterDyobj);
        orgMsgReceiveCenterDyobj.set("org", orgDyobj);
        // Task creation later reads actionevent and msgtitle from the org record rather than from
        // the message, so these four fields are set from the message here.
        for (String field : new String[] {"msgtitle", "msgsubno", "actionevent", "msgparams"}) {
            orgMsgReceiveCenterDyobj.set(field, msgReceiveCenterDyobj.get(field));
        }
        orgMsgReceiveCenterDyobj.set("enable", "1");
        // B is the status before task creation runs; TaskCenterCreateAsyncHelper replaces it with
        // A when no rule matches or with C when a task is saved.
        orgMsgReceiveCenterDyobj.set("taskcreatestatus", "B");
        return orgMsgReceiveCenterDyobj;
    }
}
