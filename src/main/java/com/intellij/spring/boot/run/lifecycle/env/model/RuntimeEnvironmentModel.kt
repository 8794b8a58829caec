/*
 * Parses the env endpoint's result into property sources, kept in the order returned, each holding
 * property names and raw values. The endpoint's one String parameter is passed as null.
 */
@file:Suppress("UNCHECKED_CAST")

package com.intellij.spring.boot.run.lifecycle.env.model

import com.intellij.spring.boot.run.lifecycle.Endpoint

class RuntimeEnvironmentModel(val propertySources: List<PropertySource>)

class PropertySource(val name: String, val properties: List<Property>)

class Property(val name: String, val value: Any?)

val envEndpoint = Endpoint("Env", "environment", 1, { data ->
  RuntimeEnvironmentModel(((data as Map<String, *>)["propertySources"] as List<Map<String, *>>).map { source ->
    PropertySource(source["name"] as String, (source["properties"] as Map<String, Map<String, *>>).map { (name, property) ->
      Property(name, property["value"])
    })
  })
})
