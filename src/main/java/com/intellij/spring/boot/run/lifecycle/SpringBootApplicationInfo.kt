/*
 * Tracks a running application over JMX and serves its actuator endpoint data as LiveProperty
 * values computed on the application executor pool. Construction only builds the URL. The
 * lifecycle manager then computes readyState, which polls until the admin MBean reports ready and
 * then recomputes every endpoint property requested so far. All calls share one connector, opened
 * on first use and dropped after a failed poll.
 */
package com.intellij.spring.boot.run.lifecycle

import com.intellij.execution.process.ProcessHandler
import com.intellij.openapi.module.Module
import com.intellij.spring.boot.run.*
import com.intellij.util.concurrency.AppExecutorUtil
import java.io.IOException
import java.util.concurrent.*
import javax.management.*
import javax.management.remote.*

interface SpringBootApplicationDescriptor {
  val module: Module
}

/** A running application, read over JMX on the port that its run configuration opened. */
class SpringBootApplicationInfo(val runProfile: SpringBootApplicationRunConfigurationBase, processHandler: ProcessHandler) :
  SpringBootApplicationDescriptor {
  private val url = JMXServiceURL("service:jmx:rmi:///jndi/rmi://localhost:${runProfile.jmxPort}/jmxrmi")
  private var connector: JMXConnector? = null
  /**
   * Keyed by Endpoint instance, and Endpoint defines no equals, so callers must pass the same
   * shared endpoint object to reuse its property.
   */
  private val endpointData = ConcurrentHashMap<Endpoint<*>, LiveProperty<*>>()

  override val module get() = runProfile.module

  /** Polls the admin MBean while the application starts; fails when the process ends or the time is up. */
  val readyState = LiveProperty {
    val deadline = System.currentTimeMillis() + 120_000
    // Any failure counts as not ready and clears the connector, so the next poll reconnects. The
    // Ready attribute must be exactly Boolean true.
    while (!runCatching { connection().run { isRegistered(ADMIN) && getAttribute(ADMIN, "Ready") == true } }.getOrElse { connector = null; false }) {
      if (processHandler.isProcessTerminated) throw IOException(SpringBootRunBundle.message("spring.boot.application.process.terminated"))
      if (System.currentTimeMillis() > deadline) throw IOException(SpringBootRunBundle.message("spring.boot.application.ready.timeout"))
      Thread.sleep(200)
    }
    true
  }

  init {
    // Once ready, the endpoints asked for so far are read; those asked for later, at once.
    readyState.addPropertyListener(object : LiveProperty.LivePropertyListener {
      override fun propertyChanged() = endpointData.values.forEach { it.compute() }
      override fun computationFailed(e: Exception) {}
    })
  }

  @Suppress("UNCHECKED_CAST")
  fun <T> getEndpointData(endpoint: Endpoint<T>) = endpointData.computeIfAbsent(endpoint) {
    // Computes at once only after a successful ready check; otherwise the readyState listener
    // computes it later.
    LiveProperty { endpoint.getData(connection()) }.apply { if (readyState.value == true) compute() }
  } as LiveProperty<T>

  /**
   * Synchronized so that concurrent computations open at most one connector.
   */
  @Synchronized
  private fun connection() = (connector ?: JMXConnectorFactory.connect(url).also { connector = it }).mBeanServerConnection

  private companion object {
    val ADMIN = ObjectName("org.springframework.boot:type=Admin,name=SpringApplication")
  }
}

class LiveProperty<T>(private val computable: () -> T) {
  private val listeners = CopyOnWriteArrayList<LivePropertyListener>()

  @Volatile
  var value: T? = null
    private set

  /**
   * Each call queues a new run without cancelling earlier ones. Listeners are notified on the pool
   * thread, and a failure leaves value at its last success.
   */
  fun compute() = AppExecutorUtil.getAppExecutorService().execute {
    try {
      value = computable()
    }
    catch (e: Exception) {
      return@execute listeners.forEach { it.computationFailed(e) }
    }
    listeners.forEach { it.propertyChanged() }
  }

  fun addPropertyListener(listener: LivePropertyListener) = listeners.add(listener)

  fun removePropertyListener(listener: LivePropertyListener) = listeners.remove(listener)

  interface LivePropertyListener {
    fun propertyChanged()
    fun computationFailed(e: Exception)
  }
}

/** An actuator endpoint: its MBean's operation, called with null for each String parameter, and the parser of the result. */
class Endpoint<T>(val id: String, private val operation: String, private val parameters: Int, private val parse: (Any?) -> T) {
  /**
   * For example, envEndpoint (id Env, operation environment, 1 parameter) invokes
   * environment(null) on org.springframework.boot:type=Endpoint,name=Env with the signature
   * [java.lang.String].
   */
  fun getData(connection: MBeanServerConnection) = parse(connection.invoke(
    ObjectName("org.springframework.boot:type=Endpoint,name=$id"), operation, arrayOfNulls(parameters), Array(parameters) { "java.lang.String" }))
}
