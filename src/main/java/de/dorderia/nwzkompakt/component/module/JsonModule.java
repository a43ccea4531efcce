/*
 * Wraps one Gson instance that all callers share. Use the Type overload for generic targets such
 * as lists. A null string yields null, and malformed JSON throws JsonSyntaxException.
 */
package de.dorderia.nwzkompakt.component.module;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * The app's one Gson: the transformers map API objects to domain objects through a JSON round
 * trip, and the repositories store small objects as JSON.
 */
public class JsonModule {

  private final Gson gson = new Gson();

  public String toJson(Object object) {
    return gson.toJson(object);
  }

  public <T> T fromJson(String json, Class<T> classOfT) {
    return gson.fromJson(json, classOfT);
  }

  public <T> T fromJson(String json, Type typeOfT) {
    return gson.fromJson(json, typeOfT);
  }
}
