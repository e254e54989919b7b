package com.cyvitia.core.rest.actions;

import com.google.gson.reflect.TypeToken;
import com.cyvitia.core.datatype.jsonmodel.EventStreamEntry;

import java.util.List;

/**
 * Internal class to capture object type.
 */@SuppressWarnings("unused")
public final class EventPostsTypeToken extends TypeToken<List<EventStreamEntry>>
{
}
