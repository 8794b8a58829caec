package com.intellij.spring.boot.run.lifecycle

import javax.management.*

/** An actuator endpoint: its MBean's operation, called with null for each String parameter, and the parser of the result. */
class Endpoint<T>(val id: String, private val operation: String, private val parameters: Int, private val parse: (Any?) -> T) {
  fun getData(connection: MBeanServerConnection) = parse(connection.invoke(
    ObjectName("org.springframework.boot:type=Endpoint,name=$id"), operation, arrayOfNulls(parameters), Array(parameters) { "java.lang.String" }))
}
