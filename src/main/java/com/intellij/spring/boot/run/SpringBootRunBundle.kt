/*
 * Formats localized run messages from the messages.SpringBootRunBundle resource bundle.
 * messagePointer delays the lookup and formatting until the supplier is called, and repeats them
 * on every call.
 */
package com.intellij.spring.boot.run

import java.text.MessageFormat
import java.util.ResourceBundle
import java.util.function.Supplier

object SpringBootRunBundle {
  private val bundle = ResourceBundle.getBundle("messages.SpringBootRunBundle")

  @JvmStatic
  fun message(key: String, vararg params: Any?): String = MessageFormat.format(bundle.getString(key), *params)

  @JvmStatic
  fun messagePointer(key: String, vararg params: Any?): Supplier<String> = Supplier { message(key, *params) }
}
