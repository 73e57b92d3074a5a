/*
 * A Gson factory that wraps the default list adapter so list fields tolerate JSON that is not an
 * array. For list types it returns an adapter that reads arrays and null as usual, wraps a lone
 * object in a one-element list, and skips any other value to give an empty list. Writing is
 * unchanged.
 */
package com.taldatro.jachtseizoen.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a list leniently: a single object where the server would send an array becomes a list of
 * that one element, and any other value that is no array (such as "" or false) an empty list.
 */
public class ArrayAdapterFactory implements TypeAdapterFactory {

    @Override
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Class<? super T> rawType = type.getRawType();
        // Only types an ArrayList can stand for, such as List or ArrayList, are handled. Returning
        // null lets Gson pick another factory for the rest, such as LinkedList.
        if (!List.class.isAssignableFrom(rawType) || !rawType.isAssignableFrom(ArrayList.class)) {
            return null;
        }
        // A raw List has no type argument, so its elements are read as Object.
        Type elementType = type.getType() instanceof ParameterizedType
                ? ((ParameterizedType) type.getType()).getActualTypeArguments()[0] : Object.class;
        // getDelegateAdapter skips this factory, so the wrapped adapter does not call back into
        // itself.
        final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
        final TypeAdapter<?> elementAdapter = gson.getAdapter(TypeToken.get(elementType));

        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                delegate.write(out, value);
            }

            @Override
            public T read(JsonReader in) throws IOException {
                switch (in.peek()) {
                    case BEGIN_ARRAY:
                    case NULL:
                        return delegate.read(in);
                    case BEGIN_OBJECT:
                        List<Object> single = new ArrayList<>();
                        single.add(elementAdapter.read(in));
                        return (T) single;
                    default:
                        in.skipValue();
                        return (T) new ArrayList<>();
                }
            }
        };
    }
}
