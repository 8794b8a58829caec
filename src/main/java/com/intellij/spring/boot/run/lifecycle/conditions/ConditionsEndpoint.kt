/*
 * Parses the conditions endpoint's result into one outcome list per class or bean method, merged
 * over all contexts. Every positive match counts as matched. A negative match contributes its
 * failed conditions first, then the ones that passed.
 */
@file:Suppress("UNCHECKED_CAST")

package com.intellij.spring.boot.run.lifecycle.conditions

import com.intellij.spring.boot.run.lifecycle.Endpoint

class ConditionOutcome(val condition: String, val message: String, val matched: Boolean)

/** Outcomes by class (Outer.Inner) or bean method (Outer#method), over all contexts of the application. */
class ConditionsModel(val outcomes: Map<String, List<ConditionOutcome>>)

val conditionsEndpoint = Endpoint("Conditions", "conditions", 0, { data ->
  val outcomes = HashMap<String, MutableList<ConditionOutcome>>()
  fun add(key: String, list: Any?, matched: Boolean) = (list as List<Map<String, String>>).forEach {
    // Appends rather than replaces, so a key found in several contexts collects all of its
    // outcomes; getValue throws if condition or message is missing.
    outcomes.getOrPut(key, ::ArrayList) += ConditionOutcome(it.getValue("condition"), it.getValue("message"), matched)
  }
  ((data as Map<String, *>)["contexts"] as Map<String, Map<String, Map<String, *>>>).values.forEach { context ->
    context.getValue("positiveMatches").forEach { (key, list) -> add(key, list, true) }
    (context.getValue("negativeMatches") as Map<String, Map<String, *>>).forEach { (key, outcome) ->
      add(key, outcome["notMatched"], false)
      add(key, outcome["matched"], true)
    }
  }
  ConditionsModel(outcomes)
})
