// Host API stand-in.
package com.intellij.pom

interface Navigatable
