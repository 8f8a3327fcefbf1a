// Stand-in for React Native's Arguments and its maps and arrays (ReadableMap, WritableMap,
// ReadableArray, WritableArray, JavaOnlyMap, JavaOnlyArray), with the JSON conversions the host uses.
package com.facebook.react.bridge

import org.json.JSONArray
import org.json.JSONObject

object Arguments {
    /**
     * Gives a JavaOnlyMap, and createArray a JavaOnlyArray, where React Native's Arguments gives
     * natively backed WritableNativeMap and WritableNativeArray.
     */
    @JvmStatic
    fun createMap(): WritableMap = JavaOnlyMap()

    @JvmStatic
    fun createArray(): WritableArray = JavaOnlyArray()

    @JvmStatic
    fun fromList(list: List<*>): WritableArray = JavaOnlyArray().apply { values.addAll(list) }
}

/**
 * Only these four members exist here; React Native's ReadableMap also has typed getters such as
 * getInt, getBoolean, getMap and getArray.
 */
interface ReadableMap {
    fun hasKey(name: String): Boolean

    fun isNull(name: String): Boolean

    fun getString(name: String): String?

    fun toHashMap(): HashMap<String, Any?>
}

interface WritableMap : ReadableMap {
    fun putString(key: String, value: String?)

    fun putInt(key: String, value: Int)

    fun putBoolean(key: String, value: Boolean)
}

interface ReadableArray {
    fun size(): Int

    fun getString(index: Int): String?

    fun toArrayList(): ArrayList<Any?>
}

interface WritableArray : ReadableArray {
    fun pushMap(map: ReadableMap?)
}

class JavaOnlyMap : WritableMap {
    internal val values = LinkedHashMap<String, Any?>()

    override fun hasKey(name: String) = values.containsKey(name)

    override fun isNull(name: String) = values[name] == null

    override fun getString(name: String) = values[name] as String?

    override fun toHashMap() = HashMap(values)

    override fun putString(key: String, value: String?) = values.set(key, value)

    override fun putInt(key: String, value: Int) = values.set(key, value)

    override fun putBoolean(key: String, value: Boolean) = values.set(key, value)

    override fun toString() = toJson(this).toString()
}

class JavaOnlyArray : WritableArray {
    internal val values = ArrayList<Any?>()

    override fun size() = values.size

    override fun getString(index: Int) = values[index] as String?

    override fun toArrayList() = ArrayList(values)

    override fun pushMap(map: ReadableMap?) {
        values += map
    }

    override fun toString() = toJson(this).toString()
}

/** A JSON value as JS hands it to a native method: objects become maps, arrays arrays. */
fun fromJson(value: Any?): Any? = when (value) {
    JSONObject.NULL -> null
    is JSONObject -> JavaOnlyMap().also { map -> value.keys().forEach { map.values[it] = fromJson(value.get(it)) } }
    is JSONArray -> JavaOnlyArray().also { array -> (0 until value.length()).forEach { array.values += fromJson(value.get(it)) } }
    else -> value
}

/** A value a native module hands JS, as JSON. */
fun toJson(value: Any?): Any? = when (value) {
    null -> JSONObject.NULL
    is JavaOnlyMap -> JSONObject().also { json -> value.values.forEach { (key, item) -> json.put(key, toJson(item)) } }
    is JavaOnlyArray -> JSONArray().also { json -> value.values.forEach { json.put(toJson(it)) } }
    is List<*> -> JSONArray().also { json -> value.forEach { json.put(toJson(it)) } }
    else -> value
}
