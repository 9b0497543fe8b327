package kd.swc.hsbp.business.servicehelper;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DataStore;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * Replacement for the SWC base library: queries and updates one entity's records in the host
 * stand-in's DataStore. The stored records hold all their fields, so the field lists are not
 * used.
 */
public class SWCDataServiceHelper {
    private final String entityName;

    public SWCDataServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    public DynamicObject queryOne(String fields, Object pk) {
        return queryOne(pk);
    }

    public DynamicObject queryOne(Object pk) {
        return DataStore.get(entityName, pk);
    }

    public DynamicObject[] query(String fields, QFilter[] filters) {
        return DataStore.all(entityName).stream()
                .filter(record -> Arrays.stream(filters).allMatch(filter -> filter.test(record)))
                .toArray(DynamicObject[]::new);
    }

    public DynamicObject[] query(Object[] pks) {
        return query("", new QFilter[] {new QFilter("id", "in", pks)});
    }

    public void update(DynamicObject[] dataEntities) {
        SaveServiceHelper.update(dataEntities);
    }

    public void updateOne(DynamicObject dataEntity) {
        update(new DynamicObject[] {dataEntity});
    }
}
