// Host API stand-in.
package com.intellij.util.containers

import java.util.function.Function

object ContainerUtil {
  @JvmStatic fun <T, R : Any> mapNotNull(array: Array<T>, mapping: Function<T, R?>) = array.mapNotNull(mapping::apply)
  @JvmStatic fun <T, R : Any> mapNotNull(collection: Collection<T>, mapping: Function<T, R?>) = collection.mapNotNull(mapping::apply)
}

fun <T> MutableCollection<T>.addIfNotNull(element: T?) = element?.let(::add)
