/*
 * Collects error messages per record wrapper, in insertion order; addFatalErrorMessage adds them
 * exactly as addErrorMessage does.
 */
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.ExtendedDataEntity;

/**
 * Stand-in for the host platform: a validator is given the entity key and the records, and
 * collects error messages per record.
 */
public abstract class AbstractValidator {
    private String entityKey;
    private ExtendedDataEntity[] dataEntities;
    private final Map<ExtendedDataEntity, List<String>> errors = new LinkedHashMap<>();

    public void initialize(String entityKey, ExtendedDataEntity[] dataEntities) {
        this.entityKey = entityKey;
        this.dataEntities = dataEntities;
    }

    public abstract void validate();

    public String getEntityKey() {
        return entityKey;
    }

    public ExtendedDataEntity[] getDataEntities() {
        return dataEntities;
    }

    public void addErrorMessage(ExtendedDataEntity dataEntity, String message) {
        errors.computeIfAbsent(dataEntity, key -> new ArrayList<>()).add(message);
    }

    public void addFatalErrorMessage(ExtendedDataEntity dataEntity, String message) {
        addErrorMessage(dataEntity, message);
    }

    public Map<ExtendedDataEntity, List<String>> getErrors() {
        return errors;
    }
}
