/*
 * Stores a string-to-string map as a JSON text column for ObjectBox: Gson serializes the map on
 * write and parses it back on read.
 */
package com.jaldatix.android.baselibrary.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.objectbox.converter.PropertyConverter;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Map转换器
 */
public class ConverterMap implements PropertyConverter<Map<String,String>,String>{

    private Gson mGson;
    private Type type;

    public ConverterMap(){
        // The anonymous TypeToken subclass keeps the generic map type, so fromJson builds a
        // Map<String,String>.
        type = new TypeToken<Map<String,String>>(){}.getType();
        mGson = new Gson();
    }

    @Override
    public Map<String,String> convertToEntityProperty(String databaseValue) {
        return mGson.fromJson(databaseValue,type);
    }

    @Override
    public String convertToDatabaseValue(Map<String,String> entityProperty) {
        return mGson.toJson(entityProperty);
    }
}
