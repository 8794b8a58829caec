package com.intellij.spring.boot.run.lifecycle

import com.intellij.execution.process.ProcessHandler
import com.intellij.openapi.module.Module
import com.intellij.spring.boot.run.SpringBootApplicationRunConfigurationBase
import com.intellij.spring.boot.run.SpringBootRunBundle
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeoutException
import javax.management.ObjectName
import javax.management.remote.JMXConnector
import javax.management.remote.JMXConnectorFactory
import javax.management.remote.JMXServiceURL

/** A running application as the update sees it. */
interface SpringBootApplicationDescriptor {
  val module: Module
}

/**
 * A running application, read over JMX on the port that its run configuration opened.
 */
class SpringBootApplicationInfo(
  val runProfile: SpringBootApplicationRunConfigurationBase,
  private val processHandler: ProcessHandler,
  jmxPort: Int,
) : SpringBootApplicationDescriptor {
  private val url = JMXServiceURL("service:jmx:rmi:///jndi/rmi://localhost:$jmxPort/jmxrmi")
  private var connector: JMXConnector? = null
  private val endpointData = ConcurrentHashMap<Endpoint<*>, LiveProperty<*>>()

  override val module get() = runProfile.module

  /** True once the application says it is ready; then the data of the endpoints asked for so far is computed. */
  val readyState = LiveProperty(::waitUntilReady)

  init {
    readyState.addPropertyListener(object : LiveProperty.LivePropertyListener {
      override fun propertyChanged() = endpointData.values.forEach { it.compute() }

      override fun computationFailed(e: Exception) {}
    })
  }

  /** Endpoint data asked for once the application is ready is computed at once. */
  @Suppress("UNCHECKED_CAST")
  fun <T> getEndpointData(endpoint: Endpoint<T>) = endpointData.computeIfAbsent(endpoint) {
    LiveProperty { endpoint.getData(connection()) }.apply { if (readyState.value == true) compute() }
  } as LiveProperty<T>

  /** Polls the admin MBean while the application starts; fails when the process ends or the time is up. */
  private fun waitUntilReady(): Boolean {
    val deadline = System.currentTimeMillis() + READY_TIMEOUT_MS
    while (true) {
      if (processHandler.isProcessTerminated) throw IOException(SpringBootRunBundle.message("spring.boot.application.process.terminated"))
      try {
        val connection = connection()
        if (connection.isRegistered(ADMIN) && connection.getAttribute(ADMIN, "Ready") == true) return true
      }
      catch (e: IOException) {
        close()
      }
      if (System.currentTimeMillis() > deadline) throw TimeoutException(SpringBootRunBundle.message("spring.boot.application.ready.timeout"))
      Thread.sleep(200)
    }
  }

  @Synchronized
  private fun connection() = (connector ?: JMXConnectorFactory.connect(url).also { connector = it }).mBeanServerConnection

  @Synchronized
  internal fun close() {
    runCatching { connector?.close() }
    connector = null
  }

  companion object {
    private val ADMIN = ObjectName("org.springframework.boot:type=Admin,name=SpringApplication")
    private const val READY_TIMEOUT_MS = 120_000
  }
}
