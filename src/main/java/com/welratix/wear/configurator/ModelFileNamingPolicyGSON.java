package com.welratix.wear.configurator;

import com.google.gson.FieldNamingStrategy;

import java.lang.reflect.Field;

/**
 * Field naming of the saved watch models: every field keeps its own name.
 */
public class ModelFileNamingPolicyGSON implements FieldNamingStrategy {

    @Override
    public String translateName(Field f) {
        return f.getName();
    }
}
